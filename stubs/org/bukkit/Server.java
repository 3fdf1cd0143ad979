// Stand-in for Bukkit's Server, not a server: a console that loads the plug-in and plays players.
package org.bukkit;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    final BukkitScheduler scheduler = new BukkitScheduler();
    final BanList bans = new BanList();
    final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, Player> online = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final PluginManager pluginManager = new PluginManager();
    public final Map<String, Command> commands = new TreeMap<>();
    public Path dataFolder;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void sendMessage(String message) {
        System.out.println(message.replaceAll("§.", ""));
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public static void main(String[] args) throws Exception {
        run(Path.of("plugins"), new Scanner(System.in));
    }

    public static void run(Path plugins, Scanner in) throws Exception {
        Server server = Bukkit.server = new Server();
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        server.dataFolder = plugins.resolve((String) description.get("name"));
        ((Map<String, ?>) description.get("commands")).keySet().forEach(command -> server.commands.put(command, new Command()));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
        // Scheduled tasks run once after each input line, not on Bukkit's timed ticks. The loop
        // ends at "stop" or at the end of input, and then the plug-in is disabled.
        for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop"); server.scheduler.tick()) {
            String[] who = line.split(":\\s+", 2), words = who[who.length - 1].split("\\s+");
            CommandSender sender = who.length == 2 ? server.online.get(who[0]) : server;
            Command command = server.commands.get(words[0]);
            if (line.matches("join \\S+")) {
                server.join(words[1]);
            } else if (line.matches("kill \\S+") && server.online.containsKey(words[1])) {
                server.pluginManager.callEvent(new PlayerDeathEvent(server.online.get(words[1])));
            } else if (command != null && sender != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            } else {
                server.sendMessage("Not understood: " + line);
            }
        }
        plugin.onDisable();
    }

    private void join(String name) throws Exception {
        // Joining checks only this name ban list, whereas Bukkit also checks IP bans.
        String reason = bans.reasons.get(name);
        if (reason != null) {
            sendMessage(name + " may not join: " + reason);
        } else {
            online.put(name, players.computeIfAbsent(name, Player::new));
            pluginManager.callEvent(new PlayerJoinEvent(online.get(name)));
        }
    }
}

/*
 * Counts each player's deaths by UUID and bans the player by name once the count reaches a
 * configured limit. On enable, messages, flags and stored counts are read from the plugin config
 * into fields and a map. Deaths raise the count and write it back to the config file at once, and
 * joins add a zero entry and may report the count. The undeath command sets a count to zero and
 * pardons the typed name. All of these paths share the map and the config object.
 */
package com.example.deathlimiter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin and the event listener, so onEnable registers this instance for its own
 * death and join handlers.
 */
public class DeathLimiter extends JavaPlugin implements Listener {
    
    private FileConfiguration config;
    /**
     * Keyed by player UUID, so a count is kept per account even though bans and pardons below go
     * by name.
     */
    private Map<UUID, Integer> playerDeaths;
    private String banMessage;
    private int maxDeaths;
    private boolean broadcastBan;
    private boolean notifyOnJoin;
    private String joinNotification;
    private boolean notifyOnDeath;
    private String deathNotification;

    @Override
    public void onEnable() {
        // Create config file if it doesn't exist
        saveDefaultConfig();
        // Must be set before loadConfig runs, because every setting and stored count is read from
        // this object; the map must also exist before then, since loadConfig fills it.
        config = getConfig();
        
        // Initialize player deaths map
        playerDeaths = new HashMap<>();
        
        // Load configuration values
        loadConfig();
        
        // Register events
        getServer().getPluginManager().registerEvents(this, this);
        
        // Register command
        getCommand("undeath").setExecutor(new UndeathCommand());
        
        getLogger().info("DeathLimiter has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // Save player death data
        savePlayerData();
        
        getLogger().info("DeathLimiter has been disabled!");
    }
    
    private void loadConfig() {
        // Falls back to 3 when the key is absent, and it is read before the ban message because
        // that message's default text embeds this value.
        maxDeaths = config.getInt("max-deaths", 3);
        banMessage = ChatColor.translateAlternateColorCodes('&', 
            config.getString("ban-message", "&cYou have been banned for exceeding the maximum number of deaths (&4" + maxDeaths + "&c)."));
        broadcastBan = config.getBoolean("broadcast-ban", true);
        notifyOnJoin = config.getBoolean("notify-on-join", true);
        // The {deaths} and {max-deaths} placeholders stay literal here and are filled in at each
        // death or join.
        joinNotification = ChatColor.translateAlternateColorCodes('&',
            config.getString("join-notification", "&7You have &c{deaths}&7/&c{max-deaths} &7deaths."));
        notifyOnDeath = config.getBoolean("notify-on-death", true);
        deathNotification = ChatColor.translateAlternateColorCodes('&',
            config.getString("death-notification", "&7You have &c{deaths}&7/&c{max-deaths} &7deaths. Be careful!"));
        
        // Load player death data from config
        if (config.contains("player-deaths")) {
            // Only the direct children of player-deaths are read, and each key is expected to be a
            // UUID string.
            for (String uuidString : config.getConfigurationSection("player-deaths").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    int deaths = config.getInt("player-deaths." + uuidString);
                    playerDeaths.put(uuid, deaths);
                } catch (IllegalArgumentException e) {
                    // A bad key is logged and skipped, and the remaining entries still load.
                    getLogger().warning("Invalid UUID in config: " + uuidString);
                }
            }
        }
    }
    
    private void savePlayerData() {
        // Save player death data to config
        for (Map.Entry<UUID, Integer> entry : playerDeaths.entrySet()) {
            // Writes every entry, including the zero entries added on join, so each player who
            // joined gets a key on disable.
            config.set("player-deaths." + entry.getKey().toString(), entry.getValue());
        }
        saveConfig();
    }
    
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUniqueId();
        
        // Increment death count
        int deaths = playerDeaths.getOrDefault(uuid, 0) + 1;
        // A UUID with no entry starts from 0, so its first death stores 1.
        playerDeaths.put(uuid, deaths);
        
        // Send death notification if enabled
        if (notifyOnDeath) {
            // With max-deaths 3 and a third death, this reads "3/3", and the check below then
            // queues the ban.
            String message = deathNotification
                .replace("{deaths}", String.valueOf(deaths))
                .replace("{max-deaths}", String.valueOf(maxDeaths));
            player.sendMessage(message);
        }
        
        // Check if player has reached max deaths
        if (deaths >= maxDeaths) {
            // Schedule ban for the next tick
            Bukkit.getScheduler().runTask(this, () -> {
                // Kick the player
                player.kickPlayer(banMessage);
                
                // Ban the player
                Bukkit.getBanList(BanList.Type.NAME).addBan(
                    player.getName(), banMessage, (Date) null, "DeathLimiter");
                
                // Broadcast if enabled
                if (broadcastBan) {
                    // The ban above is by name with a null expiry, which Bukkit treats as never
                    // expiring. This announcement goes to every player and uses maxDeaths, not the
                    // configured ban message.
                    Bukkit.broadcastMessage(ChatColor.RED + player.getName() + 
                        " has been banned for exceeding the maximum number of deaths (" + 
                        maxDeaths + ").");
                }
                
                getLogger().info(player.getName() + " has been banned for exceeding the death limit.");
            });
        }
        
        // Save data after each death
        config.set("player-deaths." + uuid.toString(), deaths);
        // Each death writes this one key and saves the whole file right away, so the count is
        // stored without waiting for onDisable.
        saveConfig();
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        
        // Make sure player has an entry in the map
        if (!playerDeaths.containsKey(uuid)) {
            // A player who has never died gets 0 here, so the join message shows 0 instead of
            // using the fallback.
            playerDeaths.put(uuid, 0);
        }
        
        // Notify player of their death count if enabled
        if (notifyOnJoin) {
            // After the put above the entry always exists, so the default is not used.
            int deaths = playerDeaths.getOrDefault(uuid, 0);
            String message = joinNotification
                .replace("{deaths}", String.valueOf(deaths))
                .replace("{max-deaths}", String.valueOf(maxDeaths));
            player.sendMessage(message);
        }
    }
    
    /**
     * An inner class, so it updates the outer plugin's map and config directly.
     */
    private class UndeathCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // Check permission
            if (!sender.hasPermission("deathlimiter.undeath")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
                return true;
            }
            
            // Check arguments
            if (args.length < 1) {
                sender.sendMessage(ChatColor.RED + "Usage: /undeath <player>");
                return true;
            }
            
            String playerName = args[0];
            // An online player must match the name exactly. Otherwise the name is looked up among
            // offline players.
            Player targetPlayer = Bukkit.getPlayerExact(playerName);
            UUID uuid = null;
            
            if (targetPlayer != null) {
                uuid = targetPlayer.getUniqueId();
            } else {
                // Try to find offline player by name
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(playerName);
                // Filters out names that have never joined this server, which would otherwise
                // still yield a UUID.
                if (offlinePlayer.hasPlayedBefore()) {
                    uuid = offlinePlayer.getUniqueId();
                }
            }
            
            if (uuid == null) {
                sender.sendMessage(ChatColor.RED + "Player not found!");
                return true;
            }
            
            // Reset death count
            playerDeaths.put(uuid, 0);
            // Updates both the map and the file, so the reset also holds if the server stops
            // before onDisable.
            config.set("player-deaths." + uuid.toString(), 0);
            saveConfig();
            
            // Unban if banned
            Bukkit.getBanList(BanList.Type.NAME).pardon(playerName);
            
            // The pardon uses the typed name, matching the name-based ban made on the final death.
            sender.sendMessage(ChatColor.GREEN + "Death count reset for " + playerName + "! " + 
                              "They have been unbanned if they were banned.");
            
            // Always returns true, so Bukkit never prints the plugin.yml usage text and every
            // error is reported by the messages above.
            return true;
        }
    }
}

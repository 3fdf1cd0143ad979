// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    /**
     * The type is ignored and one shared list is returned, unlike Bukkit, which keeps a list per
     * type.
     */
    public static BanList getBanList(BanList.Type type) {
        return server.bans;
    }

    public static void broadcastMessage(String message) {
        server.sendMessage("[Broadcast] " + message);
    }

    public static Player getPlayerExact(String name) {
        return server.online.get(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.players.containsKey(name) ? server.players.get(name) : new OfflinePlayer(name);
    }
}

// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    public Player(String name) {
        super(name);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().sendMessage("[to " + getName() + "] " + message);
    }

    /**
     * Always false, whereas Bukkit checks operator status and granted permissions.
     */
    public boolean hasPermission(String permission) {
        return false;
    }

    public void kickPlayer(String reason) {
        Bukkit.getServer().online.remove(getName());
        Bukkit.getServer().sendMessage(getName() + " was kicked: " + reason);
    }
}

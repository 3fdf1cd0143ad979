// Stand-in for Bukkit's BukkitScheduler.
package org.bukkit.scheduler;

import java.util.ArrayDeque;

public class BukkitScheduler extends ArrayDeque<Runnable> {
    /**
     * The plugin is ignored here, whereas Bukkit rejects a disabled one.
     */
    public void runTask(Object plugin, Runnable task) {
        add(task);
    }

    public void tick() {
        for (Runnable task; (task = poll()) != null; ) {
            task.run();
        }
    }
}

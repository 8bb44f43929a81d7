// Stand-in for the Paper/Bukkit server API (org.bukkit.scheduler.BukkitRunnable): a task that can
// schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public void cancel() {
        // Before scheduling this throws NullPointerException, where Bukkit throws
        // IllegalStateException.
        task.cancel();
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}

// Stand-in for the Paper/Bukkit server API (org.bukkit.scheduler.BukkitScheduler): tasks run on
// server ticks, the earliest on the tick after they are scheduled; what a task throws is logged.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, 0);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    /** A period of 0 runs the task once. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // The plugin is ignored, where Bukkit refuses tasks from a disabled plugin.
        BukkitTask scheduled = new BukkitTask(task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        tick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (!task.isCancelled() && task.next <= tick) {
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "A task threw", e);
                }
                // Bukkit repeats a timer of period 0 every tick; here it runs once.
                if (task.period > 0) task.next = tick + task.period;
                else task.cancel();
            }
            if (task.isCancelled()) tasks.remove(task);
        }
    }
}

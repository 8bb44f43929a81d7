// Stand-in for the Paper/Bukkit server API (org.bukkit.scheduler.BukkitTask): a scheduled task.
package org.bukkit.scheduler;

/**
 * Holds a task whose cancel only sets a flag, unlike Bukkit's scheduler-backed cancel.
 */
public class BukkitTask {
    final Runnable runnable;
    final long period;
    long next;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long next, long period) {
        this.runnable = runnable;
        this.next = next;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

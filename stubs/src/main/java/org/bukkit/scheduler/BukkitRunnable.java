/* Stand-in for the Bukkit server API: a task that the server runs on its ticks. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long next;
    private long period;

    /** First run after delay ticks, then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.next = plugin.getServer().ticks + delay;
        this.period = period;
        plugin.getServer().tasks.add(this);
    }

    /** Called by the server on each tick. */
    public void tick(long now) {
        if (now >= next) {
            next = now + period;
            run();
        }
    }
}

// Stand-in for the Paper server's API, written for this plug-in: not Paper.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that the server's ticks run after a delay and then every period. */
public abstract class BukkitRunnable implements Runnable {

    private long ticksLeft;
    private long period;
    private boolean cancelled;

    /**
     * Unlike Bukkit, scheduling twice is not refused here.
     */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        this.ticksLeft = delay;
        this.period = period;
        Bukkit.getServer().schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    /** One server tick: runs the task when it is due. False once the task is cancelled. */
    public boolean tick() {
        if (!cancelled && --ticksLeft <= 0) {
            run();
            ticksLeft = period;
        }
        return !cancelled;
    }
}

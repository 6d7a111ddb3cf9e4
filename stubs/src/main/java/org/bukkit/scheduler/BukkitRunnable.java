// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
    /** Runs the task after that many ticks (20 a second) of server time, on the thread that runs commands. */
    public void runTaskLater(Plugin plugin, long delay) {
        StandInServer.current.schedule(this, delay);
    }
}

// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit.command;

/** The stand-in server gives the implementation, which keeps the executor. */
public abstract class PluginCommand extends Command {
    public abstract void setExecutor(CommandExecutor executor);
}

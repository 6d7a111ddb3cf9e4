// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
}

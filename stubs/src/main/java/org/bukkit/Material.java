// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit;

public enum Material {
    AIR, RAW_IRON, IRON_INGOT, COBBLESTONE, STONE, SAND, RED_SAND, GLASS, BEEF, COOKED_BEEF, DIAMOND
}

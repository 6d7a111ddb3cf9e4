// Stand-in for the Bukkit API, not the real one: where an entity stands; the stand-in keeps no coordinates.
package org.bukkit;

public class Location {
}

// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    /** Drops an item on the ground there; the real one gives back the dropped entity, which the plug-in does not use. */
    void dropItemNaturally(Location location, ItemStack item);
}

// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    /** Returns what did not fit, by the index of the item given. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}

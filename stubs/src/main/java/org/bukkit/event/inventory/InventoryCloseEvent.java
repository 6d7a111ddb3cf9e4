// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent {
    private final Inventory inventory;
    private final HumanEntity player;
    private final InventoryView view;

    public InventoryCloseEvent(Inventory inventory, HumanEntity player, InventoryView view) {
        this.inventory = inventory;
        this.player = player;
        this.view = view;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryView getView() {
        return view;
    }
}

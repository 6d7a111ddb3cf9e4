// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit;

import java.util.Iterator;
import java.util.logging.Logger;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;

import standin.StandInInventory;
import standin.StandInServer;

public final class Bukkit {
    private Bukkit() {}

    public static Logger getLogger() {
        return StandInServer.LOGGER;
    }

    public static Iterator<Recipe> recipeIterator() {
        return StandInServer.RECIPES.iterator();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }
}

// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class FurnaceRecipe implements Recipe {
    private final ItemStack result;
    private final Material source;

    public FurnaceRecipe(ItemStack result, Material source) {
        this.result = result;
        this.source = source;
    }

    /** A copy each call, as the real API gives. */
    public ItemStack getInput() {
        return new ItemStack(source, 1);
    }

    @Override
    public ItemStack getResult() {
        return new ItemStack(result.getType(), result.getAmount());
    }
}

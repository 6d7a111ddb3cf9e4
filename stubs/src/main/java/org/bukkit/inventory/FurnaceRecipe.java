// Stand-in for the Bukkit API, not the real one: only the members the plug-in calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class FurnaceRecipe implements Recipe {
    private final ItemStack result;
    private final RecipeChoice input;

    public FurnaceRecipe(ItemStack result, Material source) {
        this(result, new RecipeChoice.MaterialChoice(source));
    }

    public FurnaceRecipe(ItemStack result, RecipeChoice input) {
        this.result = result;
        this.input = input;
    }

    public RecipeChoice getInputChoice() {
        return input;
    }

    @Override
    public ItemStack getResult() {
        return new ItemStack(result.getType(), result.getAmount());
    }
}

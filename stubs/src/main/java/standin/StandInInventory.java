// Stand-in for an inventory on a Bukkit server, not the real one: a player's 36 slots (slot 0 in the main hand)
// or a chest made by Bukkit.createInventory.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInInventory implements PlayerInventory {
    /**
     * Every material stacks to 64 here; Bukkit caps each stack at that material's own maximum
     * stack size.
     */
    private static final int MAX_STACK = 64;

    public final String title;
    private final InventoryHolder holder;
    private final ItemStack[] slots;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[0] != null ? slots[0] : new ItemStack(Material.AIR, 0);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    /** Fills stacks of the same material up to 64, then empty slots. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            Material type = items[i].getType();
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                ItemStack stack = slots[slot];
                // Only the material is matched, and new stacks carry no meta, whereas Bukkit
                // merges only similar stacks and keeps the item's meta.
                if (stack == null || stack.getType() != type) continue;
                int moved = Math.max(0, Math.min(amount, MAX_STACK - stack.getAmount()));
                stack.setAmount(stack.getAmount() + moved);
                amount -= moved;
            }
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (slots[slot] != null) continue;
                int moved = Math.min(amount, MAX_STACK);
                slots[slot] = new ItemStack(type, moved);
                amount -= moved;
            }
            if (amount > 0) leftover.put(i, new ItemStack(type, amount));
        }
        return leftover;
    }
}

// Stand-in for a player on a Bukkit server, not the real one: what the plug-in calls, plus what a test or the
// console sets (op, permissions, world) and reads (the messages received, the items dropped).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class StandInPlayer implements Player {
    public final String name;
    public final List<String> messages = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    /** What was dropped on the ground where the player stands. */
    public final List<ItemStack> dropped = new ArrayList<>();
    public boolean op;
    public String world = "world";
    private final UUID uuid;
    private final StandInInventory inventory = new StandInInventory(null, 36, "Inventory");
    private StandInInventory open;
    private InventoryView view;

    public StandInPlayer(String name) {
        this.name = name;
        // As an offline-mode server derives it, so a restart finds the same player.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public StandInInventory getInventory() {
        return inventory;
    }

    @Override
    public World getWorld() {
        String current = world;
        return new World() {
            @Override
            public String getName() {
                return current;
            }

            @Override
            public void dropItemNaturally(Location location, ItemStack item) {
                dropped.add(item);
                System.out.println(name + " drops " + item.getType() + " x" + item.getAmount() + " at their feet");
            }
        };
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        StandInInventory chest = (StandInInventory) inventory;
        open = chest;
        view = () -> chest.title;
        System.out.println(name + " opens \"" + chest.title + "\" (" + chest.getSize() + " slots)");
        return view;
    }

    /** The inventory open on top of the player's own, or null. */
    public StandInInventory openInventory() {
        return open;
    }

    /** Closes the open inventory, if any, and calls the close event's handlers. */
    public void closeInventory() {
        if (open == null) return;
        InventoryCloseEvent event = new InventoryCloseEvent(open, this, view);
        open = null;
        view = null;
        StandInServer.current.callEvent(event);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }
}

/*
 * When a player closes an inventory that has no holder and whose title matches the localized GUI
 * title (with & turned into §), every item left in it is handed back to the player. With the
 * furnace.gui.use permission, each stack is swapped for the result of the first matching furnace
 * recipe, keeping the stack size. Stacks with no recipe come back unchanged. Without the
 * permission, the player gets a prefixed no-permission message and all items back as they were.
 */
package fr.sollerix.mzfurnace.Events;

import fr.sollerix.mzfurnace.Main;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

public class FurnaceGuiEvents implements Listener {

    /**
     * Gives access to localeManager for the GUI title and the chat messages.
     */
    private Main main;

    public FurnaceGuiEvents(Main main) {
        this.main = main;
    }

    @EventHandler
    public void inventoryClose(InventoryCloseEvent event) {
        Inventory inventory = event.getInventory();
        // The cast assumes the closing entity is always a Player.
        Player player = (Player) event.getPlayer();
        String inventoryName = event.getView().getTitle();
        String guiName = main.localeManager.getMessage("gui-title-message");


        // Vérifie le nom de l'inventaire
        if (inventory.getHolder() == null && inventoryName.equalsIgnoreCase(guiName.replace("&", "§"))) {

            // Si le joueur a la permission
            if (player.hasPermission("furnace.gui.use")) {
                // Walks every slot; empty slots are skipped just below.
                for (int i = 0; i < inventory.getSize(); i++) {

                    ItemStack item = inventory.getItem(i);
                    if (item == null) continue;

                    // Stays null when no furnace recipe accepts the item.
                    ItemStack resultat = null;

                    // Permet de chercher si un items a un remplacement
                    Iterator<Recipe> iterator = Bukkit.recipeIterator();
                    while (iterator.hasNext()) {
                        Recipe recipe = iterator.next();
                        // Only FurnaceRecipe instances are tested; other recipe types are skipped.
                        if (recipe instanceof FurnaceRecipe furnaceRecipe) {
                            if (furnaceRecipe.getInputChoice().test(item)) {
                                resultat = furnaceRecipe.getResult();
                                // Stops at the first match in the server's recipe order, so a
                                // later recipe with the same input never wins.
                                break;
                            }
                        }
                    }

                    // Si il y'a un remplacement
                    if (resultat != null) {
                        // The stack size is forced to the input amount, so 10 input items give 10
                        // results, whatever the recipe's own output count is.
                        resultat.setAmount(item.getAmount());
                        // Ce qui ne rentre pas dans l'inventaire tombe aux pieds du joueur
                        player.getInventory().addItem(resultat).values()
                                .forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));

                        // Si il y'a pas de remplacement
                    } else {
                        // addItem returns the leftovers that did not fit, and these are dropped at
                        // the player's location.
                        player.getInventory().addItem(item).values()
                                .forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));

                    }
                }

                // Si le joueur n'a pas la permission
            } else {

                String prefixMessage = main.localeManager.getMessage("prefix-message");
                String noPermsMessage = main.localeManager.getMessage("no-permission-message");
                player.sendMessage(prefixMessage.replace("&", "§") + noPermsMessage.replace("&", "§"));

                // Items are returned without being smelted.
                for (int i = 0; i < inventory.getSize(); i++) {

                    ItemStack item = inventory.getItem(i);
                    if (item == null) continue;
                    player.getInventory().addItem(item).values()
                            .forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
                }
            }
        }
    }
}

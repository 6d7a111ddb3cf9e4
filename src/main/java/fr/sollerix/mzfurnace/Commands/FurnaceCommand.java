package fr.sollerix.mzfurnace.Commands;

import fr.sollerix.mzfurnace.Functions.PermissionMethod;
import fr.sollerix.mzfurnace.Functions.StringMethod;
import fr.sollerix.mzfurnace.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.jetbrains.annotations.NotNull;

/**
 * Handles /furnace (smelt the held stack), /furnace reload and /furnace gui. Only player senders
 * are served.
 */
public class FurnaceCommand implements CommandExecutor, TabExecutor {
    private final Main main;

    public FurnaceCommand(Main main) {
        this.main = main;
    }

    private final HashMap<UUID, Long> cooldown = new HashMap<>();
    private final HashMap<UUID, Long> cooldownGui = new HashMap<>();
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        if (sender instanceof Player player) {
            UUID playerUID = player.getUniqueId();

            // Commande: /furnace
            if (args.length == 0) {

                // Restriction par monde
                if (main.getConfig().getBoolean("commands.furnace.world-restriction.enable", false)) {
                    List<String> enabledWorlds = main.getConfig().getStringList("commands.furnace.world-restriction.worlds");
                    // Players outside the listed worlds get no message; the command is quietly
                    // accepted.
                    if (!enabledWorlds.contains(player.getWorld().getName())) {
                        return true;
                    }
                }

                if (PermissionMethod.checkPermission(player, true, "furnace.use")) {
                    // checkPermission returns true when the permission is missing, so this branch
                    // is the refusal.
                    return true;
                }

                // Si le cooldown existe
                if (main.getConfig().getBoolean("commands.furnace.cooldown.use", true)) {
                    // A missing time reads as 0, which stores an end time equal to now, so
                    // hasCooldown is already false on the next call.
                    int cooldownTime = main.getConfig().getInt("commands.furnace.cooldown.time");
                    // Vérifie si le joueur est en cooldown
                    if (main.cooldownManager.hasCooldown(playerUID, "furnace")) {
                        String remaining = main.cooldownManager.getRemainingCooldownFormatted(playerUID, "furnace");
                        StringMethod.sendMessage(player, true, "cooldown-message", remaining);
                        return true;
                    }

                    // Ajoute le cooldown
                    main.cooldownManager.setCooldown(playerUID, "furnace", cooldownTime);
                }

                // By this point the cooldown has already been set, so it is spent even when no
                // recipe matches below.
                ItemStack resultat = null;

                // Récupère l'item dans la main principale
                ItemStack baseItem = player.getInventory().getItemInMainHand();

                // Parcourt toutes les recettes du serveur
                Iterator<Recipe> iterator = Bukkit.recipeIterator();
                // Iteration order comes from the server. The first furnace recipe whose input accepts
                // the held type wins, so if several recipes share one input, only one is used.
                while (iterator.hasNext()) {
                    Recipe recipe = iterator.next();
                    // Vérifie si c'est une recette de four
                    if (!(recipe instanceof FurnaceRecipe furnaceRecipe)) {
                        continue;
                    }

                    // Comparaison avec chaque matériau accepté par la recette, pas des metadata
                    if (furnaceRecipe.getInputChoice().test(baseItem)) {
                        resultat = furnaceRecipe.getResult();
                        break;
                    }
                }

                // Vérifie si un résultat a été trouvé
                if (resultat != null) {
                    main.localeManager.getMessage("cook-message");
                    // The format arguments are the held amount, then the material name. The
                    // cook-message text must take them in that order.
                    StringMethod.sendMessage(player, true, "cook-message", baseItem.getAmount(), baseItem.getType().name());
                    // The output count equals the held count, whatever the recipe yields per item:
                    // 16 held items become 16 results.
                    resultat.setAmount(baseItem.getAmount()); // Définit la quantité de l'item résultant
                    // The whole held stack is replaced, not a single item.
                    player.getInventory().setItemInMainHand(resultat); // Remplace l'item dans la main du joueur par le résultat
                } else {
                    StringMethod.sendMessage(player, true, "no-cook-message"); // Aucun résultat trouvé
                }
                return true;
            }
            // Commande: /furnace reload
            else if (args[0].equalsIgnoreCase("reload")) {

                if (PermissionMethod.checkPermission(player, true, "furnace.reload.use")) {
                    return true;
                }

                // Recharger la configuration
                main.reloadConfig();
                // Locale messages are reloaded after the config.
                main.localeManager.reload();

                // Message de confirmation
                StringMethod.sendMessage(player, true, "reload-message");

                return true;
            }

            // Commande: /furnace gui
            else if (args[0].equalsIgnoreCase("gui")) {

                // Restriction par monde
                if (main.getConfig().getBoolean("commands.furnace-gui.world-restriction.enable", false)) {
                    List<String> enabledWorlds = main.getConfig().getStringList("commands.furnace-gui.world-restriction.worlds");
                    if (!enabledWorlds.contains(player.getWorld().getName())) {
                        return true;
                    }
                }

                if (PermissionMethod.checkPermission(player, true, "furnace.gui.use")) {
                    return true;
                }

                // Si le cooldown existe
                if (main.getConfig().getBoolean("commands.furnace-gui.cooldown.use", true)) {
                    int cooldownTime = main.getConfig().getInt("commands.furnace-gui.cooldown.time");
                    // Vérifie si le joueur est en cooldown
                    if (main.cooldownManager.hasCooldown(playerUID, "furnaceGUI")) {
                        String remaining = main.cooldownManager.getRemainingCooldownFormatted(playerUID, "furnaceGUI");
                        StringMethod.sendMessage(player, true, "cooldown-message", remaining);
                        return true;
                    }

                    // Ajoute un cooldown
                    main.cooldownManager.setCooldown(playerUID, "furnaceGUI", cooldownTime);
                }

                // Titre de l'inventaire
                String guiName = StringMethod.getMessage("gui-title-message");

                // Créer un nouvel inventaire
                Inventory inv = Bukkit.createInventory(null, 54, guiName);

                // Ouvre l'inventaire au joueur
                player.openInventory(inv);

                return true;

            } else {
                // Returning false makes Bukkit send the command's usage text for an unknown
                // subcommand.
                return false;
            }
        } else {
            // Console and other non-player senders are ignored, so reload cannot be run from the
            // console.
            return true;
        }
    }
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command rootCommand, @NotNull String label, @NotNull String[] args) {
        // Suggestions ignore args: the same subcommands are offered at every position, unfiltered
        // by what was typed.
        List<String> list = new ArrayList<>();
        if (PermissionMethod.hasPermission(sender, "furnace.reload.use")) {
            list.add("reload");
        }

        if (PermissionMethod.hasPermission(sender, "furnace.gui.use")) {
            list.add("gui");
        }
        return list;
    }
}

/*
 * Runs a player command with three modes: with no argument it turns the held stack into the result
 * of the first furnace recipe that accepts it, "reload" reloads the config and locale messages,
 * and "gui" opens a fresh 54-slot inventory titled from the locale. Two per-player maps hold
 * last-use times in epoch seconds, one for cooking and one for the GUI, each applied only when its
 * config flag allows. Tab completion offers only the subcommands the player has permission for.
 * All text comes from main's localeManager.
 */
package fr.sollerix.mzfurnace.Commands;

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

public class CommandFurnace implements CommandExecutor, TabExecutor {

    private final Main main;

    public CommandFurnace(Main main){
        this.main = main;
    }

    /**
     * Maps a player's UUID to the epoch second of their last accepted cook. An entry is replaced
     * only on a later use after it has expired, and it lives only in this instance's memory.
     */
    private final HashMap<UUID, Long> cooldown = new HashMap<>();
    /**
     * Works like cooldown but for the GUI, so the two waits run independently for the same player.
     */
    private final HashMap<UUID, Long> cooldownGui = new HashMap<>();

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {
        // A sender that is not a player takes the final branch and gets true back with no message.
        if(sender instanceof  Player player){
            UUID playerUID = player.getUniqueId();

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            //cuisson de l'objet en main
            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

            if(args.length == 0){
                // The flag defaults to true when the key is absent, so the cooldown applies unless
                // it is turned off explicitly.
                if(main.getConfig().getBoolean("commands.furnace.cooldown.use", true)){
                    if(cooldown.containsKey(playerUID)){
                        long lastUsed = cooldown.get(playerUID);
                        long currentTime = System.currentTimeMillis()/1000;
                        int cooldownTime = main.getConfig().getInt("commands.furnace.cooldown.time");

                        // For example, with time 10, lastUsed 100 and currentTime 107, the
                        // difference is 7, which is under 10, so timeLeft is "3". If the time key
                        // is missing, getInt gives 0 and this check never blocks.
                        if(currentTime - lastUsed < cooldownTime){
                            String timeLeft = String.valueOf(cooldownTime - (currentTime - lastUsed));
                            // The locale text goes through String.format with the remaining
                            // seconds, so it is expected to contain one %s. Unlike the other
                            // messages, it gets no prefix.
                            String cooldownMessage = String.format(main.localeManager.getMessage("cooldown-message"), timeLeft);
                            player.sendMessage(cooldownMessage);
                            return true;
                        }else{
                            cooldown.remove(playerUID);
                        }
                    }
                    // The timestamp is stored before any recipe lookup, so an attempt that finds
                    // no recipe still starts the cooldown.
                    cooldown.put(playerUID, System.currentTimeMillis()/1000);
                }

                ItemStack resultat = null;
                ItemStack baseItem = player.getInventory().getItemInMainHand();
                // Recipes are matched only on the held item's material, against every material a
                // recipe's input accepts. The first furnace recipe that accepts it wins, even if
                // other recipes share it.
                Iterator<Recipe> iterator = Bukkit.recipeIterator();

                while(iterator.hasNext()) {
                    Recipe recipe = iterator.next();
                    if(recipe instanceof FurnaceRecipe furnaceRecipe){
                        if(furnaceRecipe.getInputChoice().test(baseItem)){
                            resultat = furnaceRecipe.getResult();
                            break;
                        }
                    }
                }

                if(resultat != null){
                    String prefixMessage = main.localeManager.getMessage("prefix-message");
                    String cookMessage = main.localeManager.getMessage("cook-message");
                    // The message reports the input stack's amount and material name, read before
                    // the held item is replaced.
                    player.sendMessage(prefixMessage + cookMessage + baseItem.getAmount() + " " + baseItem.getType().name());
                    // The output count copies the input count, so 5 held items give 5 results
                    // whatever amount the recipe itself yields.
                    resultat.setAmount(baseItem.getAmount());
                    player.getInventory().setItemInMainHand(resultat);

                }else{
                    String prefixMessage = main.localeManager.getMessage("prefix-message");
                    String noCookMessage = main.localeManager.getMessage("no-cook-message");
                    player.sendMessage(prefixMessage + noCookMessage);
                }
                return true;
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            //rechargement de la configuration
            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

            else if(args[0].equalsIgnoreCase("reload")){
                if(player.hasPermission("furnace.reload.use")){
                    // The config is reloaded before the locale manager, and the confirmation is
                    // read afterwards, so it comes from the reloaded messages.
                    main.reloadConfig();
                    main.localeManager.reload();
                    String prefixMessage = main.localeManager.getMessage("prefix-message");
                    String reloadMessage = main.localeManager.getMessage("reload-message");
                    player.sendMessage(prefixMessage + reloadMessage);
                    return true;
                }else{
                    //message d'absence de permission
                    String prefixMessage = main.localeManager.getMessage("prefix-message");
                    String noPermsMessage = main.localeManager.getMessage("no-permission-message");
                    player.sendMessage(prefixMessage + noPermsMessage);
                    // Returning false also makes Bukkit send the command's usage text after the
                    // permission message.
                    return false;
                }
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            //ouverture du menu
            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

            else if(args[0].equalsIgnoreCase("gui")){
                if(player.hasPermission("furnace.gui.use")){
                    // This check reads the furnace-gui keys, not the furnace keys, and its flag
                    // also defaults to true.
                    if(main.getConfig().getBoolean("commands.furnace-gui.cooldown.use", true)){
                        if(cooldownGui.containsKey(playerUID)){
                            long lastUsed = cooldownGui.get(playerUID);
                            long currentTime = System.currentTimeMillis()/1000;
                            int cooldownTime = main.getConfig().getInt("commands.furnace-gui.cooldown.time");

                            if(currentTime - lastUsed < cooldownTime){
                                String timeLeft = String.valueOf(cooldownTime - (currentTime - lastUsed));
                                String cooldownMessage = String.format(main.localeManager.getMessage("cooldown-message"), timeLeft);
                                player.sendMessage(cooldownMessage);
                                return true;
                            }else{
                                cooldownGui.remove(playerUID);
                            }
                        }
                        // The wait starts before the inventory opens, on every accepted use.
                        cooldownGui.put(playerUID, System.currentTimeMillis()/1000);
                    }

                    String guiName = main.localeManager.getMessage("gui-title-message");
                    // A new holderless chest of six rows of nine is built on each use, and nothing
                    // here keeps a reference to it.
                    Inventory inv = Bukkit.createInventory(null, 54, guiName);
                    player.openInventory(inv);

                    return true;
                }else{
                    //message d'absence de permission
                    String prefixMessage = main.localeManager.getMessage("prefix-message");
                    String noPermsMessage = main.localeManager.getMessage("no-permission-message");
                    player.sendMessage(prefixMessage + noPermsMessage);
                    return false;
                }
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            //commande impossible
            //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

            else{
                // An unrecognised first argument returns false, which makes Bukkit show the
                // command's usage.
                return false;
            }

        }else{
            return true;
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command rootCommand, @NotNull String label, @NotNull String[] args){
        // The args are never read, so the same suggestions appear at every argument position and
        // are not filtered by what has been typed.
        List<String> list = new ArrayList<>();

        // Non-player senders get an empty list, which matches onCommand ignoring them.
        if (!(sender instanceof Player player)){
            return list;
        }

        if (player.hasPermission("furnace.reload.use")){
            list.add("reload");
        }
        if (player.hasPermission("furnace.gui.use")){
            list.add("gui");
        }
        return list;
    }
}

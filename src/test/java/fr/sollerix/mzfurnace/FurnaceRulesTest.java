/*
 * Checks the rules and error paths under the jobs, with one @Nested class per job. Each class
 * extends PluginTest, so every test gets its own server, data folder, free port and a Steve
 * without permissions. Furnace covers the refusals, world limit, cooldown and input groups of
 * /furnace; ReloadAndGui covers the subcommands' permissions and the separate gui cooldown;
 * Closing covers what the furnace chest gives back; VersionCheck covers a failed release check.
 */
package fr.sollerix.mzfurnace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on, grouped by job. */
class FurnaceRulesTest {

    @Nested
    class Furnace extends PluginTest {

        @Test
        void noRecipeLeavesTheHandAlone() {
            steve.permissions.add("furnace.use");
            hold(Material.DIAMOND, 3);

            type("furnace");

            // Diamond has no furnace recipe, so both the reply and the untouched stack are
            // checked.
            assertEquals(message("en", "no-cook-message"), lastMessage());
            assertEquals(List.of("DIAMOND x3"), inventory());
        }

        @Test
        void withoutPermissionNothingChanges() {
            hold(Material.RAW_IRON, 4);

            type("furnace");

            assertEquals(message("en", "no-permission-message"), lastMessage());
            assertEquals(List.of("RAW_IRON x4"), inventory());
        }

        @Test
        void aPlayerOutsideTheAllowedWorldsGetsNothing() throws IOException {
            // The flag is switched before the restart so the plug-in reads it when it enables; the
            // empty message list then shows a player in world_nether gets no reply at all, not
            // even a refusal.
            editConfig("enable: false", "enable: true");
            restart();
            steve.permissions.add("furnace.use");
            steve.world = "world_nether";
            hold(Material.RAW_IRON, 4);

            type("furnace");

            assertEquals(List.of(), steve.messages);
            assertEquals(List.of("RAW_IRON x4"), inventory());
        }

        @Test
        void aSecondUseWaitsForTheCooldownToRunOut() {
            steve.permissions.add("furnace.use");
            hold(Material.RAW_IRON, 1);
            type("furnace");
            hold(Material.COBBLESTONE, 2);

            type("furnace");
            assertTrue(isCooldownMessage(lastMessage()), lastMessage());
            assertEquals(List.of("COBBLESTONE x2"), inventory());

            // 30 * 20 ticks is 30 seconds at 20 ticks a second, the time: 30 of config.yml, so the
            // cobblestone now smelts.
            server.advance(30 * 20);
            type("furnace");
            assertEquals(List.of("STONE x2"), inventory());
        }

        @Test
        void anyMaterialOfARecipesInputGroupSmelts() {
            steve.permissions.add("furnace.use");
            hold(Material.RED_SAND, 3);

            type("furnace");

            assertEquals(List.of("GLASS x3"), inventory());
        }

        @Test
        void anEarlierRemovalLeavesACooldownSetAgainInPlace() throws Exception {
            // Trace with time: 1, one second or 20 ticks. The first use starts the cooldown and 10
            // ticks pass; 1.1 s of real sleep then lets it lapse by the clock, and the use at 221
            // sets it again. The next 10 ticks bring the first removal due, and the raw
            // cobblestone shows that removal must leave the new cooldown in place.
            editConfig("time: 30", "time: 1");
            restart();
            steve.permissions.add("furnace.use");
            hold(Material.RAW_IRON, 1);
            type("furnace");
            server.advance(10);
            // The server lags: the first cooldown runs out before its removal falls due.
            Thread.sleep(1100);
            type("furnace");
            server.advance(10);
            hold(Material.COBBLESTONE, 2);

            type("furnace");

            assertEquals(List.of("COBBLESTONE x2"), inventory());
        }

        @Test
        void anUnknownSubcommandGetsTheUsage() {
            type("furnace nothing");

            assertEquals("/furnace [gui|reload]", lastMessage());
        }

        @Test
        void theConsoleGetsNoReply() {
            List<String> received = new ArrayList<>();
            // This sender is not a Player and has every permission, yet it is expected to receive
            // nothing, not even the usage.
            server.dispatch(new CommandSender() {
                @Override
                public void sendMessage(String message) {
                    received.add(message);
                }

                @Override
                public boolean hasPermission(String name) {
                    return true;
                }
            }, "furnace");

            assertEquals(List.of(), received);
        }
    }

    @Nested
    class ReloadAndGui extends PluginTest {

        @Test
        void reloadAndGuiRefuseWithoutTheirPermission() {
            // furnace.use alone covers neither subcommand, and assertNull shows the refused gui
            // opened nothing.
            steve.permissions.add("furnace.use");

            type("furnace reload");
            assertEquals(message("en", "no-permission-message"), lastMessage());
            type("furnace gui");
            assertEquals(message("en", "no-permission-message"), lastMessage());
            assertNull(steve.openInventory());
        }

        @Test
        void theGuiCooldownIsApartFromTheFurnaceOne() {
            steve.permissions.add("furnace.use");
            steve.permissions.add("furnace.gui.use");
            type("furnace");

            // The /furnace use just before started its own cooldown, yet the chest still opens;
            // the second gui right after the close meets the gui's own cooldown.
            type("furnace gui");
            assertEquals(54, steve.openInventory().getSize());
            steve.closeInventory();
            type("furnace gui");
            assertTrue(isCooldownMessage(lastMessage()), lastMessage());
            assertNull(steve.openInventory());
        }
    }

    @Nested
    class Closing extends PluginTest {

        @Test
        void withoutPermissionAnymoreStacksComeBackUnsmelted() {
            steve.permissions.add("furnace.gui.use");
            type("furnace gui");
            steve.openInventory().setItem(3, new ItemStack(Material.SAND, 5));
            // The permission goes while the chest is open, so the close is refused and the sand
            // comes back to Steve unsmelted.
            steve.permissions.remove("furnace.gui.use");

            steve.closeInventory();

            assertEquals(message("en", "no-permission-message"), lastMessage());
            assertEquals(List.of("SAND x5"), inventory());
        }

        @Test
        void whatNoLongerFitsIsDroppedAtThePlayersFeet() {
            steve.permissions.add("furnace.gui.use");
            // Slots 0 to 35 hold full stacks of 64 diamonds, so the five glass cannot be added and
            // are expected as one dropped stack.
            for (int slot = 0; slot < 36; slot++) steve.getInventory().setItem(slot, new ItemStack(Material.DIAMOND, 64));
            type("furnace gui");
            steve.openInventory().setItem(0, new ItemStack(Material.SAND, 5));

            steve.closeInventory();

            assertEquals(1, steve.dropped.size());
            assertEquals(Material.GLASS, steve.dropped.get(0).getType());
            assertEquals(5, steve.dropped.get(0).getAmount());
        }

        @Test
        void anInventoryWithAnotherTitleIsLeftAlone() {
            steve.permissions.add("furnace.gui.use");
            // This chest has the same size but another title; the empty inventory shows the sand
            // stays in it and nothing is smelted or given back.
            steve.openInventory(Bukkit.createInventory(null, 54, "Chest"));
            steve.openInventory().setItem(0, new ItemStack(Material.SAND, 5));

            steve.closeInventory();

            assertEquals(List.of(), inventory());
        }
    }

    @Nested
    class VersionCheck extends PluginTest {

        @Test
        void withNothingListeningTheErrorIsLoggedAndThePluginServes() {
            // PluginTest only reserved releasesPort by opening and closing a socket, so nothing
            // answers the check at enable; the error is logged, and /furnace still smelts.
            assertTrue(log.stream().anyMatch(line -> line.contains("[VersionChecker] Error checking version: ")), log.toString());
            steve.permissions.add("furnace.use");
            hold(Material.SAND, 1);

            type("furnace");

            assertEquals(List.of("GLASS x1"), inventory());
        }
    }
}

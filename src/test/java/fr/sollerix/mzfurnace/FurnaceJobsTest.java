/*
 * Plays each job of the plug-in as a player would, through the PluginTest harness: grant Steve
 * permissions, set his hand or the config, type a command, then check his slots, his last message
 * or the server log. restart() loads the plug-in afresh on the same data folder with a new Steve,
 * so anything a test expects to carry over has to outlive the old server.
 */
package fr.sollerix.mzfurnace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ReleasesApi;

/** One test a job of the plug-in, played as a player would. */
class FurnaceJobsTest extends PluginTest {

    @Test
    void enableWritesDefaultsAndGivesBackMissingLocaleKeys() throws IOException {
        // config.yml is written by the test beforehand, so that the version check stays on this machine.
        assertTrue(new File(dataFolder, "locales/en.yml").isFile());
        assertTrue(new File(dataFolder, "locales/fr.yml").isFile());
        Path en = dataFolder.toPath().resolve("locales/en.yml");
        // The first pattern also takes the newline, so no blank line is left behind; the second
        // keeps it, so the next key stays on its own line.
        Files.writeString(en, Files.readString(en)
                .replaceFirst("reload-message:.*\n", "")
                .replaceFirst("no-cook-message:.*", "no-cook-message: \"&cNope\""));

        restart();

        String updated = Files.readString(en);
        assertTrue(updated.contains("reload-message: \"&aConfiguration and messages reloaded.\""), updated);
        assertTrue(updated.contains("no-cook-message: \"&cNope\""), updated);
    }

    @Test
    void furnaceSmeltsTheHeldStack() {
        steve.permissions.add("furnace.use");
        hold(Material.RAW_IRON, 12);

        type("furnace");

        assertEquals(List.of("IRON_INGOT x12"), inventory());
        // message() fills cook-message from en.yml with 12 and RAW_IRON by String.format, adds the
        // prefix and turns & into §, so the check follows the locale file rather than a fixed
        // text.
        assertEquals(message("en", "cook-message", 12, "RAW_IRON"), lastMessage());
    }

    @Test
    void reloadTakesTheNewLocale() throws IOException {
        steve.permissions.add("furnace.reload.use");
        // No restart follows, so the French reply can only come from the reload reading config.yml
        // again.
        editConfig("locale: en", "locale: fr");

        type("furnace reload");

        assertEquals(message("fr", "reload-message"), lastMessage());
    }

    @Test
    void guiOpensAFurnaceChest() {
        steve.permissions.add("furnace.gui.use");

        type("furnace gui");

        assertEquals(54, steve.openInventory().getSize());
        assertEquals("§8Furnace", steve.openInventory().title);
    }

    @Test
    void closingTheGuiGivesBackSmeltedStacks() {
        steve.permissions.add("furnace.gui.use");
        type("furnace gui");
        steve.openInventory().setItem(0, new ItemStack(Material.SAND, 5));
        steve.openInventory().setItem(1, new ItemStack(Material.RED_SAND, 3));
        steve.openInventory().setItem(7, new ItemStack(Material.DIAMOND, 2));

        steve.closeInventory();

        // Sand and red sand both smelt to glass and are expected as one stack of 5 + 3 = 8; the
        // diamonds have no recipe and come back unchanged.
        assertEquals(List.of("GLASS x8", "DIAMOND x2"), inventory());
    }

    @Test
    void tabCompletionOffersOnlyPermittedSubcommands() {
        steve.permissions.add("furnace.gui.use");

        assertEquals(List.of("gui"), server.tabComplete(steve, "furnace "));
    }

    @Test
    void cooldownOutlivesARestart() {
        steve.permissions.add("furnace.use");
        hold(Material.RAW_IRON, 1);
        type("furnace");

        restart();
        // The restart joins a new Steve with no permissions or items, so both are set again.
        steve.permissions.add("furnace.use");
        hold(Material.BEEF, 1);
        type("furnace");

        assertTrue(isCooldownMessage(lastMessage()), lastMessage());
        assertEquals(List.of("BEEF x1"), inventory());
    }

    @Test
    void versionCheckComparesWithTheLatestRelease() throws IOException {
        // With 0.9 and 1.0 served, the newest release equals the plug-in's own 1.0, as the second
        // half's log shows; stopping each server frees the port for the next one.
        HttpServer releases = ReleasesApi.start(releasesPort, "example-owner/MZFurnace", List.of("0.9", "1.0"));
        try {
            restart();
            assertTrue(log.stream().anyMatch(line -> line.contains("You have the latest update: 1.0")), log.toString());
        } finally {
            releases.stop(0);
        }
        releases = ReleasesApi.start(releasesPort, "example-owner/MZFurnace", List.of("1.0", "2.0"));
        try {
            restart();
            assertTrue(log.stream().anyMatch(line -> line.contains("Your version: 1.0")), log.toString());
            assertTrue(log.stream().anyMatch(line -> line.contains("Latest version: 2.0")), log.toString());
        } finally {
            releases.stop(0);
        }
    }
}

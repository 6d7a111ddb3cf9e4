package fr.sollerix.mzfurnace;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;

/** Loads the built plug-in into the stand-in server on a data folder of its own, as the server loads a jar. */
abstract class PluginTest {
    @TempDir
    File serverFolder;
    File dataFolder;
    /** Where the version checker asks; nothing listens there unless a test starts the releases stand-in. */
    int releasesPort;
    StandInServer server;
    StandInPlayer steve;
    final List<String> log = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };

    @BeforeEach
    void startServer() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            releasesPort = free.getLocalPort();
        }
        dataFolder = new File(serverFolder, "plugins/MZFurnace");
        dataFolder.mkdirs();
        String config = Files.readString(Path.of("target/classes/config.yml"));
        Files.writeString(dataFolder.toPath().resolve("config.yml"),
                config.replace("https://api.github.com", "http://localhost:" + releasesPort));
        Bukkit.getLogger().addHandler(logHandler);
        start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
        Bukkit.getLogger().removeHandler(logHandler);
    }

    void start() {
        server = new StandInServer(serverFolder);
        assertNotNull(server.load(new File("target/classes")));
        steve = server.join("Steve");
    }

    void restart() {
        server.stop();
        start();
    }

    /** Replaces the first occurrence of a text in config.yml. */
    void editConfig(String from, String to) throws IOException {
        Path config = dataFolder.toPath().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replaceFirst(from, to));
    }

    void hold(Material type, int amount) {
        steve.getInventory().setItemInMainHand(new ItemStack(type, amount));
    }

    void type(String command) {
        server.dispatch(steve, command);
    }

    /** A message of a locale file as a player receives it, prefixed and with colour codes. */
    String message(String locale, String key, Object... args) {
        FileConfiguration messages = YamlConfiguration.loadConfiguration(new File(dataFolder, "locales/" + locale + ".yml"));
        return (messages.getString("prefix-message") + String.format(messages.getString(key), args)).replace("&", "§");
    }

    /** Whether a message is the English cooldown message with whole seconds left. */
    boolean isCooldownMessage(String received) {
        String[] around = message("en", "cooldown-message", "%s").split("%s");
        return received.matches(Pattern.quote(around[0]) + "\\d+ secondes" + Pattern.quote(around[1]));
    }

    String lastMessage() {
        return steve.messages.get(steve.messages.size() - 1);
    }

    /** Each non-empty slot of Steve's inventory as "MATERIAL xN". */
    List<String> inventory() {
        List<String> slots = new ArrayList<>();
        for (int slot = 0; slot < steve.getInventory().getSize(); slot++) {
            ItemStack item = steve.getInventory().getItem(slot);
            if (item != null) slots.add(item.getType() + " x" + item.getAmount());
        }
        return slots;
    }
}

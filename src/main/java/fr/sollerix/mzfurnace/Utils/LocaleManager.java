/*
 * Serves player-facing text from English or French YAML files chosen by the config's locale key.
 * The constructor and reload both reread the locale and then the files, so a reload picks up
 * config and file edits. Lookups fall back to a fixed "Message not found." text.
 */
package fr.sollerix.mzfurnace.Utils;

import fr.sollerix.mzfurnace.Main;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class LocaleManager {

    private final Main main;
    private YamlConfiguration enMessages;
    private YamlConfiguration frMessages;
    private String language;

    public LocaleManager(Main main) {
        this.main = main;
        loadConfig();
        loadMessages();
    }

    private void loadConfig() {
        language = main.getConfig().getString("locale");
    }

    /**
     * Bundled files are copied only when missing, so edited files on disk are kept; a load failure
     * is only logged and leaves the previous maps in place.
     */
    private void loadMessages() {
        File enFile = new File(main.getDataFolder(), "locales/en.yml");
        File frFile = new File(main.getDataFolder(), "locales/fr.yml");

        try {
            if(!enFile.exists()) {
                main.saveResource("locales/en.yml", false);
            }

            if(!frFile.exists()) {
                main.saveResource("locales/fr.yml", false);
            }

            enMessages = YamlConfiguration.loadConfiguration(enFile);
            frMessages = YamlConfiguration.loadConfiguration(frFile);
        } catch (Exception e) {
            main.getLogger().info("I couldn't load the language files!");
        }
    }

    public void reload() {
        loadConfig();
        loadMessages();
    }

    /**
     * Returns the fallback both for an unsupported language and for a key absent from the chosen
     * file.
     */
    public String getMessage(String key) {
        YamlConfiguration messages = getMessagesForLanguage();
        if (messages == null) {
            main.getLogger().warning("Unsupported language: " + language);
            return "Message not found.";
        }

        return messages.getString(key, "Message not found.");
    }

    private YamlConfiguration getMessagesForLanguage() {
        // Matching ignores case, so "FR" picks French, while "de" falls through to null.
        if (language.equalsIgnoreCase("fr")) {
            return frMessages;
        } else if (language.equalsIgnoreCase("en")) {
            return enMessages;
        } else {
            return null;
        }
    }
}

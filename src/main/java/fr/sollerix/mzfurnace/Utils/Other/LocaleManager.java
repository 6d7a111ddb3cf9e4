package fr.sollerix.mzfurnace.Utils.Other;

import fr.sollerix.mzfurnace.Functions.StringMethod;
import fr.sollerix.mzfurnace.Functions.YamlMethod;
import fr.sollerix.mzfurnace.Main;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds both the English and French message sets and picks one on each lookup from the "locale"
 * config value.
 */
public class LocaleManager {
    private static final String ANSI_YELLOW = "\u001b[33m";
    private static final String ANSI_RESET = "\u001b[0m";

    private final Main main;
    private YamlConfiguration enMessages;
    private YamlConfiguration frMessages;
    private String language;

    /**
     * Constructor for the LocaleManager class.
     * @param main The main plugin instance.
     */
    public LocaleManager(Main main) {
        this.main = main;
        // Order matters: the language is read before the messages, and reload repeats the same
        // order.
        loadConfig();
        loadMessages();
    }

    /**
     * Loads the language configuration from the plugin's config file.
     */
    private void loadConfig() {
        language = main.getConfig().getString("locale", "en");
    }

    /**
     * Loads or updates the message files for both English and French.
     */
    private void loadMessages() {
        // Fields not yet assigned when an exception is thrown keep their previous values. On the
        // first load that is null, which getMessage handles like an unsupported language.
        try {
            // Load or update the locale files
            YamlMethod.loadOrUpdateConfig("locales/en.yml", "locales/en.yml");
            YamlMethod.loadOrUpdateConfig("locales/fr.yml", "locales/fr.yml");


            // Get the files from the data folder
            File enFile = new File(main.getDataFolder(), "locales/en.yml");
            File frFile = new File(main.getDataFolder(), "locales/fr.yml");

            // Load the YAML configurations
            enMessages = YamlConfiguration.loadConfiguration(enFile);
            frMessages = YamlConfiguration.loadConfiguration(frFile);
        }catch (Exception e){
            StringMethod.logInfo("%s[LocaleManager] I couldn't load the language files !%s", ANSI_YELLOW, ANSI_RESET);
        }
    }

    /**
     * Reloads the language files and configuration.
     */
    public void reload(){
        loadConfig();
        loadMessages();
    }

    /**
     * Retrieves a message for the specified key based on the current language setting.
     * @param key The key of the message to retrieve.
     * @return The translated message, or a default message if the key is not found.
     */
    public String getMessage(String key) {
        YamlConfiguration messages = getMessagesForLanguage();
        if (messages == null) {
            // This is logged on every lookup while the language is unsupported or its file failed
            // to load.
            StringMethod.logWarning("%s[LocaleManager] Unsupported language: %s%s", ANSI_YELLOW, language, ANSI_RESET);
            return "Message not found."; // Default message if the language is not found
        }
        // Every "&" becomes "§", including literal ones in the text, so "&aDone" becomes "§aDone".
        // The fallback text passes through unchanged.
        return messages.getString(key, "Message not found.").replace("&", "§"); // Retrieve message and replace color codes
    }

    /**
     * Retrieves the messages based on the current language setting.
     * @return The YamlConfiguration containing the messages for the specified language, or null if the language is unsupported.
     */
    private YamlConfiguration getMessagesForLanguage() {
        // The match ignores case, so "FR" or "En" work. Any other value, such as "de", yields
        // null.
        if (language.equalsIgnoreCase("fr")) {
            return frMessages; // Return French messages
        } else if (language.equalsIgnoreCase("en")) {
            return enMessages; // Return English messages
        }
        return null; // Unsupported language
    }
}

/*
 * Wraps locale lookups and Bukkit logging: messages are fetched by key from the plugin singleton's
 * locale manager, then optionally prefixed and formatted, and each log line gets a fixed plugin
 * tag.
 */
package fr.sollerix.mzfurnace.Functions;

import fr.sollerix.mzfurnace.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class StringMethod {

    public static void sendMessage(CommandSender sender, boolean withPrefix, String key, Object... args) {
        String rawMessage = getMessage(key);
        // String.format runs only when arguments are given, so a message with a literal % and no
        // arguments is sent unchanged.
        String formattedMessage = args.length > 0 ? String.format(rawMessage, args) : rawMessage;
        // The prefix is looked up on every call, so a locale reload takes effect at once.
        String prefix = withPrefix ? getMessage("prefix-message") : "";
        sender.sendMessage(prefix + formattedMessage);
    }

    public static String getMessage(String key) {
        return Main.getInstance().localeManager.getMessage(key);
    }


    public static void logWarning(String message, Object... args) {
        String formattedMessage = args.length > 0 ? String.format(message, args) : message;
        Bukkit.getLogger().warning("[MZFurnace] " + formattedMessage);
    }

    public static void logInfo(String message, Object... args) {
        String formattedMessage = args.length > 0 ? String.format(message, args) : message;
        Bukkit.getLogger().info("[MZFurnace] " + formattedMessage);
    }

    public static void logSevere(String message, Object... args) {
        String formattedMessage = args.length > 0 ? String.format(message, args) : message;
        Bukkit.getLogger().severe("[MZFurnace] " + formattedMessage);
    }
}

/*
 * Checks sender permissions with an inverted result: checkPermission returns true when access is
 * denied, so callers can write if (checkPermission(...)) return.
 */
package fr.sollerix.mzfurnace.Functions;

import org.bukkit.command.CommandSender;

public class PermissionMethod {

    public static boolean checkPermission(CommandSender sender, boolean sendMessage, String... permissions) {
        // Stops at the first missing permission, so at most one message is sent; an empty
        // permission list returns false.
        for (String permission : permissions) {
            if (!sender.hasPermission(permission)) {
                if (sendMessage) {
                    StringMethod.sendMessage(sender, true, "no-permission-message");
                }
                return true;
            }
        }
        return false;
    }

    public static boolean hasPermission(CommandSender sender, String... permissions) {
        return !checkPermission(sender, false, permissions);
    }
}

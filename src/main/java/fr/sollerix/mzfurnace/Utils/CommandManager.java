/*
 * Attaches a FurnaceCommand executor to the plugin's furnace command.
 */
package fr.sollerix.mzfurnace.Utils;

import fr.sollerix.mzfurnace.Commands.FurnaceCommand;
import fr.sollerix.mzfurnace.Main;

import java.util.Objects;

public class CommandManager {

    private final Main main;

    public CommandManager(Main main) {
        this.main = main;
    }

    public void setCommand() {
        // Fails enable with a NullPointerException if the plugin descriptor declares no furnace
        // command.
        Objects.requireNonNull(main.getCommand("furnace")).setExecutor(new FurnaceCommand(main));
    }
}

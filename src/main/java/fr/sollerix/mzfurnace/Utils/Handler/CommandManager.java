package fr.sollerix.mzfurnace.Utils.Handler;

import fr.sollerix.mzfurnace.Functions.StringMethod;
import fr.sollerix.mzfurnace.Main;

import java.lang.reflect.Constructor;
import java.util.Objects;
import java.util.Set;

import org.bukkit.command.CommandExecutor;
import org.reflections.Reflections;

/**
 * Finds every CommandExecutor under the Commands package and attaches it to the plugin command
 * whose name comes from its class name.
 */
public class CommandManager {

    private static final String ANSI_RED = "\u001b[31m";
    private static final String ANSI_YELLOW = "\u001b[33m";
    private static final String ANSI_RESET = "\u001b[0m";

    private final Main main;

    /**
     * Constructor for the CommandManager class.
     * @param main The main plugin instance.
     */
    public CommandManager(Main main) {
        this.main = main;
    }

    /**
     * Registers all command executors in the plugin.
     */
    public void registerCommands() {
        // An exception escaping the scan stops registration of the commands not yet handled.
        // Failures of a single class are already caught in instantiateCommand.
        try {
            String basePackage = "fr.sollerix.mzfurnace.Commands";
            Reflections reflections = new Reflections(basePackage);

            // Retrieve all classes implementing CommandExecutor
            Set<Class<? extends CommandExecutor>> commandClasses = reflections.getSubTypesOf(CommandExecutor.class);

            for (Class<?> clazz : commandClasses) {
                // Interfaces that extend CommandExecutor are skipped. Abstract classes pass this
                // check and are then logged as not instantiable.
                if (clazz.isInterface() || !CommandExecutor.class.isAssignableFrom(clazz)) {
                    continue;
                }

                // Instantiate the command and register it
                CommandExecutor commandExecutor = instantiateCommand(clazz);
                if (commandExecutor != null) {
                    registerCommand(getCommandName(clazz), commandExecutor);
                }
            }
        }catch (Exception e){
            StringMethod.logSevere("%s[CommandManager] An error occurred while saving orders: %s%s",ANSI_RED, e, ANSI_RESET);
        }
    }

    /**
     * Instantiates a CommandExecutor class.
     * Tries to instantiate with the Main class, and falls back to a no-argument constructor if necessary.
     * @param clazz The class to instantiate.
     * @return The instantiated CommandExecutor, or null if instantiation fails.
     */
    private CommandExecutor instantiateCommand(Class<?> clazz) {
        // getConstructor finds only public constructors. An exception thrown by the Main
        // constructor itself lands in the last catch and does not fall back to the no-argument
        // constructor.
        try {
            // Try to instantiate using the Main constructor
            Constructor<?> constructor = clazz.getConstructor(Main.class);
            return (CommandExecutor) constructor.newInstance(main);
        } catch (NoSuchMethodException e) {
            // Fallback to a no-argument constructor
            try {
                Constructor<?> defaultConstructor = clazz.getConstructor();
                return (CommandExecutor) defaultConstructor.newInstance();
            } catch (Exception ex) {
                StringMethod.logWarning("%s[CommandManager] Unable to instantiate command: %s%s", ANSI_YELLOW, clazz.getName(), ANSI_RESET);
                return null;
            }
        } catch (Exception e) {
            StringMethod.logWarning("%s[CommandManager] Error instantiating command: %s%s", ANSI_YELLOW, clazz.getName(), ANSI_RESET);
            return null;
        }
    }

    /**
     * Registers a command with the given name and executor.
     * @param commandName The name of the command to register.
     * @param executor The CommandExecutor that handles the command.
     */
    private void registerCommand(String commandName, CommandExecutor executor) {
        // A class whose derived name is not declared as a command of this plugin is skipped
        // without any log.
        if (main.getCommand(commandName) != null) {
            Objects.requireNonNull(main.getCommand(commandName)).setExecutor(executor);
        }
    }

    /**
     * Derives the command name from the class name by removing the 'Command' suffix and converting it to lowercase.
     * @param clazz The class of the command executor.
     * @return The derived command name.
     */
    private String getCommandName(Class<?> clazz) {
        // Every occurrence of "Command" is removed, then the name is lowercased with the default
        // locale, so FurnaceCommand gives "furnace".
        return clazz.getSimpleName().replace("Command", "").toLowerCase();
    }
}

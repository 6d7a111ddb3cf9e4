package fr.sollerix.mzfurnace.Utils.Handler;

import fr.sollerix.mzfurnace.Functions.StringMethod;
import fr.sollerix.mzfurnace.Main;

import java.lang.reflect.Constructor;
import java.util.Set;

import org.bukkit.event.Listener;
import org.reflections.Reflections;

/**
 * Instantiates every Listener under the Events package and registers it with the server for this
 * plugin.
 */
public class EventManager {
    private static final String ANSI_RED = "\u001b[31m";
    private static final String ANSI_RESET = "\u001b[0m";

    private final Main main;

    /**
     * Constructor for the EventManager class.
     * @param main The main plugin instance.
     */
    public EventManager(Main main) {
        this.main = main;
    }

    /**
     * Registers all the event classes in the package `fr.sollerix.mzfurnace.Events`.
     */
    public void registerEvents() {
        try {
            String packageName = "fr.sollerix.mzfurnace.Events";

            // Use Reflections to find all classes implementing Listener
            Reflections reflections = new Reflections(packageName);
            Set<Class<? extends Listener>> eventClasses = reflections.getSubTypesOf(Listener.class);

            // Each class has its own catch: one that cannot be built, or whose constructor throws, is
            // logged and skipped, and the remaining listeners are still registered.
            for (Class<?> clazz : eventClasses) {
                if (Listener.class.isAssignableFrom(clazz)) {
                    try {
                        try {
                            // Try to instantiate using the constructor with the main plugin instance
                            Constructor<?> constructor = clazz.getConstructor(Main.class);
                            Listener listener = (Listener) constructor.newInstance(main);
                            main.getServer().getPluginManager().registerEvents(listener, main);
                        } catch (NoSuchMethodException e) {
                            // If no constructor with the Main plugin instance is found, try the default constructor
                            Constructor<?> defaultConstructor = clazz.getConstructor();
                            Listener listener = (Listener) defaultConstructor.newInstance();
                            main.getServer().getPluginManager().registerEvents(listener, main);
                        }
                    } catch (Exception e) {
                        StringMethod.logSevere("%s[EventManager] An error occurred while saving events: %s%s", ANSI_RED, e, ANSI_RESET);
                    }
                }
            }
        } catch (Exception e) {
            StringMethod.logSevere("%s[EventManager] An error occurred while saving events: %s%s", ANSI_RED, e, ANSI_RESET);
        }
    }
}

// Stand-in for a Bukkit server, not the real one: it loads plug-ins and runs their commands, events and tasks,
// with players that a test or the console acts as, and a small table of vanilla furnace recipes.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager {
    public static final Logger LOGGER = Logger.getLogger("standin");
    public static final List<Recipe> RECIPES = List.of(
            new FurnaceRecipe(new ItemStack(Material.IRON_INGOT, 1), Material.RAW_IRON),
            new FurnaceRecipe(new ItemStack(Material.STONE, 1), Material.COBBLESTONE),
            new FurnaceRecipe(new ItemStack(Material.GLASS, 1), new RecipeChoice.MaterialChoice(Material.SAND, Material.RED_SAND)),
            new FurnaceRecipe(new ItemStack(Material.COOKED_BEEF, 1), Material.BEEF));
    public static StandInServer current;
    /** What the plug-in whose main class is being created gets from its plugin.yml. */
    public static PluginContext loading;

    public record PluginContext(File dataFolder, PluginDescriptionFile description, Map<String, PluginCommand> commands) {}

    private record EventMethod(Listener listener, Method method) {}

    private record Task(Runnable task, long due) {}

    private static final class RegisteredCommand extends PluginCommand {
        private final String usage;
        private CommandExecutor executor;

        RegisteredCommand(String usage) {
            this.usage = usage;
        }

        @Override
        public void setExecutor(CommandExecutor executor) {
            this.executor = executor;
        }
    }

    static {
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, RegisteredCommand> commands = new HashMap<>();
    private final List<EventMethod> eventMethods = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private long tick;

    public StandInServer(File folder) {
        this.folder = folder;
        current = this;
    }

    /** Loads and enables every jar in the plugins folder. */
    public void loadPlugins() {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        Arrays.sort(jars);
        // Each jar is loaded and enabled in turn, sorted by file name and without onLoad, whereas
        // Bukkit loads every plug-in first, in the order their declared dependencies require, and
        // enables them afterwards.
        for (File jar : jars) load(jar);
    }

    /** Loads and enables one plug-in from a jar or a folder of classes; returns null when it fails. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File source) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{source.toURI().toURL()}, StandInServer.class.getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            String version = String.valueOf(description.get("version"));
            Map<String, PluginCommand> own = new HashMap<>();
            Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
            // Aliases and per-command permissions are not read, unlike Bukkit, which registers
            // each alias and tests the command's permission before running it.
            declared.forEach((label, properties) -> {
                Object usage = properties == null ? null : properties.get("usage");
                RegisteredCommand command = new RegisteredCommand(usage == null ? "/<command>" : usage.toString());
                own.put(label, command);
                commands.put(label.toLowerCase(), command);
            });
            loading = new PluginContext(new File(folder, "plugins/" + name), new PluginDescriptionFile(version), own);
            JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader)
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            LOGGER.info("[" + name + "] Enabling " + name + " v" + version);
            plugin.onEnable();
            plugins.add(plugin);
            return plugin;
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, "Could not load or enable " + source, e);
            return null;
        }
    }

    /** Disables the plug-ins; their commands, listeners and tasks go with them. */
    public void stop() {
        // Plug-ins are disabled here in the order they were loaded; Bukkit disables them in
        // reverse.
        for (JavaPlugin plugin : plugins) {
            LOGGER.info("Disabling " + plugin.getClass().getName());
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                LOGGER.log(Level.SEVERE, "Error occurred while disabling " + plugin.getClass().getName(), e);
            }
        }
        plugins.clear();
        commands.clear();
        eventMethods.clear();
        tasks.clear();
    }

    /** Runs a command line typed without its slash; when the executor returns false the sender gets the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        RegisteredCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (command.executor == null || !command.executor.onCommand(sender, command, words[0], args)) {
                sender.sendMessage(command.usage.replace("<command>", words[0]));
            }
        } catch (Throwable e) {
            LOGGER.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** The completions offered for the last word of a command line; a bare command completes its first argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        RegisteredCommand command = commands.get(words[0].toLowerCase());
        // With no completer this gives an empty list, whereas Bukkit falls back to the names of
        // online players matching the last word.
        if (command == null || !(command.executor instanceof TabCompleter completer)) return List.of();
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[]{""};
        List<String> offered = completer.onTabComplete(sender, command, words[0], args);
        return offered == null ? List.of() : offered;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also registers non-public handler methods
        // declared on the listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                eventMethods.add(new EventMethod(listener, method));
            }
        }
    }

    /** Calls every registered handler whose parameter takes this event. */
    public void callEvent(Object event) {
        // Handlers run in the order they were registered, with no priority and no regard for
        // cancelled events, unlike Bukkit, which sorts them by EventPriority and honours
        // ignoreCancelled.
        for (EventMethod handler : List.copyOf(eventMethods)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                LOGGER.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                LOGGER.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName(), e);
            }
        }
    }

    public void schedule(Runnable task, long delay) {
        tasks.add(new Task(task, tick + Math.max(0, delay)));
    }

    /** Lets that many ticks of server time pass, running the tasks that fall due in order. */
    public void advance(long ticks) {
        // Server time moves only when this is called, whereas Bukkit ticks on its own about twenty
        // times a second.
        long end = tick + ticks;
        while (true) {
            Task next = tasks.stream().filter(task -> task.due() <= end).min(Comparator.comparingLong(Task::due)).orElse(null);
            if (next == null) break;
            tasks.remove(next);
            tick = Math.max(tick, next.due());
            try {
                next.task().run();
            } catch (Throwable e) {
                LOGGER.log(Level.WARNING, "A scheduled task raised an exception", e);
            }
        }
        tick = end;
    }

    /** A player joins, or the one already there is given back. */
    public StandInPlayer join(String name) {
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name + " has joined");
        return player;
    }
}

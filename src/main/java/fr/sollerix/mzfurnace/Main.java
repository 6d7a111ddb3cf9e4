package fr.sollerix.mzfurnace;

import fr.sollerix.mzfurnace.Utils.CommandManager;
import fr.sollerix.mzfurnace.Utils.EventManager;
import fr.sollerix.mzfurnace.Utils.LocaleManager;
import fr.sollerix.mzfurnace.Utils.VersionChecker;

import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    public LocaleManager localeManager;

    @Override
    public void onEnable() {
        // The default config must exist before LocaleManager is built, because its constructor
        // reads the "locale" key.
        saveDefaultConfig();
        // Assigned before the command is registered, since the command handler reads
        // main.localeManager on every use.
        this.localeManager = new LocaleManager(this);
        VersionChecker versionChecker = new VersionChecker(this);
        versionChecker.checkVersion();
        CommandManager commandManager = new CommandManager(this);
        commandManager.setCommand();
        EventManager eventManager = new EventManager(this);
        eventManager.setEvents();
    }

    @Override
    public void onDisable() {}
}

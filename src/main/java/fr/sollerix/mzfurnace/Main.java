/*
 * Bukkit plugin entry point that keeps itself in a static instance and exposes its locale and
 * cooldown managers as public fields. On enable it writes the default config, builds both
 * managers, runs a version check, then registers the furnace command and GUI listener. On disable
 * it persists cooldowns.
 */
package fr.sollerix.mzfurnace;

import fr.sollerix.mzfurnace.Manager.CooldownManager;
import fr.sollerix.mzfurnace.Utils.CommandManager;
import fr.sollerix.mzfurnace.Utils.EventManager;
import fr.sollerix.mzfurnace.Utils.Other.LocaleManager;
import fr.sollerix.mzfurnace.Utils.Other.VersionChecker;

import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    /**
     * Set in onEnable and stays null until then.
     */
    private static Main instance;

    public LocaleManager localeManager;
    public CooldownManager cooldownManager;

    public static Main getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // StringMethod and YamlMethod read the instance, so it is set before anything else.
        instance = this;
        saveDefaultConfig();
        this.localeManager = new LocaleManager(this);
        this.cooldownManager = new CooldownManager(this);
        VersionChecker versionChecker = new VersionChecker(this);
        versionChecker.checkVersion();
        CommandManager commandManager = new CommandManager(this);
        commandManager.setCommand();
        EventManager eventManager = new EventManager(this);
        eventManager.setEvents();
    }

    @Override
    public void onDisable() {
        // Writes every tracked cooldown out so it survives a server stop.
        cooldownManager.saveAllCooldowns();
    }
}

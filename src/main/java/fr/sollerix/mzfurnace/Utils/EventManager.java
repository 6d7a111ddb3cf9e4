/*
 * Registers the furnace GUI listener with the server, with the plugin as its owner.
 */
package fr.sollerix.mzfurnace.Utils;

import fr.sollerix.mzfurnace.Events.FurnaceGuiEvents;
import fr.sollerix.mzfurnace.Main;

public class EventManager {

    private final Main main;

    public EventManager(Main main) {
        this.main = main;
    }

    public void setEvents() {
        main.getServer().getPluginManager().registerEvents(new FurnaceGuiEvents(main), main);
    }
}

/*
 * Tracks per-player, per-action cooldowns as absolute end times in epoch milliseconds, held in
 * memory and mirrored to one YAML file per player under the plugin data folder. Setting a cooldown
 * stores its end time, rewrites that player's file and schedules a server task to drop the entry
 * once it runs out. On construction the files are read back: expired entries are skipped and
 * removal tasks are scheduled again for the rest. Checks compare end times against the current
 * clock.
 */
package fr.sollerix.mzfurnace.Utils;

import fr.sollerix.mzfurnace.Functions.StringMethod;
import fr.sollerix.mzfurnace.Main;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class CooldownManager {

    private final Main main;
    private final File folder;
    /**
     * Player to action name to end time in milliseconds; when a player's inner map is empty,
     * saveCooldown deletes their file instead of writing it.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();


    public CooldownManager(Main main) {
        this.main = main;
        this.folder = new File(main.getDataFolder(), "player-data/cooldown");
        if (!folder.exists())
            if (!folder.mkdir())
                StringMethod.logWarning("[CooldownManager] Unable to create folder \"player-data/cooldown/\"!");
        // Loading runs after the folder check; if the folder is missing, listFiles returns null
        // and the map starts empty.
        loadAllCooldowns();
    }

    public void setCooldown(final UUID uuid, String action, long seconds) {
        // Seconds become milliseconds from now, so 30 seconds at clock 1,000,000 gives an end time
        // of 1,030,000.
        long endTime = System.currentTimeMillis() + (seconds * 1000);
        cooldowns.computeIfAbsent(uuid, k -> new HashMap<>())
                .put(action, endTime);
        saveCooldown(uuid);

        // This task removes the action only while it still holds this end time, so a cooldown set
        // again for the same action is left to its own task.
        new BukkitRunnable() {
            // The delay passed to runTaskLater is in server ticks, counted as 20 per second, so 30
            // seconds becomes 600 ticks.
            @Override
            public void run() {
                Map<String, Long> playerCooldowns = cooldowns.get(uuid);
                if (playerCooldowns != null) {
                    playerCooldowns.remove(action, endTime);
                    // Saving after the removal rewrites the file without the expired action, or
                    // deletes it when none remain.
                    saveCooldown(uuid);
                }
            }
        }.runTaskLater(main, seconds * 20);
    }

    public boolean hasCooldown(UUID uuid, String action) {
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (playerCooldowns != null && playerCooldowns.containsKey(action)) {
            long endTime = playerCooldowns.get(action);
            // Strict comparison, so an entry whose removal task has not run yet already counts as
            // inactive once its end time is reached.
            return endTime > System.currentTimeMillis();
        }
        return false;
    }

    public String getRemainingCooldownFormatted(UUID uuid, String action) {
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);

        if (playerCooldowns == null || !playerCooldowns.containsKey(action)) {
            return "Aucun cooldown actif";
        }

        long endTime = playerCooldowns.get(action);

        // This check comes before the clock comparison, which would otherwise report an end time
        // of 0 as finished.
        if (endTime == 0) {
            return "Permanent";
        }

        long remainingTime = endTime - System.currentTimeMillis();
        if (remainingTime <= 0) {
            return "Terminé";
        }

        Duration duration = Duration.ofMillis(remainingTime);

        // toHours gives whole hours and the part methods give remainders, so 3,725,000 ms reads as
        // 1 hour 2 minutes 5 seconds.
        long hours = duration.toHours();
        long minutes = duration.toMinutesPart();
        long seconds = duration.toSecondsPart();

        if (hours > 0) {
            return String.format("%d heures %d minutes %d secondes", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%d minutes %d secondes", minutes, seconds);
        } else if (seconds > 0) {
            return String.format("%d secondes", seconds);
        } else {
            // Reached when under 1,000 ms remain, because the seconds part is then 0.
            return "moins d'une seconde";
        }
    }

    private File getPlayerFile(UUID uuid) {
        return new File(main.getDataFolder(), "player-data/cooldown/" + uuid.toString() + ".yml");
    }

    public void saveCooldown(UUID uuid) {
        File file = getPlayerFile(uuid);
        FileConfiguration config = new YamlConfiguration();

        Map<String, Long> playerCooldowns = cooldowns.get(uuid);

        if (playerCooldowns == null || playerCooldowns.isEmpty()) {
            if (file.exists())
                if (!file.delete())
                    StringMethod.logWarning("[CooldownManager] Unable to delete player file.");
            return;
        }
        // Each action becomes a top-level key, which the loader reads back with getKeys(false).
        for (Map.Entry<String, Long> entry : playerCooldowns.entrySet())
            config.set(entry.getKey(), entry.getValue());
        try {
            config.save(file);
        } catch (IOException e) {
            StringMethod.logSevere("[CooldownManager] An error has occurred: %s", e.getMessage());
        }
    }

    private void loadAllCooldowns() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null)
            return;
        for (File file : files) {
            try {
                // The file name without ".yml" must parse as a UUID; otherwise the exception is
                // caught below and only that file is skipped.
                UUID uuid = UUID.fromString(file.getName().replace(".yml", ""));
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                Map<String, Long> map = new HashMap<>();
                for (String key : config.getKeys(false)) {
                    long endTime = config.getLong(key);
                    // Expired entries are dropped from memory, but the file is not rewritten until
                    // that player is saved again.
                    if (endTime > System.currentTimeMillis()) {
                        map.put(key, endTime);
                        // Integer division truncates, so 2,900 ms remaining schedules removal
                        // after 2 seconds, or 40 ticks.
                        long delay = (endTime - System.currentTimeMillis()) / 1000L;
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                Map<String, Long> cd = cooldowns.get(uuid);
                                if (cd != null) {
                                    cd.remove(key, endTime);
                                    saveCooldown(uuid);
                                }
                            }
                        }.runTaskLater(main, delay * 20);
                    }
                }
                // A player whose entries have all expired gets no map at all.
                if (!map.isEmpty())
                    cooldowns.put(uuid, map);
            } catch (Exception e) {
                StringMethod.logWarning("[CooldownManager] Loading error: %s", file.getName());
            }
        }
    }

    public void saveAllCooldowns() {
        for (UUID uuid : cooldowns.keySet())
            saveCooldown(uuid);
    }
}

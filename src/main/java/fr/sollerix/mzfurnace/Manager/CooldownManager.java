/*
 * Tracks per-player, per-action cooldowns as absolute end times in milliseconds, mirrored to one
 * YAML file per player under player-data/cooldown. Construction loads unexpired entries from disk.
 * setCooldown records and saves an entry and schedules a Bukkit task that removes it when it ends,
 * while hasCooldown and getRemainingCooldownFormatted compare the stored end time with the clock.
 * Each save rewrites the player's whole file, and a player with no entries has the file deleted.
 */
package fr.sollerix.mzfurnace.Manager;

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
     * Maps each UUID to action names and their end times in epoch milliseconds; an inner map can
     * stay in place, empty, after its last entry is removed.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    // Constructeur pour la classe CooldownManager
    public CooldownManager(Main main) {
        this.main = main;
        this.folder = new File(main.getDataFolder(), "player-data/cooldown");
        if (!folder.exists()) {
            if (!folder.mkdirs())
                StringMethod.logWarning("%s[CooldownManager] Unable to create folder \"player-data/cooldown/\"!%s", "\u001B[33m", "\u001B[0m");
        }
        loadAllCooldowns();
    }

    // Ajoute un cooldown pour un joueur
    public void setCooldown(UUID uuid, String action, long seconds) {
        // For example, seconds = 30 gives now + 30000 ms, and the removal task below runs 600
        // ticks later; a new call for the same action replaces the previous end time.
        long endTime = System.currentTimeMillis() + seconds * 1000L;
        cooldowns.computeIfAbsent(uuid, k -> new HashMap<>()).put(action, endTime);
        saveCooldown(uuid);

        // Supprime le cooldown après la durée donnée en secondes
        new BukkitRunnable() {
            @Override
            public void run() {
                Map<String, Long> playerCooldowns = cooldowns.get(uuid);
                if (playerCooldowns != null) {
                    // Removes the entry only if it still holds this endTime, so an older task
                    // cannot clear a cooldown that was set again since.
                    playerCooldowns.remove(action, endTime);
                    saveCooldown(uuid);
                }
            }
        }.runTaskLater(main, seconds * 20L); // 20 ticks = 1 seconde
    }

    // Vérifie si un joueur a un cooldown actif
    public boolean hasCooldown(UUID uuid, String action) {
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (playerCooldowns != null && playerCooldowns.containsKey(action)) {
            long endTime = playerCooldowns.get(action);
            // The clock comparison decides expiry, so an entry whose removal task has not run yet
            // still counts as over.
            return endTime > System.currentTimeMillis();
        }
        return false;
    }

    // Obtient le temps restant du cooldown d'un joueur
    public String getRemainingCooldownFormatted(UUID uuid, String action) {
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (playerCooldowns != null && playerCooldowns.containsKey(action)) {
            long endTime = playerCooldowns.get(action);
            // Vérifie si c'est permanent
            if (endTime == 0) {
                return "Permanent";
            }
            long remainingTime = endTime - System.currentTimeMillis();
            if (remainingTime <= 0) {
                return "Terminé";
            }

            // Hours are a total and minutes and seconds are remainders: 3,725,000 ms gives 1 h, 2
            // min, 5 s, which prints "1 heures 2 minutes 5 secondes"; under 1000 ms every part is
            // 0 and the last branch applies.
            Duration duration = Duration.ofMillis(remainingTime);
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
                return "moins d'une seconde";
            }
        }
        return "Aucun cooldown actif";
    }


    // Obtient le fichier de données d'un joueur
    private File getPlayerFile(UUID uuid) {
        return new File(main.getDataFolder(), "player-data/cooldown/" + uuid.toString() + ".yml");
    }

    // Sauvegarde les cooldown du joueur
    public void saveCooldown(UUID uuid) {
        File file = getPlayerFile(uuid);
        // A fresh configuration is filled from memory, so saving replaces the file entirely and
        // drops any key no longer held.
        FileConfiguration config = new YamlConfiguration();
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (playerCooldowns != null && !playerCooldowns.isEmpty()) {
            for (Map.Entry<String, Long> entry : playerCooldowns.entrySet()) {
                config.set(entry.getKey(), entry.getValue());
            }
            try {
                config.save(file);
            } catch (IOException e) {
                StringMethod.logSevere("%s[CooldownManager] An error has occurred: %s%s", "\u001B[31m", e.getMessage(), "\u001B[0m");
            }
        } else if (file.exists()) {
            if (!file.delete())
                StringMethod.logWarning("%s[CooldownManager] Unable to delete player file !%s", "\u001B[33m", "\u001B[0m");
        }
    }

    // Charge tous les cooldowns
    private void loadAllCooldowns() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files == null) return;

        for (File file : files) {
            try {
                // A file name that is not a valid UUID throws here, and the catch below skips that
                // file with a warning.
                UUID uuid = UUID.fromString(file.getName().replace(".yml", ""));
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                Map<String, Long> map = new HashMap<>();
                for (String key : config.getKeys(false)) {
                    long endTime = config.getLong(key);
                    // N'ajoute que si le cooldown n’est pas expiré
                    if (endTime > System.currentTimeMillis()) {
                        map.put(key, endTime);
                        // Integer division truncates, so 2500 ms left gives 2 s, or 40 ticks, and
                        // the entry is removed up to just under a second before its end time.
                        long delay = (endTime - System.currentTimeMillis()) / 1000; // en secondes

                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                Map<String, Long> cd = cooldowns.get(uuid);
                                if (cd != null) {
                                    cd.remove(key, endTime);
                                    saveCooldown(uuid);
                                }
                            }
                        }.runTaskLater(main, delay * 20L);
                    }
                }
                if (!map.isEmpty()) {
                    cooldowns.put(uuid, map);
                }
            } catch (Exception e) {
                StringMethod.logWarning("%s[CooldownManager] Loading error: %s%s", "\u001B[33m", file.getName(), "\u001B[0m");
            }
        }
    }

    // Sauvegarde tous les cooldown
    public void saveAllCooldowns() {
        for (UUID uuid : cooldowns.keySet()) {
            // Players whose inner map is empty get their file deleted here.
            saveCooldown(uuid);
        }
    }
}

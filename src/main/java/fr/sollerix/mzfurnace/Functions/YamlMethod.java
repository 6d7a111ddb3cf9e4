/*
 * Copies a bundled default file into the data folder if it is absent, then merges it line by line
 * with the existing copy. The default file supplies the layout, order and comments, while each key
 * already present keeps its existing line. The result overwrites the file, and an IOException is
 * only logged.
 */
package fr.sollerix.mzfurnace.Functions;

import fr.sollerix.mzfurnace.Main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class YamlMethod {
    public static void loadOrUpdateConfig(String resourcePath, String fileName) {
        File file = new File(Main.getInstance().getDataFolder(), fileName);
        if (!file.exists()) {
            Main.getInstance().saveResource(resourcePath, false);
        }
        // This also runs on a file just saved from the resource, where every key matches its own
        // line and the content is written back as it was.
        updateFileWithDefaults(file, resourcePath);
    }

    private static void updateFileWithDefaults(File file, String resourcePath) {
        try {
            // Lecture du fichier par défaut
            List<String> defaultLines;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Objects.requireNonNull(Main.getInstance().getResource(resourcePath)), StandardCharsets.UTF_8))) {
                defaultLines = reader.lines().toList();
            }

            // Lecture du fichier existant
            List<String> existingLines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);

            // Extraction des clés existantes
            Set<String> existingKeys = existingLines.stream()
                    .map(String::trim)
                    .filter(line -> line.contains(":"))
                    .map(line -> line.split(":")[0])
                    .collect(Collectors.toSet());

            // Ajout des nouvelles clés
            List<String> finalLines = new ArrayList<>();
            for (String line : defaultLines) {
                String trimmed = line.trim();
                if (!trimmed.startsWith("#") && trimmed.contains(":")) {
                    // Keys are compared by bare name with indentation removed, so a nested key
                    // such as "  time:" reuses the first existing line named time at any depth.
                    String key = trimmed.split(":")[0];
                    if (existingKeys.contains(key)) {
                        for (String original : existingLines) {
                            if (original.trim().startsWith(key + ":")) {
                                finalLines.add(original);
                                break;
                            }
                        }
                    } else {
                        finalLines.add(line);
                        StringMethod.logInfo("Added missing key: %s", key);
                    }
                } else {
                    // Comments, blank lines and lines without a colon always come from the
                    // defaults, and existing lines whose key is not in the defaults are not
                    // written back.
                    finalLines.add(line);
                }
            }

            // Écriture du fichier final
            try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                for (int i = 0; i < finalLines.size(); i++) {
                    writer.write(finalLines.get(i));
                    // Ajoute un \n seulement s'il y a une ligne suivante
                    if (i < finalLines.size() - 1) {
                        writer.newLine();
                    }
                }
            }
            StringMethod.logInfo("Locale file updated: %s", file.getName());
        } catch (IOException e) {
            StringMethod.logWarning("Failed to update locale file: %s", file.getName());
        }
    }
}

package fr.sollerix.mzfurnace.Utils.Other;

import fr.sollerix.mzfurnace.Functions.StringMethod;
import fr.sollerix.mzfurnace.Main;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;

import org.json.JSONObject;

/**
 * Compares this plugin's declared version with the tag of the latest GitHub release for the
 * repository set in checkVersion.
 */
public class VersionChecker {

    private static final String ANSI_RED = "\u001b[31m";
    private static final String ANSI_GREEN = "\u001b[32m";
    private static final String ANSI_RESET = "\u001b[0m";

    private final Main main;

    /**
     * Constructor for the VersionChecker class.
     * @param main The main plugin instance.
     */
    public VersionChecker(Main main) {
        this.main = main;
    }

    /**
     * Checks the current version of the plugin against the latest version on GitHub.
     */
    public void checkVersion() {
        String owner = "example-owner";
        String repo = "MZFurnace";
        String apiUrl = main.getConfig().getString("version-checker.api-url", "https://api.github.com") + "/repos/" + owner + "/" + repo + "/releases/latest";

        // Runs on the calling thread and blocks until the response is read or an exception occurs.
        // Any exception ends up as a single log line.
        try {
            HttpURLConnection connection = createHttpConnection(apiUrl);
            String jsonResponse = readResponse(connection);
            String latestVersion = new JSONObject(jsonResponse).getString("tag_name");

            // Compare versions
            compareVersions(latestVersion);

        } catch (Exception e) {
            StringMethod.logSevere("%s[VersionChecker] Error checking version: %s%s", ANSI_RED, e.getMessage(), ANSI_RESET);
        }
    }

    /**
     * Creates an HTTP connection to the specified URL.
     * @param apiUrl The API URL to connect to.
     * @return The HttpURLConnection instance.
     * @throws Exception if the connection cannot be established.
     */
    private HttpURLConnection createHttpConnection(String apiUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URI(apiUrl).toURL().openConnection();
        connection.setRequestMethod("GET");
        // Requests the v3 JSON format of GitHub's REST API.
        connection.setRequestProperty("Accept", "application/vnd.github.v3+json");
        return connection;
    }

    /**
     * Reads the response from the HTTP connection.
     * @param connection The HttpURLConnection instance.
     * @return The response as a string.
     * @throws Exception if there is an error reading the response.
     */
    private String readResponse(HttpURLConnection connection) throws Exception {
        StringBuilder response = new StringBuilder();
        // getInputStream throws for HTTP error statuses such as 404, and the exception reaches
        // checkVersion. The bytes are decoded with the platform default charset.
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
            int c;
            while ((c = reader.read()) != -1) {
                response.append((char) c);
            }
        }
        return response.toString();
    }

    /**
     * Compares the current plugin version with the latest version from GitHub.
     * @param latestVersion The latest version obtained from GitHub.
     */
    private void compareVersions(String latestVersion) {
        String currentVersion = main.getDescription().getVersion();

        // This is an exact string match: a tag "v1.2.0" against version "1.2.0" counts as
        // different. Both versions are then logged, whether the release is newer or older.
        if (currentVersion.equals(latestVersion)) {
            StringMethod.logInfo("%sYou have the latest update: %s%s", ANSI_GREEN, latestVersion, ANSI_RESET);
        } else {
            StringMethod.logInfo("%sYour version: %s%s", ANSI_RED, currentVersion, ANSI_RESET);
            StringMethod.logInfo("%sLatest version: %s%s", ANSI_RED, latestVersion, ANSI_RESET);
        }
    }
}

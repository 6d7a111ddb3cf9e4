// Stand-in for the GitHub releases API, not the real service: answers GET /repos/<owner>/<repo>/releases/latest
// with the last tag given, on this machine only. Usage: ReleasesApi <port> <owner>/<repo> <tag>...
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public final class ReleasesApi {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], Arrays.asList(args).subList(2, args.length));
        System.out.println("Releases stand-in for " + args[1] + " on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, String repository, List<String> tags) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean latest = exchange.getRequestMethod().equals("GET") && !tags.isEmpty()
                    && exchange.getRequestURI().getPath().equals("/repos/" + repository + "/releases/latest");
            String tag = latest ? tags.get(tags.size() - 1).replace("\\", "\\\\").replace("\"", "\\\"") : "";
            byte[] body = (latest ? "{\"tag_name\":\"" + tag + "\"}" : "{\"message\":\"Not Found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(latest ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}

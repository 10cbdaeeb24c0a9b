// Stand-in for the blog's JSON feed server: serves the posts of a data file by category, on this machine.
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Run: java stubs/feed/FeedServer.java [port] [data file]. The data file, read anew on each request,
 * holds one post a line, oldest first: category, title and content (videoId:~~:status:~~:subtitle),
 * separated by tabs. GET .../CATEGORY/?alt=json&max-results=N answers
 * {"feed":{"entry":[{"title":{"$t":..},"content":{"$t":..}},..]}}, newest first and at most N posts,
 * with no "entry" when the category has none.
 */
public class FeedServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/feed/posts.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String category = exchange.getRequestURI().getPath().replaceAll(".*/([^/]+)/?$", "$1");
            String query = exchange.getRequestURI().getQuery();
            int max = Integer.MAX_VALUE;
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("max-results=")) {
                    max = Integer.parseInt(param.substring("max-results=".length()));
                }
            }
            List<String> lines = Files.readAllLines(data, UTF_8);
            List<String> entries = new ArrayList<>();
            for (int i = lines.size() - 1; i >= 0 && entries.size() < max; i--) {
                String[] post = lines.get(i).split("\t", 3);
                if (post.length == 3 && post[0].equals(category)) {
                    entries.add("{\"title\":{\"$t\":" + quote(post[1]) + "},\"content\":{\"$t\":" + quote(post[2]) + "}}");
                }
            }
            String feed = entries.isEmpty() ? "{}" : "{\"entry\":[" + String.join(",", entries) + "]}";
            byte[] body = ("{\"feed\":" + feed + "}").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Feed stand-in on http://localhost:" + port + "/, posts from " + data);
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}

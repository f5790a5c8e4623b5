// Stand-in for the quotes site (R.string.siteUrl), which these machines cannot reach. It listens
// on this machine and answers GET site/get_updates/<a>/<q> with the authors whose web id is above
// a and the quotes whose web id is above q, taken from data.json beside it, and serves the author
// pictures in uploads/authors/ under global/uploads/authors/.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SiteServer {
    public static final int PORT = 8765;
    private static final Path DIR = Paths.get("stubs", "site");

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/site/get_updates/", SiteServer::getUpdates);
        server.createContext("/global/uploads/authors/", SiteServer::authorPicture);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Site stand-in at http://localhost:" + PORT + "/");
    }

    private static void getUpdates(HttpExchange exchange) throws IOException {
        String[] ids = exchange.getRequestURI().getPath().substring("/site/get_updates/".length()).split("/");
        try {
            int lastAuthor = Integer.parseInt(ids[0]);
            int lastQuote = Integer.parseInt(ids[1]);
            JSONObject data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject();
            answer.put("authors", newer(data.getJSONArray("authors"), "au_web_id", lastAuthor));
            answer.put("quotes", newer(data.getJSONArray("quotes"), "qu_web_id", lastQuote));
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONArray newer(JSONArray rows, String idKey, int last) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getInt(idKey) > last)
                result.put(rows.getJSONObject(i));
        return result;
    }

    private static void authorPicture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/global/uploads/authors/".length());
        Path file = DIR.resolve("uploads").resolve("authors").resolve(name).normalize();
        if (name.contains("/") || !Files.isRegularFile(file))
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

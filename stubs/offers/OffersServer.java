// Stand-in for the offers web API: a local HTTP server that answers the app's offer query from
// offers.json beside this file, and serves offer.png as every offer's picture.
package offers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class OffersServer {
    private static final String DIR = "stubs/offers/";

    /** Starts the server on this machine's loopback address and port (0: a free one); gives its base URL. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", OffersServer::answer);
        server.start();
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        if (exchange.getRequestURI().getPath().endsWith("offer.png")) {
            body = Files.readAllBytes(Paths.get(DIR + "offer.png"));
        } else {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String affiliate = query.get("affiliateid");
            if (affiliate == null || affiliate.isEmpty()) {
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
                return;
            }
            JsonArray offers = new JsonArray();
            try (FileReader data = new FileReader(DIR + "offers.json")) {
                for (JsonElement element : new JsonParser().parse(data).getAsJsonArray()) {
                    JsonObject offer = element.getAsJsonObject();
                    if (offer.remove("countries").getAsJsonArray().contains(new JsonPrimitive(String.valueOf(query.get("country"))))
                            && offer.remove("devices").getAsJsonArray().contains(new JsonPrimitive(String.valueOf(query.get("device"))))) {
                        offer.addProperty("picture", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/offer.png");
                        offer.addProperty("link", offer.remove("url").getAsString() + "?aff_id=" + affiliate + "&aff_sub3=" + query.get("aff_sub3"));
                        offers.add(offer);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("offers", offers);
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the Taobao open platform (TOP) server: answers taobao.trades.sold.get and
// taobao.trade.fullinfo.get from a JSON data file, read anew on every call.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopServer {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("top.port", 8090), System.getProperty("top.data", "stubs/hosts/trades.json"));
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            JsonObject answer;
            try {
                answer = answer(form(exchange), new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), JsonObject.class));
            } catch (Exception e) {
                answer = error(15, "Remote service error: " + e);
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /**
     * Only app_key and session are compared here, and no sign or timestamp is checked, unlike the
     * real TOP gateway, which rejects calls lacking a valid signature made with the app secret.
     */
    private static JsonObject answer(Map<String, String> p, JsonObject data) throws Exception {
        if (!data.get("app_key").getAsString().equals(p.get("app_key"))) {
            return error(29, "Invalid app Key");
        }
        if (!data.get("session").getAsString().equals(p.get("session"))) {
            return error(27, "Invalid session");
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
        List<String> fields = Arrays.asList(p.getOrDefault("fields", "").replace(" ", "").split(","));
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("trades")) {
            JsonObject trade = e.getAsJsonObject().deepCopy();
            long created = System.currentTimeMillis() - trade.remove("days_ago").getAsLong() * 86400000L;
            trade.addProperty("created", format.format(created));
            if ("taobao.trade.fullinfo.get".equals(p.get("method")) ? trade.get("tid").getAsString().equals(p.get("tid"))
                    : trade.get("status").getAsString().equals(p.get("status"))
                    && created >= format.parse(p.get("start_created")).getTime() && created <= format.parse(p.get("end_created")).getTime()
                    && (!p.containsKey("buyer_nick") || trade.get("buyer_nick").getAsString().equals(p.get("buyer_nick")))) {
                JsonObject picked = new JsonObject();
                trade.entrySet().stream().filter(f -> fields.contains(f.getKey())).forEach(f -> picked.add(f.getKey(), f.getValue()));
                found.add(picked);
            }
        }
        JsonObject body = new JsonObject();
        JsonObject answer = new JsonObject();
        if ("taobao.trade.fullinfo.get".equals(p.get("method"))) {
            if (found.size() == 0) {
                return error(15, "Remote service error: trade " + p.get("tid") + " does not exist");
            }
            body.add("trade", found.get(0));
            answer.add("trade_fullinfo_get_response", body);
        } else {
            int size = Integer.parseInt(p.getOrDefault("page_size", "40"));
            int from = (Integer.parseInt(p.getOrDefault("page_no", "1")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, found.size()); i++) {
                page.add(found.get(i));
            }
            JsonObject trades = new JsonObject();
            trades.add("trade", page);
            if (page.size() > 0) {
                body.add("trades", trades);
            }
            body.addProperty("has_next", from + size < found.size());
            answer.add("trades_sold_get_response", body);
        }
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("error_response", error);
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}

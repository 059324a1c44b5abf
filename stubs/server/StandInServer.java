package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's TV server, which can't be had here. It serves the seven paths of
 * ApiClient.CMDApiClientInterface under /andrtv_web/UK on a loopback port, reads the JSON in the
 * query parameter P1 and answers with the JSON keys of the app's models. Subscribers, categories
 * and channels come from data.json beside this file; tokens and viewing sessions live in memory.
 */
public class StandInServer {

    public static final String PATH = "/andrtv_web/UK";

    private final JsonObject data;
    /** Issued access token to the subscriber it was issued for. */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Open viewing session to the token that opened it. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;

    /** Starts serving at once; port 0 takes a free one. */
    public StandInServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PATH + "/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public boolean hasSession(String sessUid) {
        return sessions.containsKey(sessUid);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject request = JsonParser.parseString(param(exchange.getRequestURI().getRawQuery(), "P1")).getAsJsonObject();
        JsonObject answer;
        switch (path.substring(PATH.length())) {
            case "/doLogin3.awp": answer = login(request); break;
            case "/checkToken3.awp": answer = checkToken(request); break;
            case "/getCatsEs.awp": answer = categories(request, "ES"); break;
            case "/getCatsNoes.awp": answer = categories(request, "NOES"); break;
            case "/getChansEs2.awp": answer = channels(request, "ES"); break;
            case "/getChansNoes2.awp": answer = channels(request, "NOES"); break;
            case "/closeSess2.awp": answer = closeSession(request); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "{}";
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject retval(String retval) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retval", retval);
        return answer;
    }

    private JsonObject login(JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("subscribers")) {
            JsonObject subscriber = element.getAsJsonObject();
            if (text(subscriber, "id").equals(text(request, "userId"))
                    && text(subscriber, "password").equals(text(request, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, subscriber);
                JsonObject answer = retval("1");
                answer.addProperty("access_token", token);
                answer.addProperty("country", text(subscriber, "country"));
                return answer;
            }
        }
        JsonObject answer = retval("0");
        answer.addProperty("errorMsg", "Wrong subscriber id or password");
        return answer;
    }

    private JsonObject checkToken(JsonObject request) {
        JsonObject subscriber = tokens.get(text(request, "accToken"));
        if (subscriber == null) {
            return retval("0");
        }
        JsonObject answer = retval("1");
        answer.addProperty("country", text(subscriber, "country"));
        return answer;
    }

    /** A valid token gets the group's categories as "data"; any other gets no "data". */
    private JsonObject categories(JsonObject request, String group) {
        JsonObject answer = new JsonObject();
        if (tokens.containsKey(text(request, "accToken"))) {
            JsonArray categories = new JsonArray();
            for (JsonElement element : data.getAsJsonObject("categories").getAsJsonArray(group)) {
                JsonObject category = new JsonObject();
                category.addProperty("catId", text(element.getAsJsonObject(), "catId"));
                category.addProperty("catName", text(element.getAsJsonObject(), "catName"));
                categories.add(category);
            }
            answer.add("data", categories);
        }
        return answer;
    }

    /**
     * Opens a viewing session on the category's channels. "data" is always sent, empty on a
     * refusal, whose errorMsg lines are separated by ';'.
     */
    private JsonObject channels(JsonObject request, String group) {
        String token = text(request, "accToken");
        JsonObject category = null;
        for (JsonElement element : data.getAsJsonObject("categories").getAsJsonArray(group)) {
            if (text(element.getAsJsonObject(), "catId").equals(text(request, "catCode"))) {
                category = element.getAsJsonObject();
                break;
            }
        }
        JsonObject answer = new JsonObject();
        JsonObject chans = new JsonObject();
        answer.add("data", chans);
        if (!tokens.containsKey(token) || category == null) {
            answer.addProperty("opStatus", "0");
            answer.addProperty("errorMsg", tokens.containsKey(token)
                    ? "Unknown category;Please choose another one"
                    : "Your session has expired;Please log in again");
            chans.add("chans", new JsonArray());
        } else {
            String sessUid = UUID.randomUUID().toString();
            sessions.put(sessUid, token);
            answer.addProperty("opStatus", "1");
            answer.addProperty("sessUid", sessUid);
            chans.add("chans", category.getAsJsonArray("chans"));
        }
        return answer;
    }

    private JsonObject closeSession(JsonObject request) {
        boolean closed = sessions.remove(text(request, "sessUid"), text(request, "accToken"));
        return retval(closed ? "1" : "0");
    }
}

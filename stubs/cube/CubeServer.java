/*
 * Stand-in for the card-reader library's merchant back end ("Cube", a server that is not rebuilt): JSON-RPC 2.0
 * over plain HTTP on loopback, one merchant account. Each request is POST /<service> with
 * {"jsonrpc": "2.0", "id": n, "method": m, "params": {...}}; the answer is {"jsonrpc", "id", "result"} or
 * {"jsonrpc", "id", "error": {"code", "message", "data": {"user_message"}}}. It serves
 * - auth/login with the account's username and password, or with the sign-in access token it was given: the
 *   merchant (merchant_code, business_name, country, currency, mcc), its feature settings and a new session token
 *   (access_token); other credentials give error -32003;
 * - auth/logout: ends the session named by the Authorization header ("Bearer <token>");
 * - settings/update_settings: merges params.settings.feature_settings into the merchant's feature settings and
 *   answers the reader configuration ({"feature_settings": {...}}) after the change;
 * - settings/get_activation_code: the merchant's card-reader activation code ({"activation_code": "..."}), made
 *   when the server starts.
 * Requests other than login need an Authorization header naming a live session (a session token, or the sign-in
 * token after a login with it): else error 401. It keeps each request it was sent (service, method, header, body).
 * Started by the tests: new CubeServer(username, password, accessToken, merchantCode, country, currency).start(),
 * then getUrl() is the environment's API URL.
 */
package cube;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CubeServer {

    /** The back end's code for refused credentials. */
    public static final int ERROR_INVALID_CREDENTIALS = -32003;

    /** The back end's code for a request without a live session. */
    public static final int ERROR_INVALID_SESSION = 401;

    public static final int ERROR_METHOD_NOT_FOUND = -32601;

    /** One request as it arrived. */
    public static final class Request {
        public final String service;
        public final String method;
        public final String authorization;
        public final JsonObject body;

        Request(String service, String method, String authorization, JsonObject body) {
            this.service = service;
            this.method = method;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private final String username;
    private final String password;
    private final String accessToken;
    private final JsonObject merchant = new JsonObject();
    private final JsonObject featureSettings = new JsonObject();
    private final String activationCode = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public CubeServer(String username, String password, String accessToken, String merchantCode, String country,
            String currency) {
        this.username = username;
        this.password = password;
        this.accessToken = accessToken;
        merchant.addProperty("merchant_code", merchantCode);
        merchant.addProperty("business_name", "Merchant " + merchantCode);
        merchant.addProperty("country", country);
        merchant.addProperty("currency", currency);
        merchant.addProperty("mcc", "5812");
        featureSettings.addProperty("reader_payment", "OFF");
    }

    public CubeServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The API base URL, with a trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The requests received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The merchant's feature setting as the back end holds it. */
    public synchronized String getFeatureSetting(String feature) {
        JsonElement value = featureSettings.get(feature);
        return value == null ? null : value.getAsString();
    }

    /** The live sessions' tokens. */
    public Set<String> getSessions() {
        return Collections.unmodifiableSet(sessions);
    }

    public String getActivationCode() {
        return activationCode;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            String service = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject body;
            try (InputStream in = exchange.getRequestBody()) {
                body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}");
                return;
            }
            String method = body.has("method") ? body.get("method").getAsString() : "";
            requests.add(new Request(service, method, authorization, body));
            JsonObject params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();

            JsonObject answer = new JsonObject();
            answer.addProperty("jsonrpc", "2.0");
            answer.add("id", body.get("id"));
            String call = service + "/" + method;
            if (call.equals("auth/login")) {
                login(params, answer);
            } else if (!sessions.contains(sessionToken(authorization))) {
                error(answer, ERROR_INVALID_SESSION, "Invalid session", "Please log in again.");
            } else if (call.equals("auth/logout")) {
                sessions.remove(sessionToken(authorization));
                answer.addProperty("result", "ok");
            } else if (call.equals("settings/update_settings")) {
                answer.add("result", updateSettings(params));
            } else if (call.equals("settings/get_activation_code")) {
                JsonObject result = new JsonObject();
                result.addProperty("activation_code", activationCode);
                answer.add("result", result);
            } else {
                error(answer, ERROR_METHOD_NOT_FOUND, "Method not found: " + call, "Unknown request.");
            }
            send(exchange, 200, answer.toString());
        } finally {
            exchange.close();
        }
    }

    private void login(JsonObject params, JsonObject answer) {
        String session;
        if (params.has("access_token")) {
            String token = params.get("access_token").getAsString();
            if (!token.equals(accessToken)) {
                error(answer, ERROR_INVALID_CREDENTIALS, "Invalid access token", "Please sign in again.");
                return;
            }
            session = token;
        } else if (params.has("username") && params.has("password")
                && username.equals(params.get("username").getAsString())
                && password.equals(params.get("password").getAsString())) {
            session = UUID.randomUUID().toString();
        } else {
            error(answer, ERROR_INVALID_CREDENTIALS, "Invalid credentials", "Wrong e-mail address or password.");
            return;
        }
        sessions.add(session);
        JsonObject result = merchant.deepCopy();
        synchronized (this) {
            result.add("feature_settings", featureSettings.deepCopy());
        }
        result.addProperty("access_token", session);
        answer.add("result", result);
    }

    private synchronized JsonObject updateSettings(JsonObject params) {
        JsonObject settings = params.has("settings") ? params.getAsJsonObject("settings") : new JsonObject();
        if (settings.has("feature_settings")) {
            for (Map.Entry<String, JsonElement> entry : settings.getAsJsonObject("feature_settings").entrySet()) {
                featureSettings.add(entry.getKey(), entry.getValue());
            }
        }
        JsonObject configuration = new JsonObject();
        configuration.add("feature_settings", featureSettings.deepCopy());
        return configuration;
    }

    private static String sessionToken(String authorization) {
        if (authorization == null) {
            return "";
        }
        return authorization.startsWith("Bearer ") ? authorization.substring("Bearer ".length()) : authorization;
    }

    private static void error(JsonObject answer, int code, String message, String userMessage) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("user_message", userMessage);
        error.add("data", data);
        answer.add("error", error);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the sign-in (OpenID Connect) server of com.fenvevo.identity (a sign-in service is not rebuilt): a
 * plain HTTPS server on loopback with one account. It serves
 * - the discovery document (GET /.well-known/openid-configuration);
 * - the sign-in step in place of the browser's login page: the authorization URL posted with the account's
 *   username and password redirects to the request's redirect URI with a one-time code (kept with the request's
 *   client, redirect URI and PKCE challenge), any other password with error=access_denied;
 * - the token endpoint: an authorization code with its PKCE verifier, or a refresh token, gives a new access and
 *   refresh token (JSON, no id_token); anything else gives 400 invalid_grant;
 * - the legacy-login pre-auth (POST /api/v1/compat/preauth, a Bearer token and the account's credentials as JSON):
 *   a login hint, or 401 for other credentials.
 * The TLS context (key and certificate for 127.0.0.1) is the caller's: the app's OpenID client speaks https only.
 * Started by the tests: new SignInServer(sslContext, username, password).start(), then getUrl().
 */
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class SignInServer {

    /** What an authorization code was issued for. */
    private static final class Grant {
        final String clientId;
        final String redirectUri;
        final String codeChallenge;
        final String codeChallengeMethod;

        Grant(String clientId, String redirectUri, String codeChallenge, String codeChallengeMethod) {
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.codeChallenge = codeChallenge;
            this.codeChallengeMethod = codeChallengeMethod;
        }
    }

    private final SSLContext sslContext;
    private final String username;
    private final String password;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private HttpsServer server;

    public SignInServer(SSLContext sslContext, String username, String password) {
        this.sslContext = sslContext;
        this.username = username;
        this.password = password;
    }

    public SignInServer start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The issuer and API base, with a trailing slash. */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.equals("/.well-known/openid-configuration")) {
                discovery(exchange);
            } else if ("POST".equals(method) && path.equals("/oauth2/auth")) {
                authorize(exchange);
            } else if ("POST".equals(method) && path.equals("/oauth2/token")) {
                token(exchange);
            } else if ("POST".equals(method) && path.equals("/api/v1/compat/preauth")) {
                preAuth(exchange);
            } else {
                send(exchange, 404, "{\"error\":\"not_found\"}");
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The discovery names a jwks_uri at oauth2/keys and RS256 id_token signing, but handle answers
     * 404 for that path and token never returns a signed token, whereas an OpenID provider serves
     * its signing keys at the jwks_uri it advertises.
     */
    private void discovery(HttpExchange exchange) throws IOException {
        String url = getUrl();
        send(exchange, 200, "{\"issuer\":\"" + url + "\","
                + "\"authorization_endpoint\":\"" + url + "oauth2/auth\","
                + "\"token_endpoint\":\"" + url + "oauth2/token\","
                + "\"jwks_uri\":\"" + url + "oauth2/keys\","
                + "\"response_types_supported\":[\"code\"],"
                + "\"subject_types_supported\":[\"public\"],"
                + "\"id_token_signing_alg_values_supported\":[\"RS256\"],"
                + "\"code_challenge_methods_supported\":[\"S256\",\"plain\"]}");
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> login = form(body(exchange));
        String redirectUri = request.get("redirect_uri");
        // Only the redirect URI and response_type are checked here: scope and nonce are never
        // read, where an OpenID provider requires scope openid and returns the nonce inside the id
        // token.
        if (redirectUri == null || !"code".equals(request.get("response_type"))) {
            send(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String state = request.get("state");
        String location;
        if (username.equals(login.get("username")) && password.equals(login.get("password"))) {
            String code = newToken();
            codes.put(code, new Grant(request.get("client_id"), redirectUri, request.get("code_challenge"),
                    request.get("code_challenge_method")));
            location = redirectUri + "?code=" + code;
        } else {
            location = redirectUri + "?error=access_denied";
        }
        if (state != null) {
            location += "&state=" + URLEncoder.encode(state, "UTF-8");
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> request = form(body(exchange));
        String grantType = request.get("grant_type");
        boolean granted = false;
        if ("authorization_code".equals(grantType)) {
            Grant grant = codes.remove(String.valueOf(request.get("code")));
            granted = grant != null
                    && String.valueOf(grant.clientId).equals(request.get("client_id"))
                    && grant.redirectUri.equals(request.get("redirect_uri"))
                    && verifies(grant, request.get("code_verifier"));
        } else if ("refresh_token".equals(grantType)) {
            granted = refreshTokens.remove(String.valueOf(request.get("refresh_token"))) != null;
        }
        if (!granted) {
            send(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String accessToken = newToken();
        String refreshToken = newToken();
        refreshTokens.put(refreshToken, accessToken);
        send(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\","
                + "\"expires_in\":3600,\"refresh_token\":\"" + refreshToken + "\"}");
    }

    private static boolean verifies(Grant grant, String codeVerifier) {
        if (grant.codeChallenge == null) {
            return codeVerifier == null;
        }
        if (codeVerifier == null) {
            return false;
        }
        // A challenge sent without code_challenge_method is checked as S256 here, whereas PKCE
        // defines an absent method as plain, so a verifier equal to its own challenge passes only
        // when plain is sent explicitly.
        if ("plain".equals(grant.codeChallengeMethod)) {
            return grant.codeChallenge.equals(codeVerifier);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return grant.codeChallenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    private void preAuth(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String body = body(exchange);
        boolean bearer = authorization != null && authorization.startsWith("Bearer ")
                && authorization.length() > "Bearer ".length();
        if (bearer && username.equals(jsonString(body, "username")) && password.equals(jsonString(body, "password"))) {
            send(exchange, 200, "{\"hint\":\"" + newToken() + "\"}");
        } else {
            send(exchange, 401, "{\"error\":\"invalid_grant\"}");
        }
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    /** A string member of a flat JSON object (the pre-auth body), unescaped for quotes and backslashes. */
    private static String jsonString(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

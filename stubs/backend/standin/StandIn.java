// Stand-in for the app's backend and Google's web map APIs: a small HTTP server on localhost.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Routes each request by method and path (case-insensitive, as the real server does) to Backend or
 * Maps. Calls under api/hire, api/trip and ValidateUser need a Bearer token from POST /token.
 * Control calls for the programs around the app live under /standin/.
 */
public final class StandIn {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return raw(status, GSON.toJson(value));
        }

        static Reply raw(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A refused request; answered as {"Message": message} with the status. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What an action gets: the query and form fields (names case-insensitive), the signed-in user, the server's own base URL. */
    static final class Call {
        final Map<String, String> params;
        final Backend.User user;
        final String base;

        Call(Map<String, String> params, Backend.User user, String base) {
            this.params = params;
            this.user = user;
            this.base = base;
        }
    }

    interface Action {
        Reply run(Call call) throws IOException;
    }

    private final Backend backend;
    private final Map<String, Action> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private StandIn(Backend backend) {
        this.backend = backend;
        // Accounts
        on("POST", "/token", c -> backend.token(c.params));
        on("POST", "/api/Account/ValidateUser", c -> Reply.json(200, true));
        on("POST", "/api/Account/ValidatePhoneNumber", c -> backend.validatePhoneNumber(c.params));
        on("POST", "/api/Account/GetPhoneNumberToken", c -> backend.getPhoneNumberToken(c.params));
        on("POST", "/api/Account/Register", c -> backend.register(c.params));
        on("POST", "/api/Account/ForgotPassword", c -> backend.forgotPassword(c.params));
        on("POST", "/api/Account/ValidateToken", c -> backend.validateToken(c.params));
        on("POST", "/api/Account/ResetPassword", c -> backend.resetPassword(c.params));
        // Taxis and hires
        on("GET", "/api/hire/Classes", c -> backend.classes(c.base));
        on("GET", "/api/hire/DefaultClass", c -> backend.defaultClass());
        on("POST", "/api/hire/FindTaxi", c -> backend.findTaxi(c.params));
        on("GET", "/api/hire/Estimate", c -> backend.estimate(c.params));
        on("POST", "/api/hire/VerifyPromoCode", c -> backend.verifyPromoCode(c.params));
        on("POST", "/api/hire/BookMyCab", c -> backend.book(c.user, c.params));
        on("POST", "/api/hire/CheckStatus", c -> backend.checkStatus(c.user, c.params));
        on("GET", "/api/hire/GetRideLocation", c -> backend.rideLocation(c.user, c.params));
        on("POST", "/api/hire/Cancel", c -> backend.cancel(c.user, c.params));
        on("GET", "/api/hire/HireInfo", c -> backend.hireInfo(c.user, c.params));
        on("GET", "/api/hire/MyTrips", c -> backend.myTrips(c.user, c.params));
        on("GET", "/api/trip/MyFavorite", c -> Reply.json(200, new ArrayList<Object>()));
        // Google web calls
        on("GET", "/maps/api/place/autocomplete/json", c -> Maps.autocomplete(backend.places(), c.params));
        on("GET", "/maps/api/place/details/json", c -> Maps.details(backend.places(), c.params));
        on("GET", "/maps/api/directions/json", c -> Maps.directions(c.params, backend.citySpeedKmh()));
        // Control calls: the SMS gateway, the driver's app, test isolation
        on("GET", "/standin/sms", c -> backend.sms(c.params));
        for (String action : new String[]{"accept", "reject", "arrive", "pickup", "complete", "move"}) {
            on("POST", "/standin/driver/" + action, c -> backend.driver(action, c.params));
        }
        on("POST", "/standin/reset", c -> {
            backend.reset();
            return Reply.text(200, "reset");
        });
    }

    private void on(String method, String path, Action action) {
        routes.put(method + " " + path.toLowerCase(Locale.ROOT), action);
    }

    /** Loads the seed and serves on localhost:port (0 picks a free port). */
    public static StandIn start(int port, Path seed) throws IOException {
        StandIn standIn = new StandIn(new Backend(seed));
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin");
            thread.setDaemon(true);
            return thread;
        });
        standIn.server.setExecutor(standIn.executor);
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("standin.port", 8089);
        Path seed = Paths.get(System.getProperty("standin.seed", "stubs/backend/seed.json"));
        StandIn standIn = start(port, seed);
        System.out.println("Backend stand-in listening on http://localhost:" + standIn.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Refusal refusal) {
            reply = Reply.json(refusal.status, Backend.map("Message", refusal.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Backend.map("Message", "An error has occurred."));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        if (method.equals("GET") && path.startsWith("/images/")) {
            return backend.image(path.substring("/images/".length()));
        }
        Action action = routes.get(method + " " + path);
        if (action == null) {
            for (String key : routes.keySet()) {
                if (key.endsWith(" " + path)) {
                    throw new Refusal(405, "The requested resource does not support http method '" + method + "'.");
                }
            }
            throw new Refusal(404, "No HTTP resource was found that matches the request URI '" + exchange.getRequestURI() + "'.");
        }
        Backend.User user = null;
        if (path.startsWith("/api/hire/") || path.startsWith("/api/trip/") || path.equals("/api/account/validateuser")) {
            user = backend.user(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                throw new Refusal(401, "Authorization has been denied for this request.");
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
        return action.run(new Call(params(exchange), user, base));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A width x height PNG of one colour (0xRRGGBB), for the class images. */
    static byte[] png(int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}

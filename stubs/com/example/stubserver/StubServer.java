/*
 * Stand-in for the business servers that the app calls (not part of the app). It runs on this
 * machine: HTTP on ports 80, 5903 and 9090 and HTTPS on 443 of one loopback address, which the
 * build's hosts file gives to every host that the code names (see StubSetup). It answers the start
 * path itself (BusinessRoutes, with the users and data of stubserver-data.json), the user's own
 * calls (UserRoutes), the file uploads and downloads (FileRoutes), the inspection jobs' sync
 * (InspectionRoutes), the work uploads (WorkRoutes) and, as the chat server, XMPP on the address
 * and port that ConnectManager names (XmppPeer); tests add their own routes with route().
 *
 * One instance serves the whole JVM. Robolectric loads test code in sandbox class loaders, so the
 * static methods here hand on to the copy of this class that the system class loader holds, and
 * only JDK types (String, Map, HttpHandler) cross between the two.
 */
package com.example.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The folder that StubSetup fills in the build: address, hosts, keystore. */
    public static final String DIR_PROPERTY = "stubserver.dir";
    static final String PASSWORD = "changeit";
    private static final int HTTPS_PORT = 443;
    private static final int[] HTTP_PORTS = {80, 5903, 9090};

    // (an exchange's attributes are shared by all exchanges of its context, so not there)
    private static final Map<HttpExchange, String> BODIES = Collections.synchronizedMap(new WeakHashMap<>());

    // state of the serving copy (the system class loader's)
    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();
    private static BusinessRoutes business;
    private static FileRoutes files;
    private static String address;

    private StubServer() {
    }

    // ---- API ------------------------------------------------------------------------------

    /**
     * Starts the stand-in once for this JVM (later calls return at once) and returns the loopback
     * address that it listens on.
     */
    public static String start() {
        return (String) call("start");
    }

    /**
     * Serves method (GET, POST, ... or "*") on path (any host) with handler; a path ending in "*"
     * serves every path that begins with what precedes it, the longest such prefix winning. A
     * later route for the same method and path replaces the earlier one. Starts the stand-in.
     */
    public static void route(String method, String path, HttpHandler handler) {
        call("route", method, path, handler);
    }

    /** Adds or replaces (by staffId) a user, given as a JSON object in the data file's form. */
    public static void addUser(String userJson) {
        call("addUser", userJson);
    }

    /**
     * Adds data at run time in the data file's form: key "appRelease" (replaces the release),
     * "h5Apps" or "notices" (one more), value a JSON object.
     */
    public static void addData(String key, String json) {
        call("addData", key, json);
    }

    /** Keeps a file (a release's package, say) and returns the path that serves it on any host: /files/<id>/<name>. */
    public static String addFile(String name, byte[] bytes) {
        return (String) call("addFile", name, bytes);
    }

    /** The last SMS code sent to this phone and not used yet, or null (what the user would read). */
    public static String smsCode(String phone) {
        return (String) call("smsCode", phone);
    }

    // ---- helpers for handlers --------------------------------------------------------------

    /** The request's parameters: query, then a form or JSON object body (body values win). */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = body(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.trim().startsWith("{")) {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        return params;
    }

    /** The request body as text; read once and kept for the exchange. */
    public static String body(HttpExchange exchange) throws IOException {
        String kept = BODIES.get(exchange);
        if (kept == null) {
            kept = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            BODIES.put(exchange, kept);
        }
        return kept;
    }

    /** Sends value (a JSON text, or an object that Gson writes) with HTTP status 200. */
    public static void json(HttpExchange exchange, Object value) throws IOException {
        String text = value instanceof String ? (String) value : new Gson().toJson(value);
        send(exchange, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The business servers' common answer: {"status":..,"code":..,"message":..,"data":..}. */
    public static Map<String, Object> result(int status, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("code", String.valueOf(status));
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- serving copy ------------------------------------------------------------------------

    private static Object call(String op, Object... args) {
        Class<?> core;
        try {
            core = Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            core = StubServer.class;
        }
        if (core == StubServer.class) {
            return dispatch(op, args);
        }
        try {
            return core.getMethod("dispatch", String.class, Object[].class).invoke(null, op, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Entry of the serving copy; called through call(). */
    public static synchronized Object dispatch(String op, Object[] args) {
        String started = startHere();
        switch (op) {
            case "start":
                return started;
            case "route":
                put((String) args[0], (String) args[1], (HttpHandler) args[2]);
                return null;
            case "addUser":
                business.addUser(JsonParser.parseString((String) args[0]).getAsJsonObject());
                return null;
            case "addData":
                business.addData((String) args[0], JsonParser.parseString((String) args[1]).getAsJsonObject());
                return null;
            case "addFile":
                return files.keep("", (String) args[0], (byte[]) args[1]);
            case "smsCode":
                return business.smsCode((String) args[0]);
            default:
                throw new IllegalArgumentException(op);
        }
    }

    static void put(String method, String path, HttpHandler handler) {
        ROUTES.put(method.toUpperCase() + " " + (path.startsWith("/") ? path : "/" + path), handler);
    }

    private static String startHere() {
        if (address != null) {
            return address;
        }
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null) {
            throw new IllegalStateException("-D" + DIR_PROPERTY + " is not set (the build sets it for tests)");
        }
        try {
            Properties setup = new Properties();
            try (InputStream in = new FileInputStream(new File(dir, "stubserver.properties"))) {
                setup.load(in);
            }
            String host = setup.getProperty("address");
            business = new BusinessRoutes();
            business.install();
            files = new FileRoutes(business);
            files.install();
            new UserRoutes(business).install();
            InspectionRoutes inspection = new InspectionRoutes(business);
            inspection.install();
            new WorkRoutes(business, inspection).install();
            SSLContext ssl = sslContext(new File(dir, "server.p12"));
            // The servers' threads inherit daemon status from the thread that starts them, so
            // they never keep the JVM alive.
            Exception[] failure = new Exception[1];
            Thread starter = new Thread(() -> {
                try {
                    ExecutorService pool = Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver");
                        t.setDaemon(true);
                        return t;
                    });
                    InetAddress ip = InetAddress.getByName(host);
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, HTTPS_PORT), 50);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    SERVERS.add(https);
                    for (int port : HTTP_PORTS) {
                        SERVERS.add(HttpServer.create(new InetSocketAddress(ip, port), 50));
                    }
                    for (HttpServer server : SERVERS) {
                        server.createContext("/", StubServer::handle);
                        server.setExecutor(pool);
                        server.start();
                    }
                } catch (Exception e) {
                    failure[0] = e;
                }
            }, "stubserver-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            if (failure[0] != null) {
                throw failure[0];
            }
            new XmppPeer(com.selnedor.openfire.util.ConnectManager.HOST, com.selnedor.openfire.util.ConnectManager.PORT,
                    business::xmppLogin);
            address = host;
            return address;
        } catch (Exception e) {
            for (HttpServer server : SERVERS) {
                server.stop(0);
            }
            SERVERS.clear();
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD.toCharArray());
        // Robolectric puts Conscrypt first among the providers during each test; the JDK's own TLS
        // then fails to initialize (its EC parameters go to Conscrypt). So the server takes a
        // Conscrypt provider of its own where the class path has one (tests), else the JDK's.
        SSLContext context;
        try {
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            context = SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException e) {
            context = SSLContext.getInstance("TLS", "SunJSSE");
        }
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            HttpHandler handler = find(exchange.getRequestMethod().toUpperCase(), exchange.getRequestURI().getPath());
            if (handler == null) {
                byte[] body = new Gson().toJson(result(404, "no such interface: " + exchange.getRequestURI().getPath(), null))
                        .getBytes(StandardCharsets.UTF_8);
                send(exchange, 404, "application/json;charset=UTF-8", body);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            byte[] body = new Gson().toJson(result(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
            send(exchange, 500, "application/json;charset=UTF-8", body);
        } finally {
            exchange.close();
        }
    }

    private static HttpHandler find(String method, String path) {
        for (String key : new String[]{method + " " + path, "* " + path}) {
            HttpHandler exact = ROUTES.get(key);
            if (exact != null) {
                return exact;
            }
        }
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> entry : ROUTES.entrySet()) {
            String key = entry.getKey();
            int space = key.indexOf(' ');
            String keyMethod = key.substring(0, space);
            String keyPath = key.substring(space + 1);
            if (keyPath.endsWith("*") && (keyMethod.equals(method) || keyMethod.equals("*"))) {
                String prefix = keyPath.substring(0, keyPath.length() - 1);
                if (path.startsWith(prefix) && prefix.length() > bestLength) {
                    best = entry.getValue();
                    bestLength = prefix.length();
                }
            }
        }
        return best;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

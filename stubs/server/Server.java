// Stands in for the app's back-end (api.example, app-server.example, api.service.example): the /app/... JSON services,
// over HTTPS (port server.tls.port, 443 by default, key from the keystore server.keystore) and plain HTTP (the given port).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    /** The code the app's DeviceService treats as "login expired" (it then pops the login screen). */
    static final String LOGIN_EXPIRED = "1228";

    interface Route {
        JsonElement run(Req r) throws Fail;
    }

    static class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query and body parameters, uploaded files, the signed-in user if any. */
    static class Req {
        String path, base;
        final Map<String, String> q = new HashMap<>(), p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JsonObject user;
        String msg = "操作成功";

        String get(String k) {
            String v = p.get(k);
            if (v == null) v = q.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String what) throws Fail {
            String v = get(k);
            if (v.isEmpty()) throw new Fail("1", "请填写" + what);
            return v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double money(String k) throws Fail {
            try {
                return Double.parseDouble(get(k));
            } catch (NumberFormatException e) {
                throw new Fail("1", "金额不正确");
            }
        }
    }

    final Db db;
    final Path statics;
    final Path uploads;
    private final HttpServer http;
    private final HttpsServer https;
    private final WalletApi wallet;
    private final HomeApi home;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Server(int port) throws IOException {
        db = new Db(Paths.get(System.getProperty("server.seed", "stubs/server/seed.json")));
        statics = Paths.get(System.getProperty("server.static", "stubs/server/static")).toAbsolutePath();
        uploads = Files.createTempDirectory("server-files");
        new AccountApi(this);
        home = new HomeApi(this);
        wallet = new WalletApi(this);
        new CareApi(this);
        arRoutes();
        InetAddress address = InetAddress.getByName(System.getProperty("server.address", "127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress(address, port), 50);
        https = HttpsServer.create(new InetSocketAddress(address, Integer.getInteger("server.tls.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    /** The TLS context from the keystore that the build makes (its certificate names the app's hosts). */
    private static SSLContext tls() throws IOException {
        char[] pass = System.getProperty("server.keystore.password", "changeit").toCharArray();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("server.keystore", "target/tls.p12")))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, pass);
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(store, pass);
            // the JDK's own TLS, which its HttpsServer is written for (a test JVM may rank another provider first)
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Where the AR routes (ARManager's requests) go; seed.json holds their data under "ar". */
    private void arRoutes() {
        new ArRoutes(this);
    }

    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("[server] listening on " + System.getProperty("server.address", "127.0.0.1") + ":" + port + " and, with TLS, :" + Integer.getInteger("server.tls.port", 443));
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code the stand-in gateway sent to this mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (db) {
            return db.lastSms.get(mobile);
        }
    }

    /** The pay provider's notice that the order's Alipay/WeChat payment went through; no HTTP path leads here. */
    public void providerPaid(String orderno) {
        // In this stub the payment notice arrives as a direct method call. Alipay and WeChat Pay
        // instead send it as an HTTP request to the merchant's notify URL.
        synchronized (db) {
            try {
                wallet.thirdPaid(orderno);
            } catch (Fail f) {
                throw new IllegalStateException(f.getMessage());
            }
        }
    }

    /** Registers a handler for /app/PATH; open paths need no login. */
    void on(String path, boolean needsLogin, Route route) {
        routes.put(path, route);
        if (!needsLogin) open.add(path);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/app/")) {
                api(ex, path.substring(5));
            } else if (path.equals("/shopping/index.html")) {
                Map<String, String> q = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), q);
                String page;
                synchronized (db) {
                    page = home.shopPage(q);
                }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.path = path;
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "127.0.0.1:" + port() : host);
        form(ex.getRequestURI().getRawQuery(), r.q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        JsonObject out = new JsonObject();
        Route route = routes.get(path);
        try {
            if (route == null) throw new Fail("404", "接口不存在 (no such path)");
            JsonElement content;
            synchronized (db) {
                r.user = db.signedIn(r.q.get("cid"), r.q.get("ts"), r.q.get("cmdno"), r.q.get("sign"));
                if (r.user == null && !open.contains(path)) {
                    throw new Fail(LOGIN_EXPIRED, "登录信息已经过期，请重新登录");
                }
                content = route.run(r);
            }
            out.addProperty("code", "0");
            out.addProperty("message", r.msg);
            out.add("content", content == null ? new JsonObject() : content);
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("message", f.getMessage());
        }
        System.out.println("[server] " + ex.getRequestMethod() + " /app/" + path + " -> " + out.get("code").getAsString());
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded files under /files/, everything else from the static folder (downloads, pages, pictures). */
    private void file(HttpExchange ex, String path) throws IOException {
        String rel = URLDecoder.decode(path, StandardCharsets.UTF_8);
        Path root = rel.startsWith("/files/") ? uploads : statics;
        Path f = root.resolve((rel.startsWith("/files/") ? rel.substring(7) : rel.substring(1))).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = NAME.matcher(head), fn = FILENAME.matcher(head);
            if (n.find()) {
                if (fn.find()) {
                    r.files.put(n.group(1), data);
                    r.fileNames.put(n.group(1), fn.group(1));
                } else {
                    r.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Stores an uploaded part and answers the URL it is served under, or "" when none was sent. */
    String saveUpload(Req r, String part) throws Fail {
        byte[] data = r.files.get(part);
        if (data == null || data.length == 0) return "";
        String orig = r.fileNames.getOrDefault(part, "");
        String ext = orig.lastIndexOf('.') >= 0 ? orig.substring(orig.lastIndexOf('.')) : ".jpg";
        String name = db.nextId() + "-" + System.currentTimeMillis() + ext.replaceAll("[^A-Za-z0-9.]", "");
        try {
            Files.write(uploads.resolve(name), data);
        } catch (IOException e) {
            throw new Fail("500", "保存文件失败");
        }
        return r.base + "/files/" + name;
    }
}

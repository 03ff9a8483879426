/*
 * Stand-in for the news portal server that the app's main version calls. The real portal can't be
 * had, so this small server answers the app's form
 * POSTs to /api.php by their m/a fields (query string and body together), computing each reply from its
 * in-memory state (Portal), which starts from a JSON data file. It also serves every GET URL its replies
 * name: /img/<key> (uploaded pictures, else a generated placeholder), /audio/<id>.wav, /apk/<name>.apk,
 * /wap/<id>-<catid>.html, and the user agreement /statics/protocol/<lang>.html. It listens on 127.0.0.1
 * only and names no other host: its URLs use the Host the client called it by.
 *
 * Run: java portal.PortalServer <data file> <port, 0 = free> ; prints the port on the first line, then
 * "sms <phone> <code>" for each verification code it issues.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PortalServer {
    private final Portal portal;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private PortalServer(Portal portal, int port) throws IOException {
        this.portal = portal;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static PortalServer start(Path dataFile, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new PortalServer(new Portal(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)), port);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to this phone (register or forgotten password), or null. */
    public String lastSmsCode(String phone) { synchronized (portal) { return portal.lastSms.get(phone); } }

    /** The report payloads (the "data" field of m=report&a=report) received so far. */
    public List<String> reports() { synchronized (portal) { return new ArrayList<>(portal.reports); } }

    /** The feedback payloads received so far. */
    public List<String> feedback() { synchronized (portal) { return new ArrayList<>(portal.feedback); } }

    /** The editors' decision on an article: status 99 passed, 88 waiting, 66 refused with a reason. */
    public void review(int newsId, int status, String reason) {
        synchronized (portal) {
            Portal.Item it = portal.byId(newsId);
            it.status = status;
            it.refuseReason = reason;
        }
    }

    /** The decision on an account verification: 1 verified, 3 refused with a reason. */
    public void reviewUser(String phone, int verifyStatus, String reason) {
        synchronized (portal) {
            Portal.User u = portal.users.get(phone);
            u.verify = verifyStatus;
            u.verifyReason = reason;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            String path = ex.getRequestURI().getPath();
            Portal.Reply r;
            synchronized (portal) {
                r = path.equals("/api.php") ? portal.call(p, base) : file(path, p, base);
            }
            if (r == null) {
                send(ex, 404, Portal.text("not found: " + ex.getRequestURI()));
            } else {
                r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
                send(ex, 200, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Portal.text(String.valueOf(e)));
        }
    }

    /** GET files that the replies name. */
    private Portal.Reply file(String path, Map<String, String> p, String base) throws IOException {
        String[] part = path.split("/", 3);
        if (part.length < 3) return null;
        String name = part[2];
        switch (part[1]) {
            case "img": {
                byte[] up = portal.uploads.get(name);
                if (up != null) return new Portal.Reply("image/jpeg", up);
                int w = Portal.num(p, "w") > 0 ? Portal.num(p, "w") : 320, h = Portal.num(p, "h") > 0 ? Portal.num(p, "h") : 200;
                return new Portal.Reply("image/png", Pages.png(name, Math.min(w, 2000), Math.min(h, 3000)));
            }
            case "statics": {                                       // statics/protocol/<lang>.html: the user agreement
                String text = portal.data.agreement == null ? null : portal.data.agreement.get(name.replaceAll("^protocol/(\\w+)\\.html$", "$1"));
                return text == null ? null : Portal.html("<!DOCTYPE html><html><body><p>" + text + "</p></body></html>");
            }
            case "audio":
                return name.endsWith(".wav") ? new Portal.Reply("audio/wav", Pages.wav(Portal.num(name.replace(".wav", "")))) : null;
            case "apk":
                return portal.data.version == null ? null
                        : new Portal.Reply("application/vnd.android.package-archive", Pages.apk(portal.data.version.apkBytes));
            case "wap": {
                Portal.Item it = portal.byId(Portal.num(name.split("-")[0]));
                return it == null ? null : Portal.html("<!DOCTYPE html><html>" + Pages.article(portal, it, base, null) + "</html>");
            }
            default:
                return null;
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, Portal.Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    public static void main(String[] args) throws IOException {
        PortalServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.port());
    }
}

// Stands in for the app's own backend server: a loopback HTTP server on 127.0.0.1 that takes the
// app's form, query and multipart requests, answers its commands (Commands) from the kept State,
// and serves the placeholder images and pages the app loads from it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Each request is handled on a daemon pool thread. handle merges the query fields and then the
 * body fields into one map, so for a repeated key putIfAbsent keeps the query value. For a
 * multipart body, the last file part becomes the photo. Routing, and every Commands call, runs
 * while holding the lock on state, so requests reach the shared State one at a time. route picks a
 * handler by path prefix and segment count. Commands answer as XML, with HTML pages as the
 * fallback. Any path or page that is not found gets a 404, and any exception becomes a 500 with no
 * body.
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Commands commands;

    private StubServer(HttpServer http, ExecutorService pool, State state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
        this.commands = new Commands(state);
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        StubServer s = new StubServer(http, pool, new State("http://127.0.0.1:" + http.getAddress().getPort()));
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public State state() {
        return state;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8765"));
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (member " + State.DEMO_EMAIL + " / "
                + State.DEMO_PASSWORD + ")");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), f);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] photo = null;
            if (type.contains("multipart/form-data"))
                photo = multipart(body, type.substring(type.indexOf("boundary=") + 9).trim(), f);
            else
                form(new String(body, StandardCharsets.UTF_8), f);
            synchronized (state) {
                route(ex, path, f, photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> f, byte[] photo) throws IOException {
        String[] seg = path.split("/");
        String last = seg.length > 0 ? seg[seg.length - 1] : "";
        if (path.startsWith("/img/") && last.endsWith(".png")) {
            send(ex, 200, "image/png", png(last));
        } else if (path.startsWith("/receipt/")) {
            byte[] b = commands.receiptPhoto(last.replace(".jpg", ""));
            if (b == null) send(ex, 200, "image/png", png(last));
            else send(ex, 200, "image/jpeg", b);
        } else if (path.startsWith("/pages/banner/")) {
            page(ex, commands.bannerPage(last));
        } else if (path.startsWith("/papparichmain/newapi/showwebview/getWebView/") && seg.length >= 7) {
            page(ex, commands.messagePage(seg[5], seg[6]));
        } else if (path.startsWith("/papparichmain/") && seg.length == 4) {
            String xml = commands.run(last, f, photo);
            if (xml != null) send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            else page(ex, commands.page(last, f));
        } else {
            page(ex, null);
        }
    }

    private static void page(HttpExchange ex, String html) throws IOException {
        send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                (html == null ? Commands.html("Not found") : html).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Adds the fields of an x-www-form-urlencoded text; a value that is not valid encoding is kept as sent. */
    static void form(String text, Map<String, String> f) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.putIfAbsent(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Adds the text parts (sent one byte a char) of a multipart/form-data body to f; returns its file part. */
    static byte[] multipart(byte[] body, String boundary, Map<String, String> f) {
        String all = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + boundary;
        byte[] file = null;
        for (String part : all.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attribute(head, "name");
            if (attribute(head, "filename") != null) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else if (name != null) f.putIfAbsent(name, value);
        }
        return file;
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A small solid-colour PNG; the colour follows the name, so different images tell apart. */
    static byte[] png(String name) throws IOException {
        int w = 96, h = 64;
        int[] palette = {0x1565C0, 0x2E7D32, 0xC62828, 0x6A1B9A, 0xEF6C00, 0x00838F, 0x4E342E, 0xAD1457};
        int c = palette[Math.floorMod(name.hashCode(), palette.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}

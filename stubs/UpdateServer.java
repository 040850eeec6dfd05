/*
 * Stand-in for the update server that Constants.GetServer() names, which can't be had here.
 * It answers OS_UpData's getApp POST from the request and release.properties beside it, and
 * serves each release's APK file. Run from the project root:
 *     java stubs/UpdateServer.java PORT     (0 takes a free port)
 * The first line it prints is its address, for the osd.server setting. It stops when killed or
 * when its standard input closes.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {

    /** How far, in seconds, a request's timestamp may be from this server's clock. */
    static final long MAX_CLOCK_SKEW = 300;

    static final Path DIR = Paths.get("stubs");

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", UpdateServer::handle);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until standard input closes
        }
        server.stop(0);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String host = exchange.getRequestHeaders().getFirst("Host");
                send(exchange, 200, "application/json", answer(body, host).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = exchange.getRequestURI().getPath().substring(1);
            if (name.endsWith(".apk") && releases().containsValue(name)) {
                send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(DIR.resolve(name)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer to one getApp request. */
    static String answer(String body, String host) throws IOException {
        String uid = field(body, "uid");
        String ver = field(body, "ver");
        String type = field(body, "type");
        String timestamp = field(body, "timestamp");
        if (!"getApp".equals(field(body, "header")) || uid == null || ver == null || type == null
                || timestamp == null) {
            return error("error request");
        }
        if (!md5(ver + type + timestamp + uid).equals(field(body, "sign"))) {
            return error("error sign");
        }
        long skew;
        try {
            skew = Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp));
        } catch (NumberFormatException e) {
            return error("error timestamp");
        }
        if (skew > MAX_CLOCK_SKEW) {
            return error("error timestamp");
        }
        Properties releases = releases();
        String newVer = releases.getProperty(type + ".ver");
        if (newVer == null) {
            return error("no release");
        }
        if (compareVersions(newVer, ver) <= 0) {
            return error("no update");
        }
        return "{\"error\":\"success\",\"data\":{\"ver\":" + quote(newVer)
                + ",\"content\":" + quote(releases.getProperty(type + ".content", ""))
                + ",\"url\":" + quote("http://" + host + "/" + releases.getProperty(type + ".apk")) + "}}";
    }

    static Properties releases() throws IOException {
        Properties releases = new Properties();
        try (Reader in = Files.newBufferedReader(DIR.resolve("release.properties"), StandardCharsets.UTF_8)) {
            releases.load(in);
        }
        return releases;
    }

    /** The string value of "name" anywhere in the flat JSON text, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Compares dotted versions part by part as numbers: 1.10 is newer than 1.9. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String error(String word) {
        return "{\"error\":" + quote(word) + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

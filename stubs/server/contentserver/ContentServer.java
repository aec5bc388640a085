/*
 * A stand-in for the app's backend, which can't be had here. It serves the items of a data
 * folder (one JSON object per file, grouped by controller) and their files, and keeps likes
 * (per device) and comments in memory. Any "{base}" in an item is replaced with
 * "http://" + the request's Host header, so item URLs point back at this server.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;

public class ContentServer {
    private static final String JSON = "application/json; charset=utf-8";
    private final File dataDir;
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>();

    private ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static HttpServer start(File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ContentServer(dataDir)::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        start(dir, port);
        System.out.println("Serving " + dir.getAbsolutePath() + " at http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath().substring(1).split("/", -1));
        } catch (RuntimeException e) {
            text(ex, 500, "error: " + e);
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String[] p) throws IOException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        for (String s : p) {
            if (s.contains("..") || s.contains("\\")) {
                text(ex, 400, "bad path");
                return;
            }
        }
        // the file asked for by GET /items/<controller>/<id> or GET /files/<name>
        File f = new File(dataDir, p.length == 3 ? p[1] + "/" + p[2] + ".json" : "files/" + p[p.length - 1]);
        if (p[0].equals("files") && p.length > 2) {
            text(ex, 400, "bad file name");
        } else if (get && p[0].equals("items") && p.length == 2) {
            File[] files = new File(dataDir, p[1]).listFiles((d, n) -> n.endsWith(".json"));
            StringBuilder b = new StringBuilder("[");
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    b.append(b.length() > 1 ? ",\n" : "").append(item(ex, file).trim());
                }
            }
            json(ex, b.append("]").toString());
        } else if (get && p[0].equals("items") && p.length == 3 && f.isFile()) {
            json(ex, item(ex, f));
        } else if (get && p[0].equals("files") && p.length == 2 && f.isFile()) {
            String type = URLConnection.guessContentTypeFromName(p[1]);
            send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
        } else if ((get || post) && p[0].equals("likes") && p.length == 3) {
            String device = query(ex).get("device");
            if (post && (device == null || device.isEmpty())) {
                text(ex, 400, "missing device");
                return;
            }
            String answer;
            synchronized (likes) {
                Set<String> set = likes.computeIfAbsent(p[1] + "/" + p[2], k -> new HashSet<>());
                if (post && !set.remove(device)) {
                    set.add(device);
                }
                answer = "{\"count\":" + set.size() + ",\"liked\":" + (device != null && set.contains(device)) + "}";
            }
            json(ex, answer);
        } else if ((get || post) && p[0].equals("comments") && p.length == 3) {
            String body = post ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) : null;
            if (post && body.trim().isEmpty()) {
                text(ex, 400, "empty comment");
                return;
            }
            StringBuilder b = new StringBuilder("[");
            synchronized (comments) {
                List<String> list = comments.computeIfAbsent(p[1] + "/" + p[2], k -> new ArrayList<>());
                if (post) {
                    list.add(body);
                }
                for (String c : list) {
                    b.append(b.length() > 1 ? "," : "").append("{\"body\":").append(quote(c)).append("}");
                }
            }
            json(ex, b.append("]").toString());
        } else {
            text(ex, 404, "not found");
        }
    }

    private String item(HttpExchange ex, File f) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", "http://" + host);
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            String[] kv = pair.split("=", 2);
            m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default: b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append('"').toString();
    }

    private static void json(HttpExchange ex, String s) throws IOException {
        send(ex, 200, JSON, s.getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int code, String s) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}

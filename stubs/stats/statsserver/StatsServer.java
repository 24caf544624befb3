// Stand-in for the stats server behind StaticNames.URL_REQUEST, which can't be had here.
// stubs/hosts, given to the JVM as -Djdk.net.hosts.file, points its host at 127.0.0.1, where this
// listens on port 80. It takes the form post (event, uuid, key) on /analyze/request.php, keeps each
// event, and answers with a line made from what it recorded; a post without a key or a uuid gets 400.
package statsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsServer {
    private final HttpServer server;
    private final List<Map<String, String>> events = new ArrayList<>();

    private StatsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/analyze/request.php", this::handle);
        server.start();
    }

    public static StatsServer start() throws IOException {
        return new StatsServer();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String answer;
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (form.get("key") == null || form.get("uuid") == null) {
            status = 400;
            answer = "key and uuid are required";
        } else {
            status = 200;
            answer = record(form);
        }
        byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized String record(Map<String, String> form) {
        events.add(form);
        int count = 0;
        for (Map<String, String> event : events) {
            if (event.get("key").equals(form.get("key"))) {
                count++;
            }
        }
        notifyAll();
        return form.get("event") + " recorded, event " + count + " for key " + form.get("key");
    }

    /** Waits up to timeoutMillis for an event of that name from that uuid and returns its form, or null. */
    public synchronized Map<String, String> await(String event, String uuid, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Map<String, String> form : events) {
                if (event.equals(form.get("event")) && uuid.equals(form.get("uuid"))) {
                    return form;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}

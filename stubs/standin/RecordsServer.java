/*
 * Stand-in for the smart-home cloud's records API (the base URL of com.obbetia.lib.smart.net.ApiManager,
 * setting smart.api.url), run on 127.0.0.1 with an ephemeral port for the start command and the
 * tests (TestServers starts it and sets smart.api.url).
 * - POST datahistory.php, form fields userNo, userPass (the gateway's account), type, uid (decimal):
 *   the history the gateway stand-in has uploaded for that device (com.eltezo.zllctl.Gateway
 *   records), oldest first, as parallel lists of epoch-second times and values:
 *   types "1" (temperature), "2" (humidity), "3" (sensor state): {"time":[..],"value":[..]};
 *   "8" (lock openings): {"time","operation","value","userID"}; "9" (lock alarms):
 *   {"time","operation","value","clusterID"}. No history gives empty lists.
 * - A name or password other than the gateway's answers 403; a missing field or another type 400;
 *   another path 404.
 */
package standin;

import com.eltezo.zllctl.Gateway;
import com.eltezo.zllctl.Serial;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordsServer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static RecordsServer running;

    private HttpServer server;

    /** The one server of this process, started on the first call. */
    public static synchronized RecordsServer get() throws IOException {
        if (running == null) {
            running = new RecordsServer();
            running.start();
        }
        return running;
    }

    private void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** The base URL the app's records calls go to (ends in a slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !path.endsWith("/datahistory.php")) {
            reply(exchange, 404, "not found");
            return;
        }
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String userNo = form.get("userNo");
        String userPass = form.get("userPass");
        String type = form.get("type");
        String uid = form.get("uid");
        if (userNo == null || userPass == null || type == null || uid == null || !uid.matches("-?\\d+")) {
            reply(exchange, 400, "missing field");
            return;
        }
        Gateway gateway = Serial.gateway();
        if (!userNo.equals(gateway.getName()) || !userPass.equals(gateway.getPassword())) {
            reply(exchange, 403, "wrong account");
            return;
        }
        String sourceKey;
        if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
            sourceKey = null;
        } else if ("8".equals(type)) {
            sourceKey = "userID";
        } else if ("9".equals(type)) {
            sourceKey = "clusterID";
        } else {
            reply(exchange, 400, "unknown type");
            return;
        }
        List<String> times = new ArrayList<String>();
        List<String> operations = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        List<String> sources = new ArrayList<String>();
        for (Gateway.Record r : gateway.getRecords(Integer.parseInt(uid), type)) {
            times.add(String.valueOf(r.time));
            operations.add(r.operation);
            values.add(r.value);
            sources.add(r.source);
        }
        Map<String, List<String>> body = new LinkedHashMap<String, List<String>>();
        body.put("time", times);
        if (sourceKey != null) {
            body.put("operation", operations);
        }
        body.put("value", values);
        if (sourceKey != null) {
            body.put(sourceKey, sources);
        }
        reply(exchange, 200, new Gson().toJson(body));
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

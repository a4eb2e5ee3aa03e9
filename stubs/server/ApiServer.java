// Stand-in for the app's HTTP API server: a plain JDK HttpServer on 127.0.0.1 keeping its state in memory.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Every answer is JSON {resultCode, resultMsg, data}; resultCode 1 is success. Requests are GET or
 * POST alike, parameters from the query and the form body.
 */
public class ApiServer {
    public interface Handler {
        Object handle(Req req) throws ApiException;
    }

    public final State state = new State();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;

    public ApiServer() {
        Accounts.register(this);
        Collect.register(this);
        Misc.register(this);
        Chat.register(this);
        Contacts.register(this);
        Me.register(this);
        Live.register(this);
        Groups.register(this);
        RoomInfo.register(this);
        server.Files.register(this);
        Calls.register(this);
        Dialogs.register(this);
        Pay.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Handler handler(String path) {
        return routes.get(path);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Handler handler = routes.get(path);
        if (handler == null && path.indexOf('/') > 0) {
            // a route ending in "/" serves every path below it (stored files)
            handler = routes.get(path.substring(0, path.indexOf('/') + 1));
        }
        JSONObject answer = new JSONObject();
        int status = 200;
        byte[] raw = null;
        if (handler == null) {
            status = 404;
            answer.put("resultCode", 0);
            answer.put("resultMsg", "no such endpoint: " + path);
        } else {
            try {
                Req req = new Req(this, exchange);
                Object data = handler.handle(req);
                if (data instanceof byte[]) {
                    raw = (byte[]) data;
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    if (range != null && range.matches("bytes=\\d+-")) {
                        // a resumed download: the file from that byte on
                        int from = (int) Math.min(raw.length, Long.parseLong(range.substring(6, range.length() - 1)));
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (raw.length - 1) + "/" + raw.length);
                        send(exchange, 206, "application/octet-stream", java.util.Arrays.copyOfRange(raw, from, raw.length));
                        return;
                    }
                    send(exchange, 200, "application/octet-stream", (byte[]) data);
                    return;
                }
                answer.put("data", data);
                answer.put("resultCode", 1);
            } catch (ApiException e) {
                answer.put("resultCode", e.code);
                answer.put("resultMsg", e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer.put("resultCode", 0);
                answer.put("resultMsg", String.valueOf(e));
            }
        }
        byte[] body = raw != null ? raw : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? "image/png" : "application/json; charset=utf-8");
        send(exchange, status, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One request: its parameters and, through the token, who sent it.
     */
    public static class Req {
        public final ApiServer server;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;

        Req(ApiServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.path = exchange.getRequestURI().getPath().substring(1);
            this.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                body = buffer.toByteArray();
            }
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }

        public String get(String key) {
            return params.get(key);
        }

        public String require(String key) throws ApiException {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                throw new ApiException(0, "missing parameter " + key);
            }
            return value;
        }

        /**
         * The user whose access_token came with the request.
         */
        public JSONObject user() throws ApiException {
            String userId = server.state.tokens.get(String.valueOf(params.get("access_token")));
            if (userId == null) {
                throw new ApiException(1030101, "access_token invalid");
            }
            return server.state.users.get(userId);
        }
    }

    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Runs the server for the app: port from -Dserver.port (default 8092), users and friends from the
     * seed file given as the first argument.
     */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(Integer.getInteger("server.port", 8092));
        if (args.length > 0) {
            server.state.load(JSON.parseObject(new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8)));
        }
        System.out.println("server stand-in on " + server.baseUrl());
    }
}

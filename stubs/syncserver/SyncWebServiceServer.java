// Stand-in for the server of the position-sync web service that SyncAlReaderCom calls (the service
// cannot be had): written from the client's calls. It answers POST /aldb/index2.php?o=...&u=...&n=...
// on 127.0.0.1: "setUser" registers the user u, "put" keeps the value v under (u, n), "get" answers
// the kept "!<id>!<pos>" ("!!" when nothing is kept); a user not registered gets "login incorrect".
// The client is pointed at it by SyncAlReaderCom.host (system property sync.webservice.host).
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncWebServiceServer {
    private final HttpServer server;
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    public SyncWebServiceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/aldb/index2.php", this::handle);
        server.start();
    }

    /** host:port to give to SyncAlReaderCom.host */
    public String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String p : raw.split("&")) {
                int e = p.indexOf('=');
                if (e > 0)
                    q.put(p.substring(0, e), URLDecoder.decode(p.substring(e + 1), "UTF-8"));
            }
        String op = q.get("o"), user = q.get("u"), book = q.get("n");
        int status = 200;
        String body;
        if (!"POST".equals(ex.getRequestMethod()) || op == null || user == null || user.isEmpty()) {
            status = 400;
            body = "bad request";
        } else if (op.equals("setUser")) {
            users.putIfAbsent(user, new ConcurrentHashMap<>());
            body = "ok";
        } else if (!users.containsKey(user)) {
            body = "login incorrect";
        } else if (op.equals("put") && book != null && q.get("v") != null) {
            users.get(user).put(book, q.get("v"));
            body = "ok";
        } else if (op.equals("get") && book != null) {
            body = users.get(user).getOrDefault(book, "!!");
        } else {
            status = 400;
            body = "bad request";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        SyncWebServiceServer s = new SyncWebServiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("sync web service on " + s.hostPort());
    }
}

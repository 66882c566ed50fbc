/*
 * Stub forum server: a small working replacement, on loopback, for the forum directory, the
 * forum-admin server and each forum's XML-RPC server that the app talks to. It is not the real
 * service. It holds its data in memory, read from a plain text seed file (see README), answers the
 * XML-RPC methods the app calls, and serves the files below the seed's folder (the logos) on GET.
 * The app reaches it through the JVM's HTTP proxy settings, so requests keep their host names; the
 * Host header tells which forum is asked.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubForumServer {
    private final HttpServer http;
    private final XmlRpcStreamServer rpc = new XmlRpcStreamServer() {
    };
    private final Map<String, List<String[]>> tables = new HashMap<>();
    private File seed;
    private String host;

    /** Takes the seed file and port from -Dseed and -Dport (0 picks a free port). */
    public static void main(String[] args) throws Exception {
        StubForumServer server = new StubForumServer(new File(System.getProperty("seed", "stubs/seed.txt")),
                Integer.parseInt(System.getProperty("port", "8089")));
        System.out.println("stub forum server on 127.0.0.1:" + server.getPort());
    }

    public StubForumServer(File seed, int port) throws IOException {
        load(seed);
        rpc.setHandlerMapping(new XmlRpcHandlerMapping() {
            public XmlRpcHandler getHandler(String name) {
                return new XmlRpcHandler() {
                    public Object execute(XmlRpcRequest request) throws XmlRpcException {
                        Object[] params = new Object[request.getParameterCount()];
                        for (int i = 0; i < params.length; i++)
                            params[i] = request.getParameter(i);
                        return answer(request.getMethodName(), params);
                    }
                };
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Replaces all data with what the seed file holds now. */
    public synchronized void load(File seedFile) throws IOException {
        seed = seedFile;
        tables.clear();
        for (String line : Files.readAllLines(seedFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            int space = line.indexOf(' ');
            String[] fields = line.substring(space + 1).split("\\|", -1);
            for (int i = 0; i < fields.length; i++)
                fields[i] = fields[i].trim();
            rows(line.substring(0, space)).add(fields);
        }
    }

    private List<String[]> rows(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        byte[] body;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(seed.getAbsoluteFile().getParentFile(), exchange.getRequestURI().getPath());
            if (file.isFile() && !exchange.getRequestURI().getPath().contains("..")) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        } else {
            final InputStream in = exchange.getRequestBody();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
            config.setEncoding("UTF-8");
            try {
                rpc.execute(config, new ServerStreamConnection() {
                    public InputStream newInputStream() {
                        return in;
                    }

                    public OutputStream newOutputStream() {
                        return out;
                    }

                    public void close() {
                    }
                });
            } catch (XmlRpcException e) {
                status = 500;
            }
            body = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private Object answer(String method, Object[] p) throws XmlRpcException {
        switch (method) {
        case "get_directory": {
            List<String[]> directory = rows("directory");
            List<Object> list = new ArrayList<>();
            for (int i = (Integer) p[0]; i <= (Integer) p[1] && i < directory.size(); i++) {
                String[] d = directory.get(i);
                list.add(map("id", Integer.parseInt(d[0]), "name", d[1], "url", d[2], "logo", d[3],
                        "android_slots", d[4], "keywords", d[5]));
            }
            return map("total_forums_num", list.size(), "list", list.toArray());
        }
        default:
            throw new XmlRpcException("unknown method " + method + " at " + host);
        }
    }
}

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves each request under one lock. handle first reads the Host header (with its port stripped)
 * and the session cookie into the fields host and user. On GET it returns a file below the seed's
 * folder; on POST it passes the body through the Apache XML-RPC stream server to answer, which
 * sets newSession on a login so that handle sends it back as a cookie. Data lives in tables, a map
 * from a row kind to rows of string fields whose first field names the host, except directory
 * rows, which start with their id; load reads them from the seed, the write methods change them in
 * place, and nothing writes the seed file back. here and find narrow the rows to the host asked,
 * and topic, forum, post and message turn rows into the maps the app reads. A session pairs a
 * random hex key with host and user name, so a cookie counts only on the host it was made on, and
 * answer relies on handle having set host, user and newSession for the current request.
 */
public class StubForumServer {
    private final HttpServer http;
    private final XmlRpcStreamServer rpc = new XmlRpcStreamServer() {
    };
    private final Map<String, List<String[]>> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private File seed;
    private String host;
    private String user;
    private String newSession;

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

    /** The live rows of one kind, every host's. */
    public synchronized List<String[]> rows(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String session = sessions.get(cookie.replaceFirst(".*session=([^;]*).*", "$1"));
        user = session != null && session.startsWith(host + "|") ? session.substring(host.length() + 1) : null;
        newSession = null;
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
            if (newSession != null)
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + newSession + "; Path=/");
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

    /** Text the app sends as bytes arrives base64 and is read as UTF-8. */
    private static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }

    /** The rows of a kind that belong to the host asked. */
    private List<String[]> here(String kind) {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : rows(kind))
            if (row[0].equals(host))
                rows.add(row);
        return rows;
    }

    private String[] find(String kind, int field, String value) {
        for (String[] row : here(kind))
            if (row[field].equals(value))
                return row;
        return null;
    }

    /** The rows from start to end, both counted, as far as there are rows. */
    private static List<String[]> page(List<String[]> rows, Object start, Object end) {
        return rows.subList(Math.min((Integer) start, rows.size()), Math.min((Integer) end + 1, rows.size()));
    }

    private static HashMap<String, Object> write(boolean result, String text) {
        return map("result", result, "result_text", text);
    }

    private boolean isModerator() {
        String[] account = user == null ? null : find("user", 1, user);
        return account != null && account[3].equals("moderator");
    }

    private boolean subscribed(String kind, String id) {
        for (String[] row : here("subscription"))
            if (row[1].equals(user) && row[2].equals(kind) && row[3].equals(id))
                return true;
        return false;
    }

    private HashMap<String, Object> topic(String[] t) {
        int replies = 0;
        for (String[] post : here("post"))
            if (post[2].equals(t[1]))
                replies++;
        String[] forum = find("forum", 1, t[2]);
        return map("topic_id", t[1], "forum_id", t[2], "forum_name", forum == null ? "" : forum[3], "topic_title", t[3],
                "author", t[4], "reply_number", replies, "new_post", Boolean.parseBoolean(t[6]),
                "is_subscribed", subscribed("topic", t[1]), "is_sticky", Boolean.parseBoolean(t[7]),
                "is_closed", Boolean.parseBoolean(t[8]));
    }

    private HashMap<String, Object> forum(String[] f) {
        List<Object> children = new ArrayList<>();
        for (String[] child : here("forum"))
            if (child[2].equals(f[1]))
                children.add(forum(child));
        return map("forum_id", f[1], "forum_name", f[3], "has_password", !f[4].isEmpty(), "children", children.toArray());
    }

    private Object subscriptions(String kind) {
        if (user == null)
            return write(false, "Please log in first");
        List<Object> list = new ArrayList<>();
        for (String[] row : here("subscription"))
            if (row[1].equals(user) && row[2].equals(kind)) {
                String[] item = find(kind, 1, row[3]);
                if (item != null)
                    list.add(kind.equals("topic") ? topic(item) : forum(item));
            }
        return map(kind + "s", list.toArray());
    }

    private HashMap<String, Object> post(String[] post) {
        String[] t = find("topic", 1, post[2]);
        String[] forum = t == null ? null : find("forum", 1, t[2]);
        return map("post_id", post[1], "topic_id", post[2], "topic_title", t == null ? "" : t[3],
                "forum_name", forum == null ? "" : forum[3], "author", post[3], "content", post[4]);
    }

    /** A message as a box or a read shows it; field 7 names who deleted it from their box. */
    private HashMap<String, Object> message(String[] m, String body) {
        HashMap<String, Object> map = map("msg_id", m[1], "msg_from", m[2], "msg_to", m[3].split(","),
                "msg_subject", m[4], "is_unread", Boolean.parseBoolean(m[6]));
        if (body != null)
            map.put("text_body", body);
        return map;
    }

    private boolean inBox(String[] m, String boxId) {
        boolean mine = boxId.equals("1") ? Arrays.asList(m[3].split(",")).contains(user) : m[2].equals(user);
        return mine && !Arrays.asList(m[7].split(",")).contains(user);
    }

    private Object answer(String method, Object[] p) throws XmlRpcException {
        if (method.equals("login")) {
            String[] account = find("user", 1, text(p[0]));
            if (account == null || !account[2].equals(text(p[1])) || account[3].equals("banned"))
                return write(false, "Wrong user name or password");
            newSession = Long.toHexString(Double.doubleToLongBits(Math.random()));
            sessions.put(newSession, host + "|" + account[1]);
            user = account[1];
            HashMap<String, Object> answer = write(true, "");
            answer.put("can_pm", true);
            answer.put("can_moderate", isModerator());
            return answer;
        }
        if (method.startsWith("m_") && !isModerator())
            return write(false, user == null ? "Please log in first" : "You are not a moderator");
        if (user == null && (method.contains("message") || method.contains("_pm") || method.contains("box")))
            return write(false, "Please log in first");
        switch (method) {
        case "get_online_users": {
            List<Object> list = new ArrayList<>();
            for (String[] row : here("online"))
                list.add(map("user_name", row[1]));
            return map("list", list.toArray());
        }
        case "search_post": {
            String query = text(p[0]).toLowerCase();
            List<Object> posts = new ArrayList<>();
            for (String[] post : here("post"))
                if (Boolean.parseBoolean(post[5]) && !query.isEmpty() && post[4].toLowerCase().contains(query))
                    posts.add(post(post));
            return map("posts", posts.toArray());
        }
        case "m_get_moderate_topic":
        case "m_get_moderate_post": {
            boolean topics = method.endsWith("topic");
            List<Object> list = new ArrayList<>();
            for (String[] row : here(topics ? "topic" : "post"))
                if (!Boolean.parseBoolean(row[topics ? 9 : 5]))
                    list.add(topics ? topic(row) : post(row));
            return map(topics ? "topics" : "posts", list.toArray());
        }
        case "m_get_report_post": {
            List<Object> list = new ArrayList<>();
            for (String[] report : here("report")) {
                String[] t = find("topic", 1, report[1]);
                if (t != null) {
                    HashMap<String, Object> topic = topic(t);
                    topic.put("reason", report[2]);
                    list.add(topic);
                }
            }
            return map("topics", list.toArray());
        }
        case "m_approve_topic":
        case "m_approve_post": {
            boolean topic = method.endsWith("topic");
            String[] row = find(topic ? "topic" : "post", 1, text(p[0]));
            if (row == null)
                return write(false, "Nothing to approve");
            row[topic ? 9 : 5] = "true";
            return write(true, "");
        }
        case "get_box_info":
            return map("list", new Object[] { map("box_id", "1", "box_type", "INBOX", "box_name", "Inbox"),
                    map("box_id", "2", "box_type", "SENT", "box_name", "Sent") });
        case "get_box": {
            List<Object> list = new ArrayList<>();
            for (String[] m : here("message"))
                if (inBox(m, text(p[0])))
                    list.add(message(m, null));
            return map("list", list.toArray());
        }
        case "get_message":
        case "get_quote_pm": {
            String[] m = find("message", 1, text(p[0]));
            if (m == null || !(inBox(m, "1") || inBox(m, "2")))
                return write(false, "No such message");
            if (method.equals("get_quote_pm"))
                return message(m, "[quote=" + m[2] + "]" + m[5] + "[/quote]");
            m[6] = "false";
            return message(m, m[5]);
        }
        case "create_message": {
            Object[] names = (Object[]) p[0];
            if (names.length == 0)
                return write(false, "No recipient");
            List<String> to = new ArrayList<>();
            for (Object name : names) {
                if (find("user", 1, text(name)) == null)
                    return write(false, "Unknown user: " + text(name));
                to.add(text(name));
            }
            int id = 1;
            for (String[] m : rows("message"))
                id = Math.max(id, Integer.parseInt(m[1]) + 1);
            rows("message").add(new String[] { host, String.valueOf(id), user, String.join(",", to), text(p[1]), text(p[2]), "true", "" });
            return write(true, "");
        }
        case "delete_message": {
            String[] m = find("message", 1, text(p[0]));
            if (m == null || !inBox(m, text(p[1])))
                return write(false, "No such message");
            m[7] = m[7] + "," + user;
            return write(true, "");
        }
        case "report_pm":
            if (find("message", 1, text(p[0])) == null)
                return write(false, "No such message");
            rows("pm_report").add(new String[] { host, text(p[0]), user, text(p[1]) });
            return write(true, "");
        case "get_user_info": {
            String[] account = find("user", 1, text(p[0]));
            if (account == null)
                return write(false, "No such user");
            int count = 0;
            for (String kind : new String[] { "topic", "post" })
                for (String[] row : here(kind))
                    count += row[kind.equals("topic") ? 4 : 3].equals(account[1]) ? 1 : 0;
            return map("username", account[1], "post_count", count);
        }
        case "get_forums_by_id": {
            List<Object> list = new ArrayList<>();
            for (Object id : (Object[]) p[0])
                for (String[] d : rows("directory"))
                    if (d[0].equals(String.valueOf(id)))
                        list.add(map("id", Integer.parseInt(d[0]), "name", d[1], "url", d[2], "logo", d[3],
                                "support_sig", Boolean.parseBoolean(d[6]), "support_tk_upload", Boolean.parseBoolean(d[7]),
                                "viglink", Boolean.parseBoolean(d[8])));
            return map("list", list.toArray());
        }
        case "get_directory": {
            List<String[]> directory = rows("directory");
            List<Object> list = new ArrayList<>();
            for (String[] d : page(directory, p[0], p[1]))
                list.add(map("id", Integer.parseInt(d[0]), "name", d[1], "url", d[2], "logo", d[3],
                        "android_slots", d[4], "keywords", d[5]));
            return map("total_forums_num", list.size(), "list", list.toArray());
        }
        case "get_config": {
            String[] config = find("config", 0, host);
            return map("api_level", config == null ? 3 : Integer.parseInt(config[1]),
                    "mark_sub_forum", config == null || Boolean.parseBoolean(config[2]));
        }
        case "get_latest_topic": {
            List<String[]> topics = new ArrayList<>();
            for (String[] t : here("topic"))
                if (Boolean.parseBoolean(t[9]))
                    topics.add(t);
            topics.sort((a, b) -> Integer.parseInt(b[5]) - Integer.parseInt(a[5]));
            List<Object> page = new ArrayList<>();
            for (String[] t : page(topics, p[0], p[1]))
                page.add(topic(t));
            return map("total", topics.size(), "topics", page.toArray());
        }
        case "get_forum": {
            List<Object> roots = new ArrayList<>();
            for (String[] f : here("forum"))
                if (f[2].isEmpty())
                    roots.add(forum(f));
            return roots.toArray();
        }
        case "login_forum": {
            String[] f = find("forum", 1, text(p[0]));
            if (f == null || !f[4].equals(text(p[1])))
                return write(false, "Wrong forum password");
            rows("unlocked").add(new String[] { host, f[1], String.valueOf(user) });
            return write(true, "");
        }
        case "get_topic": {
            String[] f = find("forum", 1, text(p[0]));
            if (f == null)
                return write(false, "No such forum");
            boolean unlocked = f[4].isEmpty();
            for (String[] row : here("unlocked"))
                unlocked |= row[1].equals(f[1]) && row[2].equals(String.valueOf(user));
            if (!unlocked)
                return write(false, "This forum needs its password");
            List<String[]> topics = new ArrayList<>();
            for (String[] t : here("topic"))
                if (t[2].equals(f[1]) && Boolean.parseBoolean(t[9]))
                    topics.add(t);
            topics.sort((a, b) -> a[7].equals(b[7]) ? Integer.parseInt(b[5]) - Integer.parseInt(a[5]) : a[7].equals("true") ? -1 : 1);
            List<Object> page = new ArrayList<>();
            for (String[] t : page(topics, p[1], p[2]))
                page.add(topic(t));
            List<Object> prefixes = new ArrayList<>();
            for (String[] prefix : here("prefix"))
                if (prefix[1].equals(f[1]))
                    prefixes.add(map("prefix_id", prefix[2], "prefix_name", prefix[3]));
            return map("can_post", user != null, "prefixes", prefixes.toArray(), "total", topics.size(),
                    "topics", page.toArray());
        }
        case "new_topic": {
            if (user == null)
                return write(false, "Please log in first");
            if (text(p[1]).trim().isEmpty())
                return write(false, "The subject is empty");
            String title = text(p[1]);
            for (String[] prefix : here("prefix"))
                if (prefix[1].equals(text(p[0])) && prefix[2].equals(text(p[3])))
                    title = "[" + prefix[3] + "] " + title;
            int id = 1, posted = 1;
            for (String[] t : rows("topic")) {
                id = Math.max(id, Integer.parseInt(t[1]) + 1);
                posted = Math.max(posted, Integer.parseInt(t[5]) + 1);
            }
            rows("topic").add(new String[] { host, String.valueOf(id), text(p[0]), title, user, String.valueOf(posted),
                    "true", "false", "false", "true" });
            rows("post").add(new String[] { host, String.valueOf(id * 100), String.valueOf(id), user, text(p[2]), "true" });
            return write(true, "");
        }
        case "get_subscribed_topic":
            return subscriptions("topic");
        case "get_subscribed_forum":
            return subscriptions("forum");
        case "unsubscribe_topic":
        case "unsubscribe_forum": {
            String kind = method.substring(12);
            return write(rows("subscription").removeIf(row -> row[0].equals(host) && row[1].equals(user)
                    && row[2].equals(kind) && row[3].equals(text(p[0]))), "Not subscribed");
        }
        case "mark_all_as_read":
            if (user == null)
                return write(false, "Please log in first");
            for (String[] t : here("topic"))
                if (text(p[0]).isEmpty() || t[2].equals(text(p[0])))
                    t[6] = "false";
            return write(true, "");
        case "subscribe_topic":
            if (user == null)
                return write(false, "Please log in first");
            if (!subscribed("topic", text(p[0])))
                rows("subscription").add(new String[] { host, user, "topic", text(p[0]) });
            return write(true, "");
        case "m_delete_topic":
        case "m_delete_post": {
            String kind = method.substring("m_delete_".length());
            return write(rows(kind).remove(find(kind, 1, text(p[0]))), "No such " + kind);
        }
        case "m_ban_user": {
            String[] account = find("user", 1, text(p[0]));
            if (account == null)
                return write(false, "No such user");
            account[3] = "banned";
            return write(true, "");
        }
        case "m_delete_post_by_user":
            rows("post").removeIf(post -> post[0].equals(host) && post[3].equals(text(p[0])));
            return write(true, "");
        case "m_stick_topic":
        case "m_close_topic": {
            String[] t = find("topic", 1, text(p[0]));
            if (t == null)
                return write(false, "No such topic");
            t[method.equals("m_stick_topic") ? 7 : 8] = String.valueOf(p[1]);
            return write(true, "");
        }
        default:
            throw new XmlRpcException("unknown method " + method + " at " + host);
        }
    }
}

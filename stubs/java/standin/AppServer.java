// Stand-in for the game's app server that the channel layer (com.wx) posts to: it creates orders,
// records pay notices, answers whether an order is paid and gives a user for a channel's login code.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class AppServer {
    /** Created orders by order id: the sixteen form parameters as posted, plus the query's site, sign and time. */
    public static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** Order ids a client reported paid (/sdk/clientpaysuccess) or a pay platform notified (/sdk_callback/...). */
    public static final Set<String> paid = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Pay platform notices to /sdk_callback/..., each with "path". */
    public static final List<Map<String, String>> notices = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Users given out, by the code or sid they were made from. */
    public static final Map<String, JSONObject> users = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** Set by a test: orders and users are answered with the HTML error page a gateway in front of a busy server gives (status 200). */
    public static volatile boolean busy;
    private static final String BUSY = "<html><body><h1>Server busy</h1></body></html>";

    public static void register(HttpServer server) {
        server.createContext("/sdk/createorder", ex -> {
            Map<String, String> m = form(ex);
            if (busy) {
                answer(ex, BUSY);
                return;
            }
            String id = m.get("orderId") == null ? "" : m.get("orderId").trim();
            if (id.isEmpty()) {
                answer(ex, "{\"result\":1,\"msg\":\"orderId missing\"}");
                return;
            }
            orders.put(id, m);
            answer(ex, "{\"result\":0,\"orderid\":" + JSONObject.quote(id) + "}");
        });
        server.createContext("/sdk/clientpaysuccess", ex -> answer(ex, "{\"result\":" + (markPaid(form(ex).get("orderid")) ? 0 : 1) + "}"));
        // Paid: result 0 and the order's id; a created order not paid yet: result 1; unknown: an empty body.
        server.createContext("/sdk/checkpaysuccess", ex -> {
            String id = form(ex).get("orderid");
            answer(ex, id == null || !orders.containsKey(id) && !paid.contains(id) ? ""
                    : "{\"result\":" + (paid.contains(id) ? 0 : 1) + ",\"orderid\":" + JSONObject.quote(id) + "}");
        });
        for (String p : new String[] {"get360token", "getucuser", "getmzwuser", "getbaofenguser"}) {
            server.createContext("/sdk/" + p, ex -> {
                Map<String, String> m = form(ex);
                String code = m.containsKey("code") ? m.get("code") : m.get("sid");
                answer(ex, busy ? BUSY : code == null || code.trim().isEmpty() ? "{\"result\":1,\"msg\":\"code missing\"}" : user(code).toString());
            });
        }
        server.createContext("/sdk_callback/", ex -> {
            Map<String, String> m = form(ex);
            m.put("path", ex.getRequestURI().getPath());
            notices.add(m);
            for (Map.Entry<String, String> e : m.entrySet()) {
                if (e.getKey().toLowerCase().contains("order")) markPaid(e.getValue());
            }
            answer(ex, "success");
        });
    }

    private static boolean markPaid(String id) {
        if (id == null || id.trim().isEmpty()) return false;
        paid.add(id.trim());
        return true;
    }

    /** The user for a code: the same code gives the same user, with a fresh access token each time. */
    private static synchronized JSONObject user(String code) {
        try {
            JSONObject u = users.get(code);
            if (u == null) {
                String h = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(code.getBytes("UTF-8"))));
                u = new JSONObject().put("result", 0).put("id", String.valueOf(Long.parseLong(h.substring(0, 8), 16)))
                        .put("name", "user_" + h.substring(0, 6));
                users.put(code, u);
            }
            return u.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form posted, then the URL's query (site, sign, time) where the form lacks the name. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) bo.write(buf, 0, n);
        Map<String, String> m = new LinkedHashMap<String, String>();
        parse(bo.toString("UTF-8"), m);
        parse(ex.getRequestURI().getRawQuery(), m);
        return m;
    }

    private static void parse(String s, Map<String, String> m) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!m.containsKey(k)) m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] out = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }
}

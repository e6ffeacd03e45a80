// Stand-in for the analytics server that Play800Data (com.jaldavex.play800data.PDCommon) reports to.
// It takes every form posted under /analytics/<action>, records it and answers 200 "ok".
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsServer {
    /** One map per event received: the posted parameters plus "action" (the last path segment). */
    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static void register(HttpServer server) {
        server.createContext("/analytics/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) bo.write(buf, 0, n);
            Map<String, String> m = new LinkedHashMap<String, String>();
            for (String kv : bo.toString("UTF-8").split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            String path = ex.getRequestURI().getPath();
            m.put("action", path.substring(path.lastIndexOf('/') + 1));
            events.add(m);
            byte[] out = "ok".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
    }
}

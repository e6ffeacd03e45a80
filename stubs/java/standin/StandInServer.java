// Stand-in for the servers the project's HTTP clients call (the game's app server and the analytics
// server): one HTTP server on 127.0.0.1, with the system property wx.server pointing at it.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    private static HttpServer server;
    private static ExecutorService pool;

    /** Starts the server once; returns its base URL "http://127.0.0.1:PORT", also set as wx.server. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            AppServer.register(server);
            AnalyticsServer.register(server);
            server.setExecutor(pool = Executors.newCachedThreadPool());
            server.start();
            System.setProperty("wx.server", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty("wx.server");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            System.clearProperty("wx.server");
        }
    }
}

// Stand-in for the app maker's two servers (the ad-config server and the camera-list server): one
// static file server on 127.0.0.1 serving the data files under stubs/server/www.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StubServers {
    private static HttpServer server;

    /**
     * Starts the server once (on a free port), points the settings "ads_config_server" and
     * "camera_data_server" at it and returns its base URL, "http://127.0.0.1:<port>".
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            final File root = new File("stubs/server/www");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                File file = new File(root, exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not Found".getBytes();
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("ads_config_server", base);
        System.setProperty("camera_data_server", base);
        return base;
    }
}

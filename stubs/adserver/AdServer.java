package adserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the ad server the descriptor's ad URLs name. On loopback it answers /ads with the
 * data file (ads.xml beside this file unless another is given), ${base} replaced by its own
 * address, and any other path with the file of that name in the data file's folder.
 *
 * Usage: AdServer PORT [DATA_FILE]
 */
public final class AdServer {

    public static HttpServer start(int port, final File data) throws IOException {
        final String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            File file = path.equals("/ads") ? data : new File(data.getParentFile(), path.substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (body != null && file == data) {
                body = new String(body, "UTF-8").replace("${base}", base).getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 1 ? args[1] : "stubs/adserver/ads.xml");
        start(Integer.parseInt(args[0]), data);
        System.out.println("Ad server stand-in on 127.0.0.1:" + args[0] + " serving " + data);
    }
}

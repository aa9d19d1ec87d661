// A stand-in for the newspaper's web site, which can't be reached here; it is not the site.
// On the JDK's own HTTP server, on 127.0.0.1 and a free port, it answers each GET with the file
// <folder>/<host><path> (for a path that ends in "/", the file "index" in that folder), and 404
// where there is none. It computes nothing else. The app reaches it as its HTTP proxy: the JVM's
// http.proxyHost and http.proxyPort set to 127.0.0.1 and port(), so the seeded addresses stay.
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

public class NewspaperSite {

    private final HttpServer mServer;

    public NewspaperSite(Path folder) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            String path = uri.getPath().endsWith("/") ? uri.getPath() + "index" : uri.getPath();
            Path file = folder.resolve(host + path).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }
}

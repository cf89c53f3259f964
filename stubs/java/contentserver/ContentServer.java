// Stand-in for the app's content server that serves guide-language packs:
// GET /gcu/<code>.zip zips the folder <code>/ of the content folder on the fly.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, folder));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File folder) throws IOException {
        // A proxied request carries an absolute URI; its path is what counts.
        String path = exchange.getRequestURI().getPath();
        File dir = null;
        if ("GET".equals(exchange.getRequestMethod()) && path != null && path.matches("/gcu/[A-Za-z_-]+\\.zip")) {
            dir = new File(folder, path.substring(5, path.length() - 4));
        }
        if (dir == null || !dir.isDirectory()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = zip(dir);
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles(File::isFile);
            if (files != null) {
                for (File file : files) {
                    zip.putNextEntry(new ZipEntry(dir.getName() + "/" + file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ContentServer on 127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }
}

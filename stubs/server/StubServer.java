// Stand-in for the servers the code calls (hosts ending in .example): one small HTTP and HTTPS server
// on loopback. stubs/hosts points those hosts at 127.0.0.1 (-Djdk.net.hosts.file); the server answers
// from the files under stubs/server/data/<host>/<path> and takes any other POST (statistics batches)
// with {"code":0}. HTTPS uses stubs/server/stub.p12, whose certificate start() puts in the run's
// default trust store.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    private static final char[] PASSWORD = "stubpass".toCharArray();
    /** JVM-wide keys, so that every Robolectric sandbox's copy of this class shares one server. */
    private static final String KEY_STARTED = "stubserver.started";
    private static final String KEY_REQUESTS = "stubserver.requests";

    private StubServer() {
    }

    /** Starts the server once per JVM (ports 80 and 443) and trusts its certificate. */
    public static synchronized void start() {
        File dir = baseDir();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "stub.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            // Loads the JDK's TLS classes on this thread: loaded first on a worker thread of the
            // sandbox (an AsyncTask), their static set-up fails and every later https call with it.
            ssl.getSocketFactory().createSocket().close();
            // After a BindException another run held the ports; it may have ended since, so try again.
            if (Boolean.TRUE.equals(System.getProperties().get(KEY_STARTED))) {
                return;
            }
            if (System.getProperties().get(KEY_REQUESTS) == null) {
                System.getProperties().put(KEY_REQUESTS, Collections.synchronizedList(new ArrayList<String>()));
            }
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            File data = new File(dir, "data");
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 16);
            http.createContext("/", exchange -> answer(exchange, data));
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 16);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", exchange -> answer(exchange, data));
            https.start();
            System.getProperties().put(KEY_STARTED, Boolean.TRUE);
        } catch (java.net.BindException e) {
            // Another run on this machine holds the ports; its server answers from the same data.
            System.getProperties().put(KEY_STARTED, Boolean.FALSE);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server", e);
        }
    }

    /** The requests served so far, oldest first, each "METHOD host/path?query" then a newline and the body. */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        Object list = System.getProperties().get(KEY_REQUESTS);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>((List<String>) list);
        }
    }

    private static File baseDir() {
        File dir = new File(System.getProperty("user.dir"), "stubs/server");
        return dir.isDirectory() ? dir : new File("stubs/server");
    }

    @SuppressWarnings("unchecked")
    private static void answer(HttpExchange exchange, File data) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String query = exchange.getRequestURI().getRawQuery();
        Object list = System.getProperties().get(KEY_REQUESTS);
        if (list != null) {
            ((List<String>) list).add(exchange.getRequestMethod() + " " + host + path
                    + (query == null ? "" : "?" + query) + "\n" + body.toString(StandardCharsets.UTF_8));
        }
        File file = new File(new File(data, host), path.endsWith("/") ? path + "index" : path);
        byte[] out;
        int code = 200;
        if (file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            out = Files.readAllBytes(file.toPath());
        } else if ("POST".equals(exchange.getRequestMethod())) {
            out = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        } else {
            out = new byte[0];
            code = 404;
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".txt") || name.endsWith(".php") ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}

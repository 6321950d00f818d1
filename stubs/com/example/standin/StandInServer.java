// Stand-in for the app's servers (version file, web app, exam-data and video APIs, upload store, WeChat's token
// API, pay services), which cannot be had here: serves a run's folder on this machine (see the class comment).
package com.example.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers on this machine (tests and runs only): the version file (cdn.example),
 * the web app (app.example), the exam data and video APIs, the upload store, WeChat's token API and the pay
 * services. The build points their host names at 127.0.0.1 (target/stand-in/hosts, -Djdk.net.hosts.file)
 * and makes a certificate for them that only the tests' and runs' trust store trusts.
 * <p>
 * A request to http(s)://host/path?query is answered with the file {@code <folder>/<host>/<path>} (a folder
 * answers its index.html; 404 if absent; a PUT with nothing there answers 201); a request body (PUT/POST) is stored under
 * {@code <folder>/received/<host>/<path>}. The pay services are not rebuilt: they answer unpaid
 * (HTTP 402, a refusal XML) unless the test itself calls {@link #setPaid(boolean)}.
 */
public class StandInServer {
    private static final List<String> BILLING_HOSTS = Arrays.asList("api.mch.weixin.qq.com", "pay.example");
    private static final String UNPAID = "<xml><return_code>FAIL</return_code><return_msg>unpaid</return_msg></xml>";

    private final File folder;
    private final ExecutorService executor;
    private HttpServer http;
    private HttpsServer https;
    private volatile boolean paid;

    private StandInServer(File folder) {
        this.folder = folder;
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
    }

    /** Serves {@code folder} on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS). */
    public static StandInServer start(File folder) throws IOException {
        StandInServer server = new StandInServer(folder);
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.http.createContext("/", server::handle);
            server.http.setExecutor(server.executor);
            server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.https.createContext("/", server::handle);
            server.https.setExecutor(server.executor);
        } catch (IOException | RuntimeException e) {
            server.stop();
            throw e;
        }
        server.http.start();
        server.https.start();
        return server;
    }

    /** Only a test's own call makes the pay services answer from the folder like any other host. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        executor.shutdownNow();
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stand.in.keystore", "target/stand-in/server.jks");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in keystore " + path, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                File received = new File(new File(new File(folder, "received"), host), path);
                if (received.isDirectory() || path.endsWith("/")) received = new File(received, "index");
                received.getParentFile().mkdirs();
                Files.write(received.toPath(), body);
            }
            if (BILLING_HOSTS.contains(host) && !paid) {
                send(exchange, 402, "text/xml", UNPAID.getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(new File(folder, host), path);
            if (file.isDirectory()) file = new File(file, "index.html");
            if ("PUT".equals(exchange.getRequestMethod()) && body.length > 0 && !file.isFile()) {
                send(exchange, 201, "text/plain", new byte[0]); // the upload store keeps what it is given
                return;
            }
            if (host.isEmpty() || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".js")) return "application/javascript";
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".xml")) return "text/xml";
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "text/plain";
    }
}

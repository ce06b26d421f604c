// Stand-in for the app's servers: the app server (users, books, payments, publications), the
// scripture server and the Bible file host can't be had here, so this one small server plays all
// three on this machine, over its own made-up sample data (stubs/data/, read at start; pictures,
// PDFs and the TLS certificate are made at start; nothing is fetched).
package org.misatra.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The replacement server. Routes, all on 127.0.0.1:
 * <ul>
 * <li>{@code POST http://127.0.0.1:8089/api/<Area>/<Route>} with a JSON body: the app server's
 * routes that the app calls (Users, Books, Payments, Publications);</li>
 * <li>{@code GET http://127.0.0.1:8089/scripture/<scriptureId>/verses/<GEN.1.1>} and
 * {@code .../chapters/<GEN.1>}: the scripture server;</li>
 * <li>{@code GET http://127.0.0.1:8089/bibles/en_bbe.json}: the Bible file host;</li>
 * <li>{@code GET /files/...} on both ports: cover, publication and profile pictures and the book
 * PDFs. Preview PDF addresses use https on 8443.</li>
 * </ul>
 * {@link #start()} is idempotent within the JVM, even when Robolectric loads this class again in
 * another sandbox class loader: the running server registers a JMX control object (in-process
 * only), and calls made from another class loader go to it.
 * <p>
 * TLS uses the JVM's first TLS provider at start. Under Robolectric that is Conscrypt, after whose
 * installation the JDK's own TLS no longer starts; so start the server from inside a Robolectric
 * test (or from a JVM that never runs one), not from plain code that runs before the first one.
 */
public final class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = Integer.getInteger("stubserver.port", 8089);
    public static final int HTTPS_PORT = Integer.getInteger("stubserver.httpsPort", 8443);

    private static final String PASSWORD = "stubserver";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ObjectName NAME = objectName();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static StubData data;
    private static SSLContext clientContext;
    private static X509Certificate ownCertificate;

    /** What the running server offers to callers in other class loaders (through JMX). */
    public interface Control {
        SSLContext getSslContext();

        String markPurchasePaid(String username, String bookId);

        String deviceIdOf(String username);

        void withdrawBook(String bookId);

        void resetState();

        void shutdown();
    }

    private StubServer() {
    }

    /** Starts the server once; later calls (from any class loader in this JVM) do nothing. */
    public static synchronized void start() {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        if (http != null || beans.isRegistered(NAME)) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getByName(HOST);
            Path dir = dataDir();
            SSLContext[] tls = makeTls();
            data = new StubData(dir, "http://" + HOST + ":" + HTTP_PORT, "https://" + HOST + ":" + HTTPS_PORT);
            clientContext = tls[1];
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
            http.createContext("/", StubServer::serve);
            http.setExecutor(pool);
            https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls[0]));
            https.createContext("/", StubServer::serve);
            https.setExecutor(pool);
            http.start();
            https.start();
            beans.registerMBean(new StandardMBean(new Control() {
                public SSLContext getSslContext() {
                    return clientContext;
                }

                public String markPurchasePaid(String username, String bookId) {
                    return data.markPurchasePaid(username, bookId);
                }

                public String deviceIdOf(String username) {
                    return data.deviceIdOf(username);
                }

                public void withdrawBook(String bookId) {
                    data.withdrawBook(bookId);
                }

                public void resetState() {
                    StubServer.reset();
                }

                public void shutdown() {
                    StubServer.stop();
                }
            }, Control.class), NAME);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("The stub server could not start on " + HOST + ":" + HTTP_PORT
                    + " and :" + HTTPS_PORT + ": " + e, e);
        }
    }

    /** Stops the server (wherever in this JVM it was started); its state is dropped. */
    public static synchronized void stop() {
        if (http == null && https == null) {
            if (ManagementFactory.getPlatformMBeanServer().isRegistered(NAME)) {
                call("shutdown");
            }
            return;
        }
        try {
            if (ManagementFactory.getPlatformMBeanServer().isRegistered(NAME)) {
                ManagementFactory.getPlatformMBeanServer().unregisterMBean(NAME);
            }
        } catch (Exception ignored) {
            // already gone
        }
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        http = null;
        https = null;
        pool = null;
        data = null;
        clientContext = null;
    }

    /**
     * A TLS context that trusts this server's certificate (made at start, for 127.0.0.1 and
     * localhost) as well as the JDK's usual authorities. Install it with
     * {@code HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.sslContext().getSocketFactory())}.
     */
    public static SSLContext sslContext() {
        if (clientContext != null) {
            return clientContext;
        }
        return (SSLContext) call("SslContext");
    }

    /** Starts the server if needed and makes HttpsURLConnection trust it. */
    public static void trustServerCertificate() {
        start();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext().getSocketFactory());
    }

    /**
     * TEST CODE ONLY (no route or setting reaches this): settles the user's latest unsettled payment
     * for the book as SUCCEEDED, or records a settled one, so that the user owns the book. Returns
     * the transaction id, or null for an unknown user or book.
     */
    public static String markPurchasePaid(String username, String bookId) {
        StubData local = data;
        if (local != null) {
            return local.markPurchasePaid(username, bookId);
        }
        return (String) call("markPurchasePaid", username, bookId);
    }

    /** TEST CODE ONLY (no route reads it back): the push device id last posted for the user, or null. */
    public static String deviceIdOf(String username) {
        StubData local = data;
        if (local != null) {
            return local.deviceIdOf(username);
        }
        return (String) call("deviceIdOf", username);
    }

    /** TEST CODE ONLY (no route or setting reaches this): takes the book out of the catalogue. */
    public static void withdrawBook(String bookId) {
        StubData local = data;
        if (local != null) {
            local.withdrawBook(bookId);
        } else {
            call("withdrawBook", bookId);
        }
    }

    /** TEST CODE ONLY: drops every change (registrations, tokens, payments) and reloads the sample data. */
    public static void reset() {
        StubData local = data;
        if (local == null) {
            call("resetState");
            return;
        }
        try {
            local.load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app server's base URL, as the app's settings should name it. */
    public static String apiBaseUrl() {
        return "http://" + HOST + ":" + HTTP_PORT + "/api/";
    }

    public static String scriptureBaseUrl() {
        return "http://" + HOST + ":" + HTTP_PORT + "/scripture/";
    }

    public static String bibleBaseUrl() {
        return "http://" + HOST + ":" + HTTP_PORT + "/bibles/";
    }

    /** Runs the server alone; prints its addresses and where the certificate (PEM) was written. */
    public static void main(String[] args) throws Exception {
        start();
        Path pem = Files.createTempFile("stubserver-cert", ".pem");
        Certificate cert = ownCertificate;
        Files.writeString(pem, "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n");
        System.out.println("Stub server running:");
        System.out.println("  app server   " + apiBaseUrl());
        System.out.println("  scripture    " + scriptureBaseUrl());
        System.out.println("  Bible files  " + bibleBaseUrl());
        System.out.println("  files        http://" + HOST + ":" + HTTP_PORT + "/files/ and https://" + HOST + ":" + HTTPS_PORT + "/files/");
        System.out.println("  certificate  " + pem + "  (curl --cacert " + pem + " ...)");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange ex) {
        try {
            if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) {
                send(ex, StubData.error(403, "Loopback only."));
                return;
            }
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            StubData state = data;
            if (state == null) {
                send(ex, StubData.error(503, "Stopping."));
            } else if (path.startsWith("/api/")) {
                if (!method.equals("POST")) {
                    send(ex, StubData.error(405, "POST only."));
                    return;
                }
                JsonObject body;
                try {
                    String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                    JsonElement parsed = text.isBlank() ? new JsonObject() : new JsonParser().parse(text);
                    body = parsed.getAsJsonObject();
                } catch (RuntimeException e) {
                    send(ex, StubData.error(400, "The body must be a JSON object."));
                    return;
                }
                send(ex, state.handle(path.substring("/api/".length()), body));
            } else if (!method.equals("GET")) {
                send(ex, StubData.error(405, "GET only."));
            } else if (path.startsWith("/scripture/")) {
                String[] parts = path.substring("/scripture/".length()).split("/");
                if (parts.length == 3 && (parts[1].equals("verses") || parts[1].equals("chapters"))) {
                    send(ex, state.scripture(parts[0], parts[1], parts[2]));
                } else {
                    send(ex, StubData.error(404, "Not found."));
                }
            } else if (path.startsWith("/bibles/")) {
                send(ex, state.bibleFile(path.substring("/bibles/".length())));
            } else if (path.startsWith("/files/")) {
                byte[] file = state.file(path.substring("/files/".length()));
                if (file == null) {
                    send(ex, StubData.error(404, "No such file."));
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".pdf") ? "application/pdf" : "image/png");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(file);
                }
            } else {
                send(ex, StubData.error(404, "Not found."));
            }
        } catch (Exception e) {
            try {
                send(ex, StubData.error(500, String.valueOf(e)));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, StubData.Reply reply) throws IOException {
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // ------------------------------------------------------------------ TLS and plumbing

    /** Makes a self-signed certificate with the JDK's keytool; returns {server context, client context}. */
    private static SSLContext[] makeTls() throws Exception {
        Path dir = Files.createTempDirectory("stubserver-tls");
        Path file = dir.resolve("server.p12");
        try {
            Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
            Process process = new ProcessBuilder(keytool.toString(), "-genkeypair", "-alias", "stubserver",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=localhost, O=Stub Server", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-keystore", file.toString(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = Files.newInputStream(file)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            ownCertificate = (X509Certificate) keys.getCertificate("stubserver");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, PASSWORD.toCharArray());
            // The first TLS provider: the JDK's own, or the one the test runtime puts first
            // (Robolectric installs Conscrypt, after which the JDK's own TLS fails to start).
            SSLContext server = SSLContext.getInstance("TLS");
            server.init(kmf.getKeyManagers(), null, null);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, new TrustManager[]{trusting(ownCertificate)}, null);
            return new SSLContext[]{server, client};
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(dir);
        }
    }

    /** Trusts this server's own certificate, and whatever the JDK's usual authorities trust. */
    private static X509TrustManager trusting(X509Certificate own) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager usual = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                usual = (X509TrustManager) tm;
            }
        }
        X509TrustManager fallback = usual;
        return new X509TrustManager() {
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain != null && chain.length > 0 && chain[0].equals(own)) {
                    own.checkValidity();
                } else if (fallback != null) {
                    fallback.checkServerTrusted(chain, authType);
                } else {
                    throw new CertificateException("Untrusted server certificate");
                }
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (fallback == null) {
                    throw new CertificateException("No client certificates are trusted");
                }
                fallback.checkClientTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                X509Certificate[] issuers = fallback == null ? new X509Certificate[0] : fallback.getAcceptedIssuers();
                X509Certificate[] all = java.util.Arrays.copyOf(issuers, issuers.length + 1);
                all[issuers.length] = own;
                return all;
            }
        };
    }

    private static Path dataDir() {
        String configured = System.getProperty("stubserver.data");
        Path dir = configured != null ? Paths.get(configured) : Paths.get("stubs", "data");
        if (!Files.isDirectory(dir)) {
            throw new IllegalStateException("No sample data at " + dir.toAbsolutePath()
                    + " (run from the project directory or set -Dstubserver.data)");
        }
        return dir;
    }

    /** Calls the running server's control object, which may live in another class loader. */
    private static Object call(String operation, String... args) {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        if (!beans.isRegistered(NAME)) {
            throw new IllegalStateException("The stub server is not running; call StubServer.start() first");
        }
        try {
            if (operation.equals("SslContext")) {
                return beans.getAttribute(NAME, operation);
            }
            String[] signature = new String[args.length];
            java.util.Arrays.fill(signature, String.class.getName());
            return beans.invoke(NAME, operation, args, signature);
        } catch (Exception e) {
            throw new IllegalStateException("Stub server control failed: " + operation, e);
        }
    }

    private static ObjectName objectName() {
        try {
            return new ObjectName("org.misatra.stubserver:type=StubServer");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

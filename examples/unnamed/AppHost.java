// The example's and the tests' side of the app: plays the Android host (starts MainActivity, binds the
// service, gives or refuses VPN consent) under Robolectric, and Dart's part on the channel
// "com.vpnclient/vpn" (the XML login that gets the session cookie, method calls, onWidgetAction).
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorbedor.vpn_client.DorbedorVpnService;
import com.dorbedor.vpn_client.MainActivity;

import org.conscrypt.Conscrypt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class AppHost {
    public static final String CHANNEL = "com.vpnclient/vpn";
    /** The test network's settings (scripts/testnet.env). */
    public static final Properties NET = new Properties();

    static {
        // A missing or unreadable file fails class initialization, so every use of AppHost, even
        // net(), fails before any test step runs.
        try (InputStream in = new FileInputStream("scripts/testnet.env")) {
            NET.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("scripts/testnet.env: " + e.getMessage());
        }
        // The app trusts the system's CAs; on this host that is the test network's own CA.
        System.setProperty("javax.net.ssl.trustStore", NET.getProperty("STATE_DIR") + "/truststore.p12");
        // These are set during class initialization so they are in place before the default
        // SSLContext is first built, which reads them then. A missing TRUST_PASSWORD makes
        // setProperty throw NullPointerException.
        System.setProperty("javax.net.ssl.trustStorePassword", NET.getProperty("TRUST_PASSWORD"));
    }

    /**
     * Returns null for a key the file lacks, so callers that parse the value, such as the port,
     * then throw NumberFormatException.
     */
    public static String net(String key) {
        return NET.getProperty(key);
    }

    public final DorbedorVpnService service;
    public final MainActivity activity;
    /** What the app invoked on Dart's side, e.g. "onWidgetAction:connect". */
    public final List<String> dartCalls = new ArrayList<>();

    /** Starts the service and MainActivity as the host would, and binds the two. */
    public AppHost(Intent launch) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built and its binder registered with the shadow application before the
        // activity starts, so the bind MainActivity makes during setup gets this instance's
        // binder.
        service = Robolectric.buildService(DorbedorVpnService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DorbedorVpnService.class), service.onBind(new Intent()));
        // A null launch intent builds the activity with Robolectric's default intent, and setup()
        // takes it through its start-up lifecycle.
        activity = (launch == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, launch)).setup().get();
        // Records each call as the method name, a colon and the arguments' string form, so null
        // arguments give "null". The result is never answered, so the app never gets a reply from
        // Dart.
        activity.flutterEngine.dartExecutor.binaryMessenger.setDartHandler(CHANNEL,
                (call, result) -> dartCalls.add(call.method + ":" + call.arguments));
        // Runs what setup posted to the main looper before the constructor returns.
        idle();
    }

    public static void idle() {
        // Runs the tasks already due on the main looper on the calling thread, while tasks
        // scheduled for later stay queued.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dart calls a method and waits (up to 60 s) for the app's answer. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        activity.flutterEngine.dartExecutor.binaryMessenger.invokePlatform(CHANNEL, method, arguments, reply);
        // The answer may come through the main looper or from another thread, so the loop keeps
        // draining the looper and sleeping 20 ms until done is set. After 60 s it returns the
        // Reply with done still false, which prints as "null".
        for (long end = System.currentTimeMillis() + 60000; !reply.done && System.currentTimeMillis() < end; ) {
            idle();
            sleep(20);
        }
        return reply;
    }

    /** The connect arguments Dart sends, full tunnel, with no split routing or split DNS. */
    public static Map<String, Object> connectArgs(String cookie) {
        Map<String, Object> args = new HashMap<>();
        args.put("server", net("SERVER_ADDR"));
        // The port is sent as an Integer, and parseInt throws if SERVER_PORT is missing or not a
        // number.
        args.put("port", Integer.parseInt(net("SERVER_PORT")));
        args.put("sessionCookie", cookie);
        args.put("username", net("VPN_USER"));
        args.put("protocol", "ssl");
        args.put("splitRouting", false);
        args.put("splitDnsEnabled", false);
        return args;
    }

    /** Dart's login: the XML exchange that ends with the webvpn session cookie. */
    public static String login(String user, String password) throws Exception {
        // Makes three POSTs, each on its own TLS connection. The init reply is ignored, the
        // username reply supplies the webvpncontext cookie, and that cookie goes with the
        // password; if it is absent, no Cookie header is sent.
        send("/", "<config-auth client=\"vpn\" type=\"init\"><version who=\"vpn\">v9.01</version></config-auth>", null);
        String reply = send("/auth", "<config-auth client=\"vpn\" type=\"auth-reply\"><auth><username>" + user
                + "</username></auth></config-auth>", null);
        reply = send("/auth", "<config-auth client=\"vpn\" type=\"auth-reply\"><auth><password>" + password
                + "</password></auth></config-auth>", cookie(reply, "webvpncontext"));
        String cookie = cookie(reply, "webvpn");
        if (cookie == null) throw new IllegalStateException("login refused: " + reply.split("\r\n")[0]);
        return cookie.substring("webvpn=".length());
    }

    private static String cookie(String reply, String name) {
        // The name must be followed directly by '=' and the value must end at ';'. So a lookup of
        // "webvpn" does not match "webvpncontext=...", and for "webvpn=ABC;" the method returns
        // "webvpn=ABC".
        Matcher m = Pattern.compile("Set-Cookie: (" + name + "=[^;]+);").matcher(reply);
        return m.find() ? m.group(1) : null;
    }

    /** A TLS connection to the server that trusts the test network's CA. */
    public static SSLSocket openTls() throws Exception {
        // Trusts only ca.pem, held in an empty in-memory PKCS12 store, independent of the trust
        // store properties set above; the Conscrypt provider builds the context.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        try (InputStream ca = Files.newInputStream(Paths.get(net("STATE_DIR"), "ca.pem"))) {
            trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(null, tmf.getTrustManagers(), null);
        return (SSLSocket) context.getSocketFactory().createSocket(net("SERVER_ADDR"), Integer.parseInt(net("SERVER_PORT")));
    }

    private static String send(String path, String xml, String cookie) throws Exception {
        // Content-Length below counts these UTF-8 bytes rather than characters.
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        try (SSLSocket socket = openTls()) {
            OutputStream out = socket.getOutputStream();
            out.write(("POST " + path + " HTTP/1.1\r\nHost: " + net("SERVER_ADDR") + "\r\nX-Aggregate-Auth: 1\r\n"
                    + "X-Transcend-Version: 1\r\nContent-Type: application/xml\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n" + (cookie == null ? "" : "Cookie: " + cookie + "\r\n") + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[4096];
            // Completeness is checked before each read, so the loop stops once the headers and the
            // Content-Length bytes are in, without waiting for the server to close. A read of -1
            // also ends it.
            for (int n; !complete(reply.toString("UTF-8")) && (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            return reply.toString("UTF-8");
        }
    }

    private static boolean complete(String reply) {
        // A reply is complete when the text after the blank line reaches Content-Length. With the
        // headers ending at index 100 and Content-Length 20, it needs at least 124 characters;
        // with no Content-Length it never counts as complete.
        int end = reply.indexOf("\r\n\r\n");
        Matcher length = Pattern.compile("Content-Length: (\\d+)").matcher(reply);
        return end > 0 && length.find() && reply.length() - end - 4 >= Integer.parseInt(length.group(1));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the sleep just ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    /** One answer from the app to a Dart call. */
    public static final class Reply implements MethodResult {
        /**
         * These fields are volatile because the answer may arrive on a thread other than the one
         * polling in call. Each method writes done last, so once done reads true, the value or
         * error written before it is visible.
         */
        public volatile boolean done;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        @Override
        public String toString() {
            return notImplemented ? "notImplemented" : errorCode != null ? "error " + errorCode + ": " + errorMessage
                    : String.valueOf(value);
        }
    }
}

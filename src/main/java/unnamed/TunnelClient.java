/*
 * Runs one VPN session at a time and owns every thread that session starts. connect first calls
 * teardown, which bumps the session generation. It then opens TLS, sends the CONNECT request, and
 * parses the reply headers into the address, netmask, DNS servers and MTU. After that it builds
 * the TUN interface and starts the CSTP reader, the keepalive and dpd timers, and a DTLS handshake
 * when the server offers one. Packets read from TUN go to split DNS, the direct forwarder or the
 * server, and data from the server goes back to TUN. Every reader remembers the generation it
 * started under, so threads from an old session stop acting once the next teardown bumps that
 * number.
 */
package unnamed;

import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.dorbedor.vpn_client.DorbedorVpnService;
import com.dorbedor.vpn_client.DtlsLegacyClient;

import org.conscrypt.Conscrypt;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * The CSTP tunnel: TLS to the server, CONNECT /CSCOSSLC/tunnel with the session cookie, the VPN
 * interface, and the data path between TUN and the server, in CSTP frames over TLS or over DTLS
 * once a DTLS session is up.
 */
public final class TunnelClient {
    /**
     * Used to protect sockets so they go around the VPN, and to build the interface.
     */
    public final DorbedorVpnService vpnService;
    /**
     * Built with this client, so every decision reads splitRouting and the route lists as they are
     * at that moment.
     */
    public final RouteDecider routeDecider = new RouteDecider(this);
    /**
     * rxCounter counts the payload bytes of data frames from the server before split DNS sees
     * them. txCounter counts the bytes of packets that a send path accepted. bytesWritten counts
     * only the bytes actually written to TUN.
     */
    public final AtomicLong rxCounter = new AtomicLong();
    public final AtomicLong txCounter = new AtomicLong();
    public final AtomicLong bytesWritten = new AtomicLong();
    /**
     * Read without the lock by other threads. "connected" is what split DNS interception, DTLS
     * acceptance and the goodbye in shutdown all check.
     */
    public volatile String status = "disconnected";
    public volatile String errorMessage = "";
    /** The CONNECT reply's header block; empty while no session is up. */
    public volatile String tunnelConfig = "";
    /**
     * Null whenever no interface is open; writeTun reads it once per packet and drops the packet
     * when it is null.
     */
    public volatile FileOutputStream tunOutput;
    /**
     * connect replaces these lists by reference with the caller's, which is the identity that
     * RouteDecider's cache compares against.
     */
    public volatile List dnsServers = EmptyLists.INSTANCE;
    public volatile List routes = EmptyLists.INSTANCE;
    public volatile List bypassRoutes = EmptyLists.INSTANCE;
    public volatile List forceTunnelRoutes = EmptyLists.INSTANCE;
    /**
     * The value offered in the CONNECT request; a positive X-CSTP-MTU in the reply replaces it
     * before the interface is built.
     */
    public volatile int mtu = 1399;
    public volatile boolean splitRouting;
    /** True while a DTLS handshake for this session is still running. */
    public volatile boolean dtlsPending;

    /**
     * Session counter. teardown increments it, and every reader and every dropped call compares it
     * with the value it captured, so work from an earlier session ends instead of acting on the
     * current one.
     */
    private volatile int generation;
    /**
     * Kept so that teardown can close it, which makes the blocked CSTP reader fail out; sendFrame
     * also treats null as meaning no session.
     */
    private volatile SSLSocket socket;
    /**
     * Non-null only from an accepted handshake until teardown or a DTLS read failure. Senders
     * still check getReady and fall back to CSTP.
     */
    volatile DtlsChannel dtls;
    volatile SplitDnsResolver splitDns;
    private volatile DirectForwarder direct;
    private ParcelFileDescriptor tunInterface;
    private ScheduledExecutorService timers;
    /**
     * Also serves as the monitor in sendFrame, so frames from the timer, TUN and reader threads go
     * out whole, one after another.
     */
    private OutputStream cstpOut;
    private String address;
    private String netmask;
    /**
     * The X-CSTP-DNS values from the reply, used for the interface only when the caller gave no
     * DNS servers.
     */
    private List<String> serverDns = new ArrayList<>();

    public TunnelClient(DorbedorVpnService vpnService) {
        this.vpnService = vpnService;
    }

    /**
     * Synchronized with teardown, shutdown, dropped and onDtlsResult, so none of them can run in
     * the middle of a connect. Any failure sets errorMessage, tears down whatever was built, and
     * returns false.
     */
    public synchronized boolean connect(ConnectParams params) {
        teardown();
        // teardown has just incremented generation, so this number belongs to the new session
        // alone.
        int session = generation;
        status = "connecting";
        errorMessage = "";
        rxCounter.set(0);
        txCounter.set(0);
        dnsServers = params.dnsServers;
        routes = params.routes;
        bypassRoutes = params.bypassRoutes;
        forceTunnelRoutes = params.forceTunnelRoutes;
        splitRouting = params.splitRouting;
        mtu = 1399;
        try {
            Socket raw = new Socket();
            // The control socket is protected before it connects, so the tunnel's own TCP
            // connection is not routed into the VPN; the result is only logged.
            logStep("protect(tcp)=" + vpnService.protect(raw));
            // Waits at most 15000 ms for TCP. The TLS socket then wraps the connected socket with
            // autoClose set to true, so closing the TLS socket closes both.
            raw.connect(new InetSocketAddress(params.server, params.port), 15000);
            SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            // Null managers select the default key and trust managers. HTTPS endpoint
            // identification, set below, makes the handshake check the certificate's host name
            // against params.server.
            context.init(null, null, null);
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(raw, params.server, params.port, true);
            SSLParameters tlsParams = tls.getSSLParameters();
            tlsParams.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(tlsParams);
            // Stored before the handshake, so that the catch's teardown closes the socket if the
            // handshake throws.
            socket = tls;
            tls.startHandshake();
            // 48 random bytes sent in the request. The legacy DTLS path reuses them, while
            // PSK-NEGOTIATE derives its key from the TLS session instead.
            byte[] masterSecret = new byte[48];
            new SecureRandom().nextBytes(masterSecret);
            String request = "CONNECT /CSCOSSLC/tunnel HTTP/1.1\r\nHost: " + params.server
                    + "\r\nUser-Agent: Dorbedor VPN\r\nCookie: webvpn=" + params.sessionCookie
                    + "\r\nX-CSTP-Version: 1\r\nX-CSTP-Hostname: " + Build.MODEL + "\r\nX-CSTP-MTU: " + mtu
                    + "\r\nX-CSTP-Address-Type: IPv4\r\nX-DTLS-Master-Secret: " + hex(masterSecret)
                    + "\r\nX-DTLS-CipherSuite: PSK-NEGOTIATE:AES256-SHA:AES128-SHA\r\n\r\n";
            cstpOut = tls.getOutputStream();
            cstpOut.write(request.getBytes(StandardCharsets.UTF_8));
            cstpOut.flush();
            // Buffered so that readLine's byte-at-a-time reads stay cheap. The same stream goes to
            // the CSTP reader, so any frame bytes already buffered behind the headers are not
            // lost.
            InputStream in = new BufferedInputStream(tls.getInputStream());
            String statusLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            StringBuilder block = new StringBuilder();
            List<String> dns = new ArrayList<>();
            // Reads header lines up to the blank line. Every line is kept for tunnelConfig, all
            // X-CSTP-DNS values are collected, and for any other repeated key the map keeps only
            // the last value.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                block.append(line).append('\n');
                int colon = line.indexOf(':');
                // A line without a colon, or one starting with a colon, goes into the block but
                // not into the map.
                if (colon <= 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (key.equals("x-cstp-dns")) dns.add(value);
                headers.put(key, value);
            }
            // The status line is checked only after the headers have been read. Any status other
            // than HTTP/1.1 200 throws, and the catch tears the session down.
            if (!statusLine.startsWith("HTTP/1.1 200")) throw new IOException("server refused: " + statusLine);
            address = headers.get("x-cstp-address");
            if (address == null) throw new IOException("no X-CSTP-Address in the CONNECT reply");
            // A missing netmask means a single host, which prefixLength turns into /32.
            netmask = headers.getOrDefault("x-cstp-netmask", "255.255.255.255");
            serverDns = dns;
            // An absent or non-numeric MTU gives 0, which keeps the default.
            int serverMtu = number(headers.get("x-cstp-mtu"), 0);
            if (serverMtu > 0) mtu = serverMtu;
            tunnelConfig = block.toString();
            // The interface goes up before split DNS and the forwarder exist. A packet read in
            // that gap finds both null, so onTunPacket sends it to the server.
            openInterface();
            if (params.splitDnsEnabled) {
                // Built only when enabled. It receives this client's status check, three actions
                // numbered 0 to 2, the caller's DNS lists and both timeouts.
                splitDns = new SplitDnsResolver(vpnService, new SessionConfig(this), new TunnelAction(this, 0),
                        new TunnelAction(this, 1), new TunnelAction(this, 2), params.domesticDns, params.dnsServers,
                        params.splitDnsTunnelFallbackMs, params.splitDnsOverallTimeoutMs);
            }
            // Created for every session; with split routing off, RouteDecider never returns
            // DIRECT, so the forwarder receives nothing.
            direct = new DirectForwarder(this);
            // Set before the reader and DTLS start, because onDtlsResult and SessionConfig both
            // test for "connected".
            status = "connected";
            // The reader captures this session's number. After the next teardown, its blocked read
            // fails on the closed socket, and dropped ignores the stale number.
            start("vpn-cstp-reader", () -> readCstp(session, in));
            // A new timer thread for each session; teardown stops it with shutdownNow.
            timers = Executors.newSingleThreadScheduledExecutor(runnable -> daemon("vpn-timers", runnable));
            // Intervals in seconds come from the reply, or default to 20 and 30. A value of 0 or
            // less makes scheduleAtFixedRate throw, and connect then returns false.
            int keepalive = number(headers.get("x-cstp-keepalive"), 20);
            int dpd = number(headers.get("x-cstp-dpd"), 30);
            timers.scheduleAtFixedRate(() -> sendControl(7), keepalive, keepalive, TimeUnit.SECONDS);
            timers.scheduleAtFixedRate(() -> sendControl(3), dpd, dpd, TimeUnit.SECONDS);
            // Returns quickly, because the handshake runs on its own thread. Data stays on CSTP
            // until onDtlsResult accepts a session.
            startDtls(params.server, headers, tls, masterSecret);
            logStep("connected " + address + "/" + netmask + " mtu=" + mtu);
            return true;
        } catch (Exception e) {
            // Some exceptions carry no message, so toString keeps at least the exception class.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            logStep("connect failed: " + errorMessage);
            teardown();
            return false;
        }
    }

    /**
     * Unless the reply has both a cipher suite and a positive port, no DTLS is tried and
     * dtlsPending stays false.
     */
    private void startDtls(String host, Map<String, String> headers, SSLSocket tls, byte[] masterSecret)
            throws Exception {
        String suite = headers.get("x-dtls-ciphersuite");
        int port = number(headers.get("x-dtls-port"), 0);
        if (suite == null || port <= 0) return;
        dtlsPending = true;
        if (suite.equals("PSK-NEGOTIATE")) {
            // With PSK-NEGOTIATE, the key is 32 bytes exported from the live TLS session, and the
            // app id from the reply goes to the handshake task.
            byte[] psk = Conscrypt.exportKeyingMaterial(tls, "EXPORTER-openconnect-psk", null, 32);
            byte[] appId = MessageCodec.hexToBytes(headers.getOrDefault("x-dtls-app-id", ""));
            start("vpn-dtls-handshake", new DtlsHandshakeTask(host, port, psk, appId, this));
        } else {
            byte[] sessionId = MessageCodec.hexToBytes(headers.getOrDefault("x-dtls-session-id", ""));
            // Any other suite uses the legacy client with the master secret and the session id
            // from the reply. Its connect result goes straight to onDtlsResult.
            start("vpn-dtls-legacy", () -> {
                DtlsLegacyClient legacy = new DtlsLegacyClient();
                onDtlsResult(legacy, legacy.connect(host, port, masterSecret, sessionId, suite, new TunnelAction(this, 3)),
                        port, "legacy " + suite);
            });
        }
    }

    /** Takes the DTLS session the handshake produced; a failed one leaves the data on CSTP. */
    public synchronized void onDtlsResult(DtlsChannel session, boolean ok, int port, String mode) {
        dtlsPending = false;
        if (!ok || !status.equals("connected")) {
            session.close();
            logStep("DTLS " + mode + " failed; data stays on CSTP");
            return;
        }
        dtls = session;
        int current = generation;
        start("vpn-dtls-reader", () -> readDtls(current, session));
        logStep("DTLS " + mode + " up, port " + port);
    }

    /** "udp" while DTLS carries the data, "tcp" on CSTP, "" with no session. */
    public String transport() {
        DtlsChannel d = dtls;
        return d != null && d.getReady() ? "udp" : status.equals("connected") ? "tcp" : "";
    }

    /** Sends one IP packet from TUN to the server; false when it could not be sent. */
    public boolean handlePacket(byte[] packet) {
        DtlsChannel d = dtls;
        boolean sent = d != null && d.getReady() && d.write(typed(0, packet)) >= 0 || sendFrame(0, packet);
        if (sent) txCounter.addAndGet(packet.length);
        return sent;
    }

    public void logStep(String step) {
        Logger.log("TunnelClient: " + step);
    }

    public synchronized void openInterface() throws Exception {
        VpnService.Builder builder = vpnService.new Builder();
        builder.setMtu(mtu);
        builder.addAddress(InetAddress.getByName(address), prefixLength(netmask));
        for (Object server : dnsServers.isEmpty() ? serverDns : dnsServers) {
            builder.addDnsServer(InetAddress.getByName(String.valueOf(server)));
        }
        List<String> wanted = routes.isEmpty() ? Arrays.asList("0.0.0.0/0") : routes;
        for (String route : wanted) {
            // Routes that do not parse are skipped. The masked network is turned back into four
            // bytes for addRoute.
            int[] cidr = RouteDecider.parseCidr(route);
            if (cidr != null) builder.addRoute(InetAddress.getByAddress(ipBytes(cidr[0])), cidr[1]);
        }
        ParcelFileDescriptor tun = builder.establish();
        // A null descriptor throws, which ends the connect through its catch.
        if (tun == null) throw new IllegalStateException("VPN interface not established");
        tunInterface = tun;
        tunOutput = new FileOutputStream(tun.getFileDescriptor());
        FileInputStream in = new FileInputStream(tun.getFileDescriptor());
        // The reader keeps the descriptor it was started with and stops once tunInterface no
        // longer refers to it.
        start("vpn-tun-reader", () -> readTun(tun, in));
    }

    /**
     * The fields are cleared before the close, so the TUN reader's identity check fails and its
     * read error is not logged.
     */
    public synchronized void closeInterface() {
        ParcelFileDescriptor tun = tunInterface;
        tunInterface = null;
        tunOutput = null;
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Tells the server goodbye, then closes everything. */
    public synchronized void shutdown() {
        if (status.equals("connected")) {
            byte[] reason = "client disconnect".getBytes(StandardCharsets.UTF_8);
            DtlsChannel d = dtls;
            if (d != null && d.getReady()) d.write(typed(5, reason));
            sendFrame(5, reason);
            logStep("shutdown");
        }
        teardown();
    }

    /**
     * The generation bump comes first, so readers woken by the closes below already see a stale
     * session. Closing the TLS socket is what unblocks the CSTP reader. A second call only bumps
     * generation again and skips every field that is already null.
     */
    private synchronized void teardown() {
        generation++;
        dtlsPending = false;
        if (timers != null) timers.shutdownNow();
        timers = null;
        // The channel is not closed here. Its reader notices the change after its current read and
        // closes the channel itself.
        dtls = null;
        SSLSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        SplitDnsResolver resolver = splitDns;
        splitDns = null;
        if (resolver != null) resolver.stop();
        DirectForwarder forwarder = direct;
        direct = null;
        if (forwarder != null) forwarder.close();
        closeInterface();
        // These come last, so observers see "disconnected" only once everything above has been
        // closed.
        tunnelConfig = "";
        status = "disconnected";
    }

    /** The session ended from the server's side or by a broken link. */
    private synchronized void dropped(int session, String reason) {
        if (session != generation) return;
        errorMessage = reason;
        logStep(reason);
        teardown();
    }

    /**
     * Each read returns one packet into a 65535-byte buffer, and the packet is copied out so the
     * buffer can be reused at once. A zero-length read is skipped, and end of stream ends the
     * loop.
     */
    private void readTun(ParcelFileDescriptor tun, FileInputStream in) {
        byte[] buffer = new byte[65535];
        try {
            while (tunInterface == tun) {
                int n = in.read(buffer);
                if (n < 0) break;
                if (n > 0) onTunPacket(Arrays.copyOf(buffer, n));
            }
        } catch (IOException e) {
            // Errors after closeInterface are expected and are not logged.
            if (tunInterface == tun) logStep("TUN read: " + e.getMessage());
        }
    }

    /**
     * Split DNS may take a DNS query first. Only IPv4 packets with at least a 20-byte header are
     * checked for a DIRECT route, and everything else goes to the server.
     */
    private void onTunPacket(byte[] packet) {
        SplitDnsResolver resolver = splitDns;
        if (resolver != null && resolver.interceptQuery(packet)) return;
        DirectForwarder forwarder = direct;
        // The high nibble of the first byte is the IP version; for example, 0x45 gives 4.
        if (forwarder != null && packet.length >= 20 && (packet[0] >> 4 & 15) == 4
                && routeDecider.decide(IpPacketBuilder.getDestinationAddress(packet)) == TunnelMode.DIRECT) {
            forwarder.handle(packet);
            return;
        }
        handlePacket(packet);
    }

    /**
     * The header is 8 bytes. Only the "STF" marker is checked; bytes 4 and 5 hold the big-endian
     * payload length and byte 6 holds the type.
     */
    private void readCstp(int session, InputStream in) {
        byte[] head = new byte[8];
        try {
            while (session == generation) {
                readFully(in, head);
                if (head[0] != 'S' || head[1] != 'T' || head[2] != 'F') throw new IOException("bad CSTP frame");
                // Masking with 255 stops sign extension; for example, bytes 0x05 and 0xDC give a
                // payload of 1500 bytes.
                byte[] payload = new byte[(head[4] & 255) << 8 | head[5] & 255];
                readFully(in, payload);
                onServerPayload(session, head[6], payload, null);
            }
        } catch (Exception e) {
            // Any failure ends the reader, including the exception from a socket that teardown
            // closed. dropped ignores it when the session has already changed.
            dropped(session, "CSTP read: " + e.getMessage());
        }
    }

    /** Reads DTLS until the session ends or fails, then closes it here, never under a running read. */
    private void readDtls(int session, DtlsChannel channel) {
        byte[] buffer = new byte[65536];
        for (int n = 0; n >= 0 && session == generation && dtls == channel; ) {
            n = channel.read(buffer);
            if (n > 0) onServerPayload(session, buffer[0], Arrays.copyOfRange(buffer, 1, n), channel);
        }
        // Clears dtls only if it still holds this channel, so sends fall back to CSTP without
        // disturbing a channel accepted later.
        synchronized (this) {
            if (dtls == channel) {
                dtls = null;
                logStep("DTLS read failed; data back on CSTP");
            }
        }
        channel.close();
    }

    /** One payload from the server, by its CSTP type; channel is the DTLS session it came on, or null. */
    private void onServerPayload(int session, byte type, byte[] payload, DtlsChannel channel) {
        switch (type) {
            case 0:
                rxCounter.addAndGet(payload.length);
                SplitDnsResolver resolver = splitDns;
                if (resolver == null || !resolver.interceptResponse(0, payload.length, payload)) writeTun(payload);
                break;
            case 3:
                if (channel != null) channel.write(typed(4, payload));
                else sendFrame(4, payload);
                break;
            case 5:
            case 9:
                // Control characters and U+FFFD replacement characters from bad UTF-8 are
                // stripped, so the logged reason is printable. An empty reason leaves only the
                // transport name.
                String reason = new String(payload, StandardCharsets.UTF_8).replaceAll("\\p{Cntrl}|\uFFFD", "").trim();
                dropped(session, "server " + (channel != null ? "DTLS" : "CSTP") + " disconnect"
                        + (reason.isEmpty() ? "" : ": " + reason));
                break;
            default:
                break;
        }
    }

    /**
     * A failed write is logged and the packet dropped; bytesWritten grows only when the write
     * succeeds.
     */
    private void writeTun(byte[] packet) {
        FileOutputStream out = tunOutput;
        if (out == null) return;
        try {
            out.write(packet);
            bytesWritten.addAndGet(packet.length);
        } catch (IOException e) {
            logStep("TUN write: " + e.getMessage());
        }
    }

    /**
     * On DTLS, a control message is just its type byte. If DTLS is missing, not ready, or the
     * write fails, an empty CSTP frame of the same type is sent instead.
     */
    private void sendControl(int type) {
        DtlsChannel d = dtls;
        if (d == null || !d.getReady() || d.write(new byte[] {(byte) type}) < 0) sendFrame(type, new byte[0]);
    }

    /**
     * Returns false when there is no live socket or the write throws. The length field is 16 bits,
     * so payloads are expected to be at most 65535 bytes.
     */
    private boolean sendFrame(int type, byte[] payload) {
        OutputStream out = cstpOut;
        if (out == null || socket == null) return false;
        byte[] frame = new byte[8 + payload.length];
        frame[0] = 'S';
        frame[1] = 'T';
        frame[2] = 'F';
        // Byte 3 is always 1, and byte 7 stays zero from the array's initialisation.
        frame[3] = 1;
        frame[4] = (byte) (payload.length >> 8);
        frame[5] = (byte) payload.length;
        frame[6] = (byte) type;
        System.arraycopy(payload, 0, frame, 8, payload.length);
        try {
            // Holding the stream's monitor lets a whole frame and its flush finish before another
            // thread's frame starts.
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            logStep("CSTP write: " + e.getMessage());
            return false;
        }
    }

    /**
     * Prepends the type byte used on DTLS; for example, type 0 with a 40-byte packet gives 41
     * bytes.
     */
    private static byte[] typed(int type, byte[] payload) {
        byte[] data = new byte[payload.length + 1];
        data[0] = (byte) type;
        System.arraycopy(payload, 0, data, 1, payload.length);
        return data;
    }

    private static void start(String name, Runnable body) {
        daemon(name, body).start();
    }

    /**
     * Daemon threads never keep the process alive by themselves.
     */
    private static Thread daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Reads up to a newline, drops every carriage return, and decodes the result as UTF-8. End of
     * stream before a newline throws EOFException.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException("connection closed by the server");
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    /**
     * Loops because a single read may return fewer bytes than were asked for.
     */
    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        for (int off = 0; off < buffer.length; ) {
            int n = in.read(buffer, off, buffer.length - off);
            if (n < 0) throw new EOFException("connection closed by the server");
            off += n;
        }
    }

    private static int number(String text, int fallback) {
        Integer value = text == null ? null : IntParser.parseIntOrNull(text.trim());
        return value != null ? value : fallback;
    }

    private static int prefixLength(String netmask) {
        ServerInfo mask = DnsServerRegistry.lookup(netmask);
        return mask == null ? 32 : Integer.bitCount(mask.address);
    }

    /**
     * Most significant byte first; for example, 0x0A000001 becomes 10, 0, 0, 1.
     */
    static byte[] ipBytes(int ip) {
        return new byte[] {(byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip};
    }

    /**
     * Two lowercase hex digits per byte, so 48 bytes give 96 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b & 0xFF));
        return out.toString();
    }
}

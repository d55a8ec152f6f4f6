/*
 * Opens a CSTP session by hand before each test, offering a fresh random master secret and only
 * AES256-SHA, and keeps the reply headers. The tests then drive DtlsLegacyClient with the session
 * ID and port from that reply, and inspect its private native handle by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbedor.vpn_client.DtlsLegacyClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

import kotlin.Unit;

/** Legacy DTLS through the native library, with a CSTP session that offers only AES256-SHA. */
@RunWith(RobolectricTestRunner.class)
public class DtlsLegacyTest {
    /**
     * These 48 bytes are sent as X-DTLS-Master-Secret, so the client must be given the same bytes
     * for the server to resume the session.
     */
    final byte[] secret = new byte[48];
    final List<Object> protectedFds = new ArrayList<>();
    /**
     * Records every descriptor the client asks to protect, so the tests can count sockets that
     * reached this step.
     */
    final Function1Like protector = fd -> {
        protectedFds.add(fd);
        return Unit.INSTANCE;
    };
    SSLSocket cstp;
    String reply;

    @Before
    public void connectCstp() throws Exception {
        new SecureRandom().nextBytes(secret);
        cstp = AppHost.openTls();
        String cookie = AppHost.login(AppHost.net("VPN_USER"), AppHost.net("VPN_PASSWORD"));
        // Offering a single cipher suite together with the hex secret is what makes the reply
        // carry a legacy DTLS session ID and port.
        cstp.getOutputStream().write(("CONNECT /CSCOSSLC/tunnel HTTP/1.1\r\nHost: " + AppHost.net("SERVER_ADDR")
                + "\r\nCookie: webvpn=" + cookie + "\r\nX-CSTP-Version: 1\r\nX-CSTP-Hostname: legacy\r\n"
                + "X-CSTP-MTU: 1399\r\nX-CSTP-Address-Type: IPv4\r\nX-DTLS-Master-Secret: " + hex(secret)
                + "\r\nX-DTLS-CipherSuite: AES256-SHA\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        StringBuilder head = new StringBuilder();
        InputStream in = cstp.getInputStream();
        while (head.indexOf("\r\n\r\n") < 0) head.append((char) in.read());
        reply = head.toString();
    }

    @After
    public void closeCstp() throws Exception {
        cstp.close();
    }

    String header(String name) {
        // Takes the first run of non-space characters after "name: ", or returns null when the
        // header is absent.
        Matcher m = Pattern.compile(name + ": (\\S+)").matcher(reply);
        return m.find() ? m.group(1) : null;
    }

    boolean connect(DtlsLegacyClient client, byte[] masterSecret, byte[] sessionId, int port) {
        return client.connect(AppHost.net("SERVER_ADDR"), port, masterSecret, sessionId, "AES256-SHA", protector);
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b & 0xFF));
        return out.toString();
    }

    /**
     * Reads the private native handle by reflection; the tests expect it to be 0 whenever connect
     * has failed.
     */
    static long handle(DtlsLegacyClient client) throws Exception {
        Field handle = DtlsLegacyClient.class.getDeclaredField("handle");
        handle.setAccessible(true);
        return (Long) handle.get(client);
    }

    @Test
    public void resumedSessionAnswersDpd() throws Exception {
        assertEquals("AES256-SHA", header("X-DTLS-CipherSuite"));
        DtlsLegacyClient client = new DtlsLegacyClient();
        byte[] sessionId = MessageCodec.hexToBytes(header("X-DTLS-Session-ID"));
        assertTrue(connect(client, secret, sessionId, Integer.parseInt(header("X-DTLS-Port"))));
        assertTrue(client.getReady());
        assertEquals(1, protectedFds.size());
        // Sends a one-byte DPD request (3) and expects the first byte read back to be the answer
        // (4).
        assertEquals(1, client.write(new byte[] {3}));
        byte[] buffer = new byte[2048];
        int n = 0;
        // Polls up to 400 reads, because a read returns 0 or less until the answer arrives.
        for (int i = 0; i < 400 && n <= 0; i++) n = client.read(buffer);
        assertEquals(4, buffer[0]);
        client.close();
        assertEquals(-1, client.read(buffer));
    }

    @Test
    public void wrongMasterSecretFailsAndLeavesNoHandle() throws Exception {
        DtlsLegacyClient client = new DtlsLegacyClient();
        byte[] sessionId = MessageCodec.hexToBytes(header("X-DTLS-Session-ID"));
        // A secret that differs from the one sent to the server must make resumption fail and
        // leave no native state behind.
        assertFalse(connect(client, new byte[48], sessionId, Integer.parseInt(header("X-DTLS-Port"))));
        assertFalse(client.getReady());
        assertEquals(0L, handle(client));
    }

    @Test
    public void badArgumentsAreRefusedBeforeAnyNativeWork() throws Exception {
        DtlsLegacyClient client = new DtlsLegacyClient();
        int port = Integer.parseInt(header("X-DTLS-Port"));
        // Each call breaks one precondition: a 47-byte secret, an empty session ID or port 0. None
        // of them may reach the protector or create a handle.
        assertFalse(connect(client, new byte[47], new byte[32], port));
        assertFalse(connect(client, secret, new byte[0], port));
        assertFalse(connect(client, secret, new byte[32], 0));
        assertTrue(protectedFds.isEmpty());
        assertEquals(0L, handle(client));
    }
}

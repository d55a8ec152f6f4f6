/*
 * Runs one split DNS query against the domestic servers on a thread of its own. It tries the
 * servers in list order and stops at the first matching reply, or when the resolver is stopped. It
 * then writes either the answer or a failure flag into the shared DnsQuery under that query's
 * monitor. In both cases it hands the query back to the resolver through completeQuery.
 */
package unnamed;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks the domestic DNS servers in turn over a protected UDP socket, each for a bounded time, and
 * hands the first answer with the query's id (or the failure) to the resolver.
 */
public final class ResponseTask implements Runnable {
    public final SplitDnsResolver resolver;
    public final DnsQuery query;
    public final byte[] message;
    public final java.util.List servers;
    public final int kind;

    public ResponseTask(SplitDnsResolver resolver, DnsQuery query, byte[] message, java.util.List servers, int kind) {
        this.resolver = resolver;
        this.query = query;
        this.message = message;
        this.servers = servers;
        this.kind = kind;
    }

    @Override
    public void run() {
        byte[] answer = null;
        // Each server gets the smaller of the two resolver timeouts, but never less than 100 ms.
        // For example, 2000 and 5000 give 2000, while 50 and 80 give 100.
        int wait = (int) Math.max(100L, Math.min(resolver.primaryTimeoutMs, resolver.fallbackTimeoutMs));
        for (Object server : servers) {
            // This is checked only between servers, so a stop does not cut short a wait that is
            // already running.
            if (answer != null || resolver.stopped) break;
            try (DatagramSocket socket = new DatagramSocket()) {
                // Protecting the socket sends the query around the VPN interface, so it reaches
                // the domestic server directly instead of coming back into the tunnel.
                resolver.vpnService.protect(socket);
                // A receive that waits longer than this throws, and the catch logs the error and
                // moves on to the next server.
                socket.setSoTimeout(wait);
                socket.send(new DatagramPacket(message, message.length, InetAddress.getByName((String) server), 53));
                byte[] buffer = new byte[4096];
                long deadline = System.currentTimeMillis() + wait;
                // A stray reply does not end the wait: the loop keeps reading until a match
                // arrives or the deadline passes.
                while (answer == null && System.currentTimeMillis() < deadline) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // Replies shorter than a 12-byte DNS header are dropped, and so are replies
                    // whose first two bytes, the transaction id, differ from the query's.
                    if (packet.getLength() >= 12 && buffer[0] == message[0] && buffer[1] == message[1]) {
                        // Only the received length is copied, so the 4096-byte buffer's unused
                        // tail is left out.
                        answer = ByteArrayUtil.copyOfRange(0, packet.getLength(), buffer);
                    }
                }
            } catch (Exception e) {
                Logger.log("SplitDns domestic " + server + ": " + e.getMessage());
            }
        }
        // Exactly one of the two fields is set on each run, and the write happens under the
        // query's monitor.
        synchronized (query) {
            if (answer != null) {
                query.domesticAnswer = answer;
            } else {
                query.domesticFailed = true;
            }
        }
        // Called whether the lookup succeeded or failed, so the resolver can settle the query with
        // whatever answers it has.
        resolver.completeQuery(query);
    }
}

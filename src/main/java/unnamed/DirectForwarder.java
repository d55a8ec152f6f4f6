/*
 * handle parses each IPv4 packet and keys it by protocol, addresses and ports. It passes UDP to a
 * UdpFlow and TCP to tcp(), which opens, feeds or resets a TcpFlow. Each flow blocks on its own
 * socket in its own daemon thread and writes replies to TUN. The flows map and the closed flag are
 * shared by all those threads, and each TcpFlow's sequence counters are guarded by that flow's own
 * lock.
 */
package unnamed;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The direct path ("ModeB"): packets read from TUN whose destination is DIRECT leave on protected
 * sockets instead of the tunnel. UDP goes per flow; TCP is terminated here. Replies are built with
 * IpPacketBuilder and written back to TUN through TunnelAction 4; a failed direct TCP connect answers
 * RST and puts the address in tempForceTunnel (TunnelAction 5), so the retry goes through the tunnel.
 */
public final class DirectForwarder {
    static final int FIN = 0x01, SYN = 0x02, RST = 0x04, PSH = 0x08, ACK = 0x10;

    public final TunnelClient client;
    public final TunnelAction toTun;
    public final TunnelAction forceTunnel;
    /**
     * The value is a UdpFlow or a TcpFlow. Flows remove themselves with remove(key, this), so a
     * newer flow under the same key survives an older one ending.
     */
    public final Map<String, Object> flows = new ConcurrentHashMap<>();
    public volatile boolean closed;

    public DirectForwarder(TunnelClient client) {
        this.client = client;
        this.toTun = new TunnelAction(client, 4);
        this.forceTunnel = new TunnelAction(client, 5);
    }

    public void handle(byte[] packet) {
        int ihl = IpPacketBuilder.getIpHeaderLength(packet);
        int end = Math.min(IpPacketBuilder.getTotalLength(packet), packet.length);
        // Byte 9 of the IPv4 header is the protocol. Only TCP (6) and UDP (17) are forwarded, and
        // at least 8 bytes, a UDP header's length, must follow the IP header.
        int protocol = packet[9] & 255;
        if (closed || (protocol != 6 && protocol != 17) || end < ihl + 8) return;
        int src = IpPacketBuilder.getSourceAddress(packet);
        int dst = IpPacketBuilder.getDestinationAddress(packet);
        // TCP and UDP both begin with the source port and then the destination port, so these
        // reads serve either protocol.
        int srcPort = IpPacketBuilder.readUnsignedShort(ihl, packet);
        int dstPort = IpPacketBuilder.readUnsignedShort(ihl + 2, packet);
        String key = protocol + ":" + src + ":" + srcPort + ":" + dst + ":" + dstPort;
        try {
            if (protocol == 17) {
                UdpFlow flow = (UdpFlow) flows.get(key);
                // The first packet of a flow creates it. If the UdpFlow constructor throws,
                // nothing is stored and the catch below logs the failure.
                if (flow == null) {
                    flow = new UdpFlow(key, src, srcPort, dst, dstPort);
                    flows.put(key, flow);
                }
                // Sends only the UDP payload on the connected socket; for example, a 20-byte IP
                // header and end 60 send bytes 28 to 59.
                flow.socket.send(new DatagramPacket(packet, ihl + 8, end - ihl - 8));
            } else if (end >= ihl + 20) {
                tcp(key, packet, ihl, end, src, srcPort, dst, dstPort);
            }
        } catch (Exception e) {
            // Any Exception is logged with the flow key and the packet is dropped, so handle never
            // throws an Exception to its caller.
            client.logStep("ModeB " + key + ": " + e.getMessage());
        }
    }

    private void tcp(String key, byte[] packet, int ihl, int end, int src, int srcPort, int dst, int dstPort) {
        int flags = packet[ihl + 13] & 0x3F;
        long seq = IpPacketBuilder.readUnsignedInt(ihl, packet);
        long ack = IpPacketBuilder.readUnsignedInt(ihl + 4, packet);
        TcpFlow flow = (TcpFlow) flows.get(key);
        if ((flags & RST) != 0) {
            if (flow != null) flow.close();
        } else if ((flags & SYN) != 0 && (flags & ACK) == 0) {
            if (flow == null) {
                flow = new TcpFlow(key, src, srcPort, dst, dstPort, seq + 1);
                flows.put(key, flow);
                Thread thread = new Thread(flow, "modeb-tcp");
                thread.setDaemon(true);
                thread.start();
            }
        } else if (flow == null) {
            // A segment for no known flow gets a reset sent from the server side. Its seq is the
            // segment's ack, and the addresses and ports are swapped.
            write(dst, src, dstPort, srcPort, ack, 0, RST, null);
        } else {
            // The data offset is the high nibble of byte 12, counted in 4-byte words; for example,
            // 5 gives 20 bytes and 8 gives 32. Taking the min with end turns a bad offset into an
            // empty payload instead of a copyOfRange error.
            int dataStart = ihl + (packet[ihl + 12] >> 4 & 15) * 4;
            flow.fromClient(seq, Arrays.copyOfRange(packet, Math.min(dataStart, end), end), (flags & FIN) != 0);
        }
    }

    private void write(int src, int dst, int srcPort, int dstPort, long seq, long ack, int flags, byte[] data) {
        // Masking keeps counters that grew past 32 bits in range, so 0xFFFFFFFF + 1 goes out as 0;
        // null data is sent as an empty payload.
        toTun.invoke(IpPacketBuilder.buildTcpPacket(src, dst, srcPort, dstPort, seq & 0xFFFFFFFFL,
                ack & 0xFFFFFFFFL, flags, data == null ? new byte[0] : data, 0));
    }

    public void close() {
        // Set first, so reader loops stop and handle refuses packets before the sockets close.
        closed = true;
        for (Object flow : flows.values()) {
            if (flow instanceof TcpFlow) ((TcpFlow) flow).close();
            else ((UdpFlow) flow).socket.close();
        }
        flows.clear();
    }

    /** One UDP flow: a protected socket connected to the destination, its replies read on a thread. */
    final class UdpFlow implements Runnable {
        final String key;
        final int src, srcPort, dst, dstPort;
        final DatagramSocket socket = new DatagramSocket();

        UdpFlow(String key, int src, int srcPort, int dst, int dstPort) throws Exception {
            this.key = key;
            this.src = src;
            this.srcPort = srcPort;
            this.dst = dst;
            this.dstPort = dstPort;
            client.vpnService.protect(socket);
            socket.connect(InetAddress.getByAddress(TunnelClient.ipBytes(dst)), dstPort);
            // A wait for a reply longer than 60 s throws, which ends an idle flow in run.
            socket.setSoTimeout(60000);
            Thread thread = new Thread(this, "modeb-udp");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[65507];
            try {
                while (!closed) {
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    socket.receive(reply);
                    toTun.invoke(IpPacketBuilder.buildUdpPacket(dst, src, dstPort, srcPort, buffer, 0, reply.getLength()));
                }
            } catch (Exception idleOrClosed) {
                flows.remove(key, this);
                socket.close();
            }
        }
    }

    /** One TCP connection terminated here: the client's side in packets, the server's on a socket. */
    final class TcpFlow implements Runnable {
        final String key;
        final int src, srcPort, dst, dstPort;
        final Socket socket = new Socket();
        /**
         * The client's ISN + 1, kept so the reset sent when connect fails can acknowledge the SYN.
         */
        final long clientIsn;
        long toClient = new java.util.Random().nextInt() & 0xFFFFFFFFL;
        long fromClientNext;
        boolean clientFin, serverFin;

        TcpFlow(String key, int src, int srcPort, int dst, int dstPort, long clientNext) {
            this.key = key;
            this.src = src;
            this.srcPort = srcPort;
            this.dst = dst;
            this.dstPort = dstPort;
            this.clientIsn = clientNext;
            this.fromClientNext = clientNext;
        }

        /** Connects, answers the SYN, then copies the server's bytes to the client. */
        @Override
        public void run() {
            try {
                client.vpnService.protect(socket);
                socket.connect(new InetSocketAddress(InetAddress.getByAddress(TunnelClient.ipBytes(dst)), dstPort), 5000);
            } catch (Exception e) {
                flows.remove(key, this);
                // Forced first, so the client's retry after the reset already goes through the tunnel.
                forceTunnel.invoke(dst);
                // The RST|ACK carries ack clientIsn and so acknowledges the SYN, which lets the
                // client accept the reset.
                write(dst, src, dstPort, srcPort, 0, clientIsn, RST | ACK, null);
                return;
            }
            // Locked because fromClient, on the handle thread, reads these counters and sends with
            // them.
            synchronized (this) {
                write(dst, src, dstPort, srcPort, toClient++, fromClientNext, SYN | ACK, null);
            }
            byte[] buffer = new byte[1400];
            try {
                InputStream in = socket.getInputStream();
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    synchronized (this) {
                        // Each chunk goes out at the current toClient, which then advances by n;
                        // for example, 1000 with 300 bytes gives seq 1000 and next 1300.
                        write(dst, src, dstPort, srcPort, toClient, fromClientNext, PSH | ACK, Arrays.copyOf(buffer, n));
                        toClient += n;
                    }
                }
                synchronized (this) {
                    // FIN uses one sequence number; once both sides have sent FIN, the flow
                    // closes.
                    write(dst, src, dstPort, srcPort, toClient++, fromClientNext, FIN | ACK, null);
                    serverFin = true;
                    if (clientFin) close();
                }
            } catch (Exception e) {
                // No reset is sent when close() has already closed the socket and caused this
                // exception.
                if (!socket.isClosed()) write(dst, src, dstPort, srcPort, toClient, fromClientNext, RST | ACK, null);
                close();
            }
        }

        /** A segment from the client: in-order data goes to the server and is acknowledged. */
        synchronized void fromClient(long seq, byte[] data, boolean fin) {
            if (!socket.isConnected()) return;
            // Only data or a FIN starting at exactly fromClientNext is taken; for example,
            // fromClientNext 500 and 100 bytes at seq 500 move it to 600. Anything else with data
            // or FIN is re-acknowledged below, and bare ACKs get no answer.
            if (seq == fromClientNext && (data.length > 0 || fin)) {
                try {
                    if (data.length > 0) socket.getOutputStream().write(data);
                    fromClientNext += data.length;
                    if (fin) {
                        fromClientNext++;
                        clientFin = true;
                        // Half-closes toward the server, which sees end of stream but can still
                        // send.
                        socket.shutdownOutput();
                    }
                } catch (Exception e) {
                    write(dst, src, dstPort, srcPort, toClient, fromClientNext, RST | ACK, null);
                    close();
                    return;
                }
                write(dst, src, dstPort, srcPort, toClient, fromClientNext, ACK, null);
                if (clientFin && serverFin) close();
            } else if (data.length > 0 || fin) {
                write(dst, src, dstPort, srcPort, toClient, fromClientNext, ACK, null);
            }
        }

        void close() {
            flows.remove(key, this);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}

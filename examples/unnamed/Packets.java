// IPv4 packets as the apps behind the VPN interface send them, for the example and the tests.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class Packets {
    public static int ip(String dotted) {
        return DnsServerRegistry.lookup(dotted).address;
    }

    /** The address part of "a.b.c.d/n". */
    public static int address(String cidr) {
        return ip(cidr.split("/")[0]);
    }

    /** A DNS query for name (type 1 = A, 28 = AAAA) from src:srcPort to dst:53. */
    public static byte[] dnsQuery(int src, int dst, String name, int type, int id, int srcPort) {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        // Builds the twelve-byte DNS header: the id big-endian, the recursion-desired flag, one
        // question, and no answer, authority or additional records.
        msg.writeBytes(new byte[] {(byte) (id >> 8), (byte) id, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        for (String label : name.split("\\.")) {
            // Each label goes out length-first. The zero byte below ends the name, then the type
            // and class IN follow, so type must fit in one byte.
            msg.write(label.length());
            msg.writeBytes(label.getBytes(StandardCharsets.US_ASCII));
        }
        msg.writeBytes(new byte[] {0, 0, (byte) type, 0, 1});
        byte[] dns = msg.toByteArray();
        return IpPacketBuilder.buildUdpPacket(src, dst, srcPort, 53, dns, 0, dns.length);
    }

    public static byte[] dnsQuery(int src, int dst, String name) {
        // The defaults are an A query with id 0x1234 from port 40000.
        return dnsQuery(src, dst, name, 1, 0x1234, 40000);
    }

    /** The first A record of a DNS answer packet, dotted, or null. */
    public static String firstA(byte[] packet) {
        ArrayList records = DnsResponseParser.parseDnsARecords(udpPayload(packet));
        return records == null || records.isEmpty() ? null : SplitDnsResolver.formatIpv4((Integer) records.get(0));
    }

    /** The next IPv4 UDP packet the VPN writes to the interface within 5 s, passing over others. */
    public static byte[] nextUdp(TunDevice tun) throws java.io.IOException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            byte[] packet = tun.next(1000);
            // Keeps only packets whose version nibble is 4 and whose protocol byte is 17 (UDP).
            // Each wait lasts at most 1 s, and the whole search at most 5 s.
            if (packet != null && (packet[0] >> 4) == 4 && packet[9] == 17) return packet;
        }
        return null;
    }

    public static byte[] udpPayload(byte[] packet) {
        // Skips the IP header and the 8-byte UDP header, and stops at the IP total length so any
        // bytes past it are dropped.
        int start = IpPacketBuilder.getIpHeaderLength(packet) + 8;
        return java.util.Arrays.copyOfRange(packet, start, IpPacketBuilder.getTotalLength(packet));
    }
}

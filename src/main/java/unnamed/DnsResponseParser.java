/*
 * Extracts IPv4 addresses from a raw DNS response. It checks the 12-byte header, walks past every
 * question entry, then reads each answer's fixed fields and keeps 4-byte type-1 data as a
 * big-endian int. skipDnsName returns the offset just after a name, and readUint16 reads the
 * two-byte header and record fields.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Parses minimal DNS response packets.
 * Only handles the A record (IPv4) case.
 */
public abstract class DnsResponseParser {
    public static ArrayList parseDnsARecords(byte[] response) {
        // Returns null for a packet shorter than the header, for a nonzero RCODE or for a question
        // that runs past the end. A bad answer only ends the answer loop, so addresses already
        // found are still returned.
        if (response.length < 12) return null;

        int flags = readUint16(2, response);
        if ((flags & 0xF) != 0) return null; // RCODE != 0

        int qdCount = readUint16(4, response);
        int anCount = readUint16(6, response);
        int offset = 12;

        // Skip over question section (we need to advance past it to find ANSWER)
        for (int i = 0; i < qdCount; i++) {
            offset = skipDnsName(offset, response);
            if (offset < 0) return null;
            offset += 4; // QTYPE + QCLASS
            if (offset > response.length) return null;
        }

        ArrayList answers = new ArrayList();
        for (int i = 0; i < anCount; i++) {
            offset = skipDnsName(offset, response);
            if (offset < 0) break;
            if (offset + 10 > response.length) break;

            int qtype = readUint16(offset, response);
            // The fixed part of an answer is type(2), class(2), TTL(4) and rdlength(2), so
            // rdlength sits at offset+8 and the data starts at offset+10.
            int rdLen = readUint16(offset + 8, response);
            offset += 10 + rdLen;
            if (offset > response.length) break;

            if (qtype == 1 && rdLen == 4) {
                // offset now points just past the data, so offset - rdLen is its first byte; for
                // example, bytes 192,0,2,1 give 0xC0000201, which is a negative int.
                int ip = (response[offset - rdLen] & 0xFF) << 24 |
                    (response[offset - rdLen + 1] & 0xFF) << 16 |
                    (response[offset - rdLen + 2] & 0xFF) << 8 |
                    (response[offset - rdLen + 3] & 0xFF);
                answers.add(ip);
            }
        }
        return answers;
    }

    public static int skipDnsName(int offset, byte[] data) {
        int count = 0;
        // count caps the walk at 128 labels, and running off the end of data or reaching the cap
        // returns -1.
        while (offset < data.length && count++ < 128) {
            int labelLen = data[offset] & 0xFF;
            if (labelLen == 0) return offset + 1;
            // A compression pointer takes two bytes and ends the name; its target is not followed.
            if ((data[offset] & 0xC0) == 0xC0) return offset + 1 < data.length ? offset + 2 : -1; // compression pointer
            offset += 1 + labelLen;
        }
        return -1;
    }

    public static int readUint16(int offset, byte[] data) {
        return (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
    }
}

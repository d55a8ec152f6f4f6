/*
 * Builds IPv4 packets carrying TCP or UDP as big-endian byte arrays, and reads and writes their
 * header fields. Each builder allocates the whole packet, writes the IP and transport headers,
 * copies the payload, then calls computeIpChecksum before the transport checksum. That order
 * matters because the transport checksum reads the header length and total length back out of the
 * bytes just written. The class also implements several unrelated single-method interfaces (MAC
 * creation, preference summaries, a clock, logging, service creation, a method-call reply), each
 * answered by a small override.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import java.security.Provider;
import java.util.Arrays;

import javax.crypto.Mac;

public final class IpPacketBuilder implements ByteRangeCopier, ByteConverter, MacFactory, SummaryProvider, ComponentFactory, TimeSource, ExceptionLogger, MessageInfoProvider, ClassSupport, InstallCallback, ModuleMarker {
    public static IpPacketBuilder instance;
    public static IpPacketBuilder sharedInstance;
    public static final IpPacketBuilder INSTANCE = new IpPacketBuilder();
    public static final IpPacketBuilder SECOND_INSTANCE = new IpPacketBuilder();

    /**
     * Fixed layout: a 20-byte IP header with no options and a 20-byte TCP header, so a 10-byte
     * payload gives a 50-byte packet. Ports and sequence numbers are cut to 16 and 32 bits by
     * writeShort and writeInt.
     */
    public static byte[] buildTcpPacket(int srcIp, int dstIp, int srcPort, int dstPort, long seqNum, long ackNum, int flags, byte[] payload, int defaultsMask) {
        // Bit 0x80 of the mask replaces the payload with an empty one.
        int useEmptyPayload = defaultsMask & 0x80;
        byte[] payloadCopy = useEmptyPayload != 0 ? new byte[0] : payload;

        byte[] packet = new byte[payloadCopy.length + 40];
        // 0x45 is IPv4 with a header length of 5 words (20 bytes). getIpHeaderLength later reads
        // the 5 back from the low nibble.
        packet[0] = 0x45;
        writeShort(2, packet.length, packet);
        // Byte 6 gets the don't-fragment flag, byte 8 a TTL of 64, and byte 9 the TCP protocol
        // number 6.
        packet[6] = 64;
        packet[8] = 64;
        packet[9] = 6;
        setSourceAddress(srcIp, packet);
        setDestinationAddress(dstIp, packet);
        writeShort(20, srcPort, packet);
        writeShort(22, dstPort, packet);
        writeInt(24, seqNum, packet);
        writeInt(28, ackNum, packet);
        // 0x50 sets a TCP data offset of 5 words, matching the 20-byte TCP header. Byte 33 takes
        // the low 8 bits of flags, and bytes 34-35 a window of 0xFFFF. The checksum and
        // urgent-pointer bytes stay zero from allocation.
        packet[32] = (byte) 0x50;
        packet[33] = (byte) flags;
        packet[34] = (byte) 0xFF;
        packet[35] = (byte) 0xFF;

        if (payloadCopy.length != 0) {
            System.arraycopy(payloadCopy, 0, packet, 40, payloadCopy.length);
        }

        computeIpChecksum(packet);

        int ipHeaderLength = getIpHeaderLength(packet);
        int tcpLength = getTotalLength(packet) - ipHeaderLength;
        // With the fixed layout, tcpLength is 20 plus the payload, so this guard holds for any
        // payload. The checksum field is cleared first so its old bytes do not enter the sum.
        if (tcpLength >= 20) {
            packet[ipHeaderLength + 16] = 0;
            packet[ipHeaderLength + 17] = 0;

            // Pseudo-header: source and destination addresses.
            int checksum = 0;
            // Walks the progression RangeUtils builds over bytes 12 up to 20 and adds the
            // big-endian 16-bit word at each position, bringing the addresses into the
            // pseudo-header sum.
            IntStepSequence addressRange = RangeUtils.toProgression(RangeUtils.until(12, 20));
            int first = addressRange.first;
            int last = addressRange.last;
            int step = addressRange.step;
            if (step > 0 && first <= last || step < 0 && last <= first) {
                while (true) {
                    checksum += (packet[first] & 0xFF) << 8 | (packet[first + 1] & 0xFF);
                    if (first == last) {
                        break;
                    }
                    first += step;
                }
            }
            // The rest of the pseudo-header: protocol 6 plus the TCP segment length.
            checksum += 6 + tcpLength;

            // Sums the TCP header and payload as 16-bit words. An odd final byte is paired with a
            // zero low byte.
            for (int index = 0; index < tcpLength; index += 2) {
                int byte1 = (packet[ipHeaderLength + index] & 0xFF) << 8;
                int byte2 = 0;
                if (index + 1 < tcpLength) {
                    byte2 = packet[ipHeaderLength + index + 1] & 0xFF;
                }
                checksum += byte1 | byte2;
            }

            // Folds carries back into the low 16 bits until none remain. For example, 0x2A5F3
            // becomes 0xA5F3 + 0x2 = 0xA5F5, whose complement gives the checksum 0x5A0A.
            while (checksum >>> 16 != 0) {
                checksum = (checksum & 0xFFFF) + (checksum >>> 16);
            }
            checksum = ~checksum;

            // Stores the complement high byte first in the checksum field, bytes 16-17 of the TCP
            // header.
            packet[ipHeaderLength + 16] = (byte) ((checksum & 0xFFFF) >>> 8 & 0xFF);
            packet[ipHeaderLength + 17] = (byte) (checksum & 0xFF);
        }

        return packet;
    }

    /**
     * Reads payloadLength bytes from payload starting at offset, and the array must hold offset +
     * payloadLength bytes or arraycopy throws. A payloadLength of 100 gives a UDP length of 108
     * and a 128-byte packet.
     */
    public static byte[] buildUdpPacket(int srcIp, int dstIp, int srcPort, int dstPort, byte[] payload, int offset, int payloadLength) {
        int udpLength = payloadLength + 8;
        int totalLength = payloadLength + 28;
        byte[] packet = new byte[totalLength];
        packet[0] = 0x45;
        packet[1] = 0;
        writeShort(2, totalLength, packet);
        packet[6] = 64;
        packet[8] = 64;
        // Protocol 17 is UDP. Bytes 6 and 8 match the TCP builder's flag and TTL.
        packet[9] = 17;
        setSourceAddress(srcIp, packet);
        setDestinationAddress(dstIp, packet);
        writeShort(20, srcPort, packet);
        writeShort(22, dstPort, packet);
        writeShort(24, udpLength, packet);

        System.arraycopy(payload, offset, packet, 28, payloadLength);
        computeIpChecksum(packet);

        int ipHeaderLength = getIpHeaderLength(packet);
        // Both guards pass for the fixed layout. The UDP checksum field is zeroed before summing.
        if (packet.length >= ipHeaderLength + 8) {
            int udpDataLength = getTotalLength(packet) - ipHeaderLength;
            if (udpDataLength >= 8) {
                packet[ipHeaderLength + 6] = 0;
                packet[ipHeaderLength + 7] = 0;

                // Pseudo-header: source and destination addresses.
                int checksum = 0;
                IntStepSequence addressRange = RangeUtils.toProgression(RangeUtils.until(12, 20));
                int first = addressRange.first;
                int last = addressRange.last;
                int step = addressRange.step;
                if (step > 0 && first <= last || step < 0 && last <= first) {
                    while (true) {
                        checksum += (packet[first] & 0xFF) << 8 | (packet[first + 1] & 0xFF);
                        if (first == last) {
                            break;
                        }
                        first += step;
                    }
                }
                // The pseudo-header adds protocol 17 plus the UDP length (header plus data).
                checksum += 17 + udpDataLength;

                for (int index = 0; index < udpDataLength; index += 2) {
                    int byte1 = (packet[ipHeaderLength + index] & 0xFF) << 8;
                    int byte2 = 0;
                    if (index + 1 < udpDataLength) {
                        byte2 = packet[ipHeaderLength + index + 1] & 0xFF;
                    }
                    checksum += byte1 | byte2;
                }

                while (checksum >>> 16 != 0) {
                    checksum = (checksum & 0xFFFF) + (checksum >>> 16);
                }

                // A zero UDP checksum is sent as 0xFFFF.
                int udpChecksum = ~checksum & 0xFFFF;
                // In UDP an all-zero checksum field means no checksum was computed, so a computed
                // zero has to be sent in its other ones'-complement form.
                if (udpChecksum == 0) {
                    udpChecksum = 0xFFFF;
                }

                packet[ipHeaderLength + 6] = (byte) (udpChecksum >>> 8 & 0xFF);
                packet[ipHeaderLength + 7] = (byte) (udpChecksum & 0xFF);
            }
        }

        return packet;
    }

    /**
     * Bytes 16-19 of the IP header hold the destination address. Masking each byte with 0xFF stops
     * sign extension.
     */
    public static int getDestinationAddress(byte[] packet) {
        return ((packet[16] & 0xFF) << 24) | ((packet[17] & 0xFF) << 16) | ((packet[18] & 0xFF) << 8) | (packet[19] & 0xFF);
    }

    public static void computeIpChecksum(byte[] packet) {
        // Covers only the header, whose length comes from byte 0, so byte 0 must be written first.
        // Bytes 10-11 are zeroed before summing so a stale checksum cannot affect the new one;
        // they then receive the folded complement.
        int headerLength = getIpHeaderLength(packet);
        packet[10] = 0;
        packet[11] = 0;

        int checksum = 0;
        for (int i = 0; i < headerLength; i += 2) {
            int byte1 = (packet[i] & 0xFF) << 8;
            int byte2 = 0;
            if (i + 1 < headerLength) {
                byte2 = packet[i + 1] & 0xFF;
            }
            checksum += byte1 | byte2;
        }

        while (checksum >>> 16 != 0) {
            checksum = (checksum & 0xFFFF) + (checksum >>> 16);
        }

        checksum = ~checksum;

        packet[10] = (byte) ((checksum & 0xFFFF) >>> 8 & 0xFF);
        packet[11] = (byte) (checksum & 0xFF);
    }

    public static int getIpHeaderLength(byte[] packet) {
        // The low nibble of byte 0 counts 32-bit words, so 0x45 gives 5 × 4 = 20.
        return (packet[0] & 0xF) * 4;
    }

    public static int readUnsignedShort(int offset, byte[] packet) {
        // Big-endian 16-bit read at offset, returned in the range 0 to 65535.
        return ((packet[offset] & 0xFF) << 8) | (packet[offset + 1] & 0xFF);
    }

    public static void setDestinationAddress(int address, byte[] packet) {
        // Writes the address big-endian into bytes 16-19; for example, 0x0A000001 gives 10, 0, 0,
        // 1.
        byte[] bytes = new byte[]{(byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address};
        System.arraycopy(bytes, 0, packet, 16, 4);
    }

    public static void setSourceAddress(int address, byte[] packet) {
        // Same encoding into bytes 12-15, the source address.
        byte[] bytes = new byte[]{(byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address};
        System.arraycopy(bytes, 0, packet, 12, 4);
    }

    public static int getSourceAddress(byte[] packet) {
        return ((packet[12] & 0xFF) << 24) | ((packet[13] & 0xFF) << 16) | ((packet[14] & 0xFF) << 8) | (packet[15] & 0xFF);
    }

    public static long readUnsignedInt(int offset, byte[] packet) {
        return ((packet[offset + 4] & 0xFFL) << 24) | ((packet[offset + 5] & 0xFFL) << 16) | ((packet[offset + 6] & 0xFFL) << 8) | (packet[offset + 7] & 0xFFL);
    }

    public static int getTotalLength(byte[] packet) {
        // Total length from bytes 2-3. The transport checksums use this value rather than the
        // array length.
        return ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF);
    }

    public static void writeShort(int offset, int value, byte[] packet) {
        // Keeps only the low 16 bits of value: 70000 (0x11170) is written as 0x11, 0x70.
        packet[offset] = (byte) (value >>> 8 & 0xFF);
        packet[offset + 1] = (byte) (value & 0xFF);
    }

    public static void writeInt(int offset, long value, byte[] packet) {
        // Writes the low 32 bits of value big-endian, so sequence numbers up to 4294967295 fit.
        packet[offset] = (byte) (value >>> 24 & 0xFF);
        packet[offset + 1] = (byte) (value >>> 16 & 0xFF);
        packet[offset + 2] = (byte) (value >>> 8 & 0xFF);
        packet[offset + 3] = (byte) (value & 0xFF);
    }

    public static synchronized void ensureInstance() {
        // Synchronized so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new IpPacketBuilder();
        }
    }

    @Override
    public byte[] copyRange(int start, int end, byte[] data) {
        return Arrays.copyOfRange(data, start, end + start);
    }

    @Override
    public Object apply(Object element) {
        // Only casts, so an argument that is not a byte[] throws ClassCastException.
        return (byte[]) element;
    }

    @Override
    public Object createMac(String algorithm, Provider provider) {
        // A null provider uses the default provider lookup. Any failure, including the checked
        // NoSuchAlgorithmException, is rethrown unchanged through sneakyThrow.
        try {
            return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // Shows the preference's text, or the "not set" string resource when the text is null or
        // empty.
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.mContext.getString(com.dorbedor.vpn_client.R.string.not_set) : editTextPreference.getText();
    }

    @Override
    public Object create(ServiceLocator locator) {
        // Builds a ComponentBundle from three services, each looked up by class in the locator.
        return new ComponentBundle((PrefsStore) locator.get(PrefsStore.class), (ServiceWrapper) locator.get(ServiceWrapper.class), (LogSink) locator.get(LogSink.class));
    }

    @Override
    public long nowMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public void logFailure(Exception exception) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", exception);
    }

    @Override
    public MessageInfo getMessageInfo(Class type) {
        // supports answers false for every type, and this method throws on any call.
        throw new IllegalStateException("This should never be called.");
    }

    @Override
    public boolean supports(Class type) {
        return false;
    }

    @Override
    public void onResult(MethodInvocation methodCall, MethodResult methodResult) {
        // Replies to every method call with a successful null result.
        methodResult.success(null);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original exception is thrown as is.
        // Callers write throw sneakyThrow(e) to satisfy the compiler, though this never returns.
        throw (T) thrown;
    }
}

/*
 * Static helpers that split and build byte records with a 13-byte header and handshake messages
 * with a 12-byte header, derive key bytes by chaining HMAC-SHA256, read loosely typed values from
 * maps, decode hex text and check UTF-8 byte runs chunk by chunk. parseFrames turns a byte buffer
 * into TlsRecord objects, and parseHandshakeRecords takes those records and pulls out whole
 * handshake messages. encodeFrame and encodeMessage write the same layouts in the other direction,
 * using writeUint16 and writeUint24. The instance methods implement several small interfaces: an
 * identity cast, a key pair generator lookup, an empty string array, a service wrapper factory,
 * and two methods that always throw.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class MessageCodec implements Transform, EngineFactory, StringArraySupplier, ComponentFactory, WebViewProviderBridge {
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final MessageCodec defaultInstance = new MessageCodec();
    public static final MessageCodec secondaryInstance = new MessageCodec();

    public static MessageCodec cachedInstance;
    /**
     * Keeps only records with content type 22 and epoch 0, and from each takes consecutive
     * messages whose 12-byte header says they are unfragmented.
     */
    public static final ArrayList parseHandshakeRecords(ArrayList handshakeAccumulator) {
        ArrayList outputHandshakes = new ArrayList();
        Iterator handshakeIterator = handshakeAccumulator.iterator();
        while (handshakeIterator.hasNext()) {
            TlsRecord handshakeRecord = (TlsRecord)handshakeIterator.next();
            boolean isPlaintextHandshake = handshakeRecord.contentType == 22 && handshakeRecord.epoch == 0;
            if (isPlaintextHandshake) {
                byte[] handshakePayload = handshakeRecord.fragment;
                int payloadOffset = 0;
                // Header layout as read here: type at +0, 3-byte total length at +1, 3-byte
                // fragment offset at +6, 3-byte fragment length at +9; the bytes at +4 and +5 are
                // not read.
                while (payloadOffset + 12 <= handshakePayload.length) {
                    byte handshakeType = handshakePayload[payloadOffset];
                    int handshakeLengthFromHeader = readUint24(payloadOffset + 1, handshakePayload);
                    int fragmentOffsetFromHeader = readUint24(payloadOffset + 6, handshakePayload);
                    int fragmentLengthFromHeader = readUint24(payloadOffset + 9, handshakePayload);
                    int existingFragmentBoundary = payloadOffset + 12 + fragmentLengthFromHeader;
                    // Only a complete message is accepted: offset 0, fragment length equal to the
                    // total length, and all of its bytes inside the record.
                    if (fragmentOffsetFromHeader == 0 && fragmentLengthFromHeader == handshakeLengthFromHeader && existingFragmentBoundary <= handshakePayload.length) {
                        // Despite its name, this copy covers the header and the body, i.e. the
                        // whole message as it appeared in the record.
                        byte[] handshakeHeaderPrefix = ByteArrayUtil.copyOfRange(payloadOffset, (payloadOffset + 12) + fragmentLengthFromHeader, handshakePayload);
                        byte[] canonicalHandshakeBody = ByteArrayUtil.copyOfRange(payloadOffset + 12, (payloadOffset + 12) + fragmentLengthFromHeader, handshakePayload);
                        outputHandshakes.add(new HandshakeRecord(handshakeType, handshakeHeaderPrefix, canonicalHandshakeBody));
                        payloadOffset = (payloadOffset + 12) + fragmentLengthFromHeader;
                    } else {
                        // The first fragmented or truncated message ends parsing of this record,
                        // and anything after it in the same record is dropped.
                        break;
                    }
                }
            }
        }
        return outputHandshakes;
    }
    /**
     * Reads records with a 13-byte header from the first frameByteCount bytes, which may be fewer
     * than frameBytes.length.
     */
    public static final ArrayList parseFrames(int frameByteCount, byte[] frameBytes) {
        ArrayList parsedFrames = new ArrayList();
        int frameOffset = 0;
        while (frameOffset + 13 <= frameByteCount) {
            byte frameContentType = frameBytes[frameOffset];
            // Bytes 1 and 2 (the version) are skipped; epoch is the big-endian 16-bit value at
            // bytes 3 and 4.
            int frameEpoch = (frameBytes[frameOffset + 3] & 255) << 8 | frameBytes[frameOffset + 4] & 255;
            long frameSequence = 0L;
            // Six bytes folded big-endian give a 48-bit sequence number; e.g. 00 00 00 00 01 02
            // gives 258.
            for (int sequenceIndex = 0; sequenceIndex < 6; ++sequenceIndex) {
                frameSequence = frameSequence << 8 | (long)(frameBytes[frameOffset + 5 + sequenceIndex] & 255);
            }
            int frameFragmentLength = (frameBytes[frameOffset + 11] & 255) << 8 | frameBytes[frameOffset + 12] & 255;
            // A record whose declared length runs past frameByteCount stops parsing; records
            // already read are still returned.
            if (frameOffset + 13 + frameFragmentLength > frameByteCount) break;
            byte[] framePayload = ByteArrayUtil.copyOfRange(frameOffset + 13, frameOffset + 13 + frameFragmentLength, frameBytes);
            parsedFrames.add(new TlsRecord(frameContentType, frameEpoch, frameSequence, framePayload));
            frameOffset += 13 + frameFragmentLength;
        }
        return parsedFrames;
    }
    /**
     * Output is built in chunks of up to 32 bytes. Each chunk is HMAC(prk, block || info ||
     * currentBlock), and block starts as HMAC(prk, info || currentBlock) and is re-hashed with prk
     * after each chunk. For outputLength 40 the loop runs twice, copying 32 bytes and then 8.
     */
    public static final byte[] hkdfExpand(byte[] prk, byte[] info, byte[] currentBlock, int outputLength) throws InvalidKeyException,
            NoSuchAlgorithmException {
        byte[] combinedInfo = ByteArrayUtil.concat(info, currentBlock);
        byte[] block = MessageCodec.hmacSha256(prk, combinedInfo);
        byte[] hkdfOutput = new byte[outputLength];
        int generatedBytes = 0;
        while (generatedBytes < outputLength) {
            byte[] otherInput = MessageCodec.hmacSha256(prk, ByteArrayUtil.concat(block, combinedInfo));
            // Only the last chunk is shorter, so the output is exactly outputLength bytes; zero
            // gives an empty array with no loop passes.
            int blockLength = Math.min(32, outputLength - generatedBytes);
            System.arraycopy(otherInput, 0, hkdfOutput, generatedBytes, blockLength);
            generatedBytes += blockLength;
            block = MessageCodec.hmacSha256(prk, block);
        }
        return hkdfOutput;
    }
    /**
     * Accepts a real Boolean or the exact strings "true" and "false"; a missing key, a null value
     * or any other text gives true.
     */
    public static final boolean getBoolean(String key, Map map) {
        Object value = map.get(key);
        if (value != null) {
            if (value instanceof Boolean) {
                return (Boolean)value;
            }
            String text = value.toString();
            if (text.equals("true")) {
                return true;
            }
            if (text.equals("false")) {
                return false;
            }
        }
        return true;
    }
    /**
     * Converts numbers by narrowing: a Long keeps its low 32 bits, and a Double is cut toward
     * zero, so 3.9 gives 3.
     */
    public static final int getInt(Map map, String key, int defaultValue) {
        Object object = map.get(key);
        if (object == null) return defaultValue;
        if (object instanceof Integer) {
            return ((Number)object).intValue();
        }
        if (object instanceof Long) {
            return (int)((Number)object).longValue();
        }
        if (object instanceof Double) {
            return (int)((Number)object).doubleValue();
        }
        // Any other type is read through its string form; when IntParser yields null, defaultValue
        // is returned.
        Integer parsed = IntParser.parseIntOrNull(object.toString());
        return parsed != null ? parsed : defaultValue;
    }
    public static final String getString(String key, Map map) {
        Object object = map.get(key);
        // A missing key and a key mapped to null both give the empty string.
        return object == null ? "" : object.toString();
    }
    /**
     * A missing or non-List value gives EmptyLists.INSTANCE. Otherwise null elements are dropped,
     * the rest are turned into strings, and empty strings are dropped; whitespace-only strings are
     * kept because only length is checked.
     */
    public static final List getStringList(String key, Map map) {
        Object rawValue = map.get(key);
        if (rawValue == null) return EmptyLists.INSTANCE;
        if (!(rawValue instanceof List)) return EmptyLists.INSTANCE;
        Iterable iterable = (Iterable)rawValue;
        ArrayList mappedStrings = new ArrayList();
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            String string = element != null ? element.toString() : null;
            if (string == null) continue;
            mappedStrings.add(string);
        }
        ArrayList nonBlankStrings = new ArrayList();
        Iterator iterator2 = mappedStrings.iterator();
        while (iterator2.hasNext()) {
            Object element = iterator2.next();
            if (((String)element).length() <= 0) continue;
            nonBlankStrings.add(element);
        }
        return nonBlankStrings;
    }


    /**
     * Header is 1 type byte, a 16-bit 65277, a 16-bit epoch of 0, 6 sequence bytes and a 16-bit
     * length, then the payload; a 3-byte payload gives a 16-byte array that parseFrames reads
     * back.
     */
    public static byte[] encodeFrame(byte contentType, long sequence, byte[] payload) {
        ArrayList<Byte> frame = new ArrayList<>();
        frame.add((byte) contentType);
        MessageCodec.writeUint16(frame, 65277);
        MessageCodec.writeUint16(frame, 0);
        // Writes the low 48 bits of sequence, high byte first; higher bits are dropped.
        for (int index = 5; index >= 0; --index) {
            long shift = index * 8;
            frame.add((byte) ((sequence >> (int) shift) & 0xFFL));
        }
        // The length field has only 16 bits, so a payload over 65535 bytes gets a wrapped length
        // that does not match the bytes written.
        MessageCodec.writeUint16(frame, payload.length);
        for (byte value : payload) {
            frame.add(value);
        }
        return ByteListCodec.toByteArray(frame);
    }
    /**
     * Big-endian 24-bit read; bytes 01 02 03 give 66051. The caller must keep offset + 2 inside
     * the buffer.
     */
    public static int readUint24(int offset, byte[] buffer) {
        int high = (buffer[offset] & 0xFF) << 16;
        int middle = (buffer[offset + 1] & 0xFF) << 8;
        int low = buffer[offset + 2] & 0xFF;
        return high | middle | low;
    }

    /**
     * Writes an unfragmented message: type, 24-bit length, 16-bit message sequence, fragment
     * offset 0 and fragment length equal to the length, so parseHandshakeRecords accepts it whole.
     */
    public static byte[] encodeMessage(byte type, int messageSeq, byte[] payload) {
        ArrayList<Byte> message = new ArrayList<>();
        message.add((byte) type);
        MessageCodec.writeUint24(message, payload.length);
        MessageCodec.writeUint16(message, messageSeq);
        MessageCodec.writeUint24(message, 0);
        MessageCodec.writeUint24(message, payload.length);
        for (byte value : payload) {
            message.add(value);
        }
        return ByteListCodec.toByteArray(message);
    }

    /**
     * Whitespace, as judged by CharClassifier, is removed first, so "0a ff" decodes to the bytes
     * 0x0A and 0xFF. A null argument throws from getClass().
     */
    public static byte[] hexToBytes(String hex) {
        hex.getClass();
        StringBuilder builder = new StringBuilder();
        for (int i = 0, length = hex.length(); i < length; i++) {
            char cha = hex.charAt(i);
            if (!CharClassifier.isWhitespace(cha)) {
                builder.append(cha);
            }
        }
        hex = builder.toString();
        // Odd digit counts and any non-hex character both give an empty array rather than an
        // exception.
        if (hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static byte[] hmacSha256(byte[] key, byte[] input) throws InvalidKeyException, NoSuchAlgorithmException {
        // A new Mac is created and keyed on every call; the SHA-256 digest returned is 32 bytes.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] digest = mac.doFinal(input);
        digest.getClass();
        return digest;
    }
    /**
     * Only the low 16 bits of value are written, high byte first.
     */
    public static void writeUint16(ArrayList<Byte> destination, int value) {
        destination.add(Byte.valueOf((byte) ((value >> 8) & 0xFF)));
        destination.add(Byte.valueOf((byte) (value & 0xFF)));
    }

    /**
     * Only the low 24 bits of value are written, high byte first.
     */
    public static void writeUint24(ArrayList<Byte> buf, int value) {
        buf.add((byte) ((value >> 16) & 0xFF));
        buf.add((byte) ((value >> 8) & 0xFF));
        buf.add((byte) (value & 0xFF));
    }

    /**
     * Checks buffer[offset..limit) and returns 0 if it ends on a character boundary, -1 if it is
     * malformed, or a nonzero state holding the bytes of a sequence cut off at limit. Passing that
     * state to the next call continues the check across chunks.
     */
    public static int validateUtf8(int state, int offset, int limit, byte[] buffer) {
        // A nonzero state first completes the sequence left over from the previous chunk, using
        // its saved lead byte and any saved follow-on bytes.
        if (state != 0) {
            if (offset >= limit) {
                return state;
            }
            byte lead = (byte) state;
            // Signed bytes: continuation bytes 0x80–0xBF are -128..-65, and leads below -32 (0xE0)
            // start two-byte sequences; leads below -62 (0xC2) are rejected.
            if (lead < -32) {
                if (lead < -62) {
                    return -1;
                }
                if (buffer[offset] > -65) {
                    return -1;
                }
                ++offset;
            } else {
                byte expected;
                int tail = ~(state >> 8);
                if (lead < -16) {
                    expected = (byte) tail;
                    if (expected == 0) {
                        expected = buffer[offset];
                        if (++offset >= limit) {
                            return Utf8Helpers.incompleteState(lead, expected);
                        }
                    }
                    // After lead 0xE0 (-32) the next byte must be at least 0xA0, and after 0xED
                    // (-19) it must be below 0xA0; any other second byte must be a continuation
                    // byte.
                    if (expected > -65 || (lead == -32 && expected < -96) || (lead == -19 && expected >= -96)) {
                        return -1;
                    }
                    if (buffer[offset] > -65) {
                        return -1;
                    }
                    ++offset;
                }
                else {
                    int tail2;
                    expected = (byte)tail;
                    if (expected == 0) {
                        expected = buffer[offset];
                        if (++offset >= limit) {
                            return Utf8Helpers.incompleteState(lead, expected);
                        }
                        tail2 = 0;
                    } else {
                        tail2 = state >> 16;
                    }
                    if (tail2 == 0) {
                        tail2 = buffer[offset];
                        if (++offset >= limit) {
                            // Two of three follow-on bytes are present: if they are still
                            // plausible, they are packed into the returned state with the lead so
                            // the next chunk can finish the check.
                            if (lead <= -12 && expected <= -65 && tail2 <= -65) {
                                return lead ^ (expected << 8) ^ (tail2 << 16);
                            } else {
                                return -1;
                            }
                        }
                    }
                    // Adding 112 to the second byte and combining it with the lead's low bits
                    // checks that pair against the allowed range for four-byte sequences.
                    if (expected > -65 || ((expected += 112) + (lead << 28)) >> 30 != 0 || tail2 > -65) {
                        return -1;
                    }
                    if (buffer[offset] > -65) {
                        return -1;
                    }
                    ++offset;
                }
            }
        }
        // Runs of ASCII (non-negative bytes) are skipped before the slower per-sequence checks.
        while (offset < limit && buffer[offset] >= 0) {
            ++offset;
        }
        if (offset >= limit) {
            return 0;
        }
        while (offset < limit) {
            byte currentByte = buffer[offset++];
            if (currentByte < 0) {
                // Each branch first makes sure the whole sequence fits before limit; if not, it
                // returns a state for the cut-off bytes instead of -1.
                if (currentByte < -32) {
                    if (offset >= limit) {
                        return currentByte;
                    }
                    if (currentByte < -62 || buffer[offset++] > -65) {
                        return -1;
                    }
                } else if (currentByte < -16) {
                    if (offset >= limit - 1) {
                        return Utf8Helpers.incompleteStateAt(offset, limit, buffer);
                    }
                    byte tail = buffer[offset++];
                    // Applies the same second-byte limits for 0xE0 and 0xED as in the carried-over
                    // case, then requires a continuation byte as the third byte.
                    if (tail > -65 || (currentByte == -32 && tail < -96) || (currentByte == -19 && tail >= -96) || buffer[offset++] > -65) {
                        return -1;
                    }
                } else {
                    if (offset >= limit - 2) {
                        return Utf8Helpers.incompleteStateAt(offset, limit, buffer);
                    }
                    int tail = buffer[offset++];
                    if (tail > -65 || ((tail + 112) + (currentByte << 28)) >> 30 != 0 || buffer[offset++] > -65 || buffer[offset++] > -65) {
                        return -1;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public Object apply(Object object) {
        // Identity transform: the argument is cast to byte[] and returned, so any other type
        // throws ClassCastException.
        return (byte[]) object;
    }

    @Override
    public Object getInstance(String algorithm, Provider provider) {
        try {
            if (provider == null) {
                return KeyPairGenerator.getInstance(algorithm);
            }
            return KeyPairGenerator.getInstance(algorithm, provider);
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String[] getStrings() {
        // Returns one shared empty array, so every caller gets the same instance.
        return EMPTY_STRINGS;
    }

    @Override
    public Object create(ServiceLocator locator) {
        // Builds a ServiceWrapper around whatever the locator returns for ServiceKey.class.
        return new ServiceWrapper(locator.get(ServiceKey.class));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        // Both boundary getters throw instead of returning an interface.
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

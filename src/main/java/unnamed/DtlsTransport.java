/*
 * Sends and receives DTLS 1.2 application-data records over a UDP socket, protected with
 * AES-128-GCM. write seals the data under writeKey and the current sequence, sends it as one
 * datagram and then advances sequence. read polls the socket briefly, opens each epoch-1
 * application-data record in the datagram under readKey and queues the plaintexts, then hands out
 * one per call. All socket and queue work runs under lock. read and write return -1 until ready is
 * true and a socket is set, and close clears both along with the key material.
 */
package unnamed;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DTLS 1.2 record protection for application data over a UDP socket,
 * using AES-GCM with separate write and read keys.
 */
public final class DtlsTransport implements DtlsChannel {

    /**
     * ready is volatile, so getReady sees changes without taking lock.
     */
    public volatile boolean ready = false;
    public volatile DatagramSocket socket;

    public final Object lock = new Object();

    // Simple record write sequence
    public long sequence = 0;

    /**
     * The 16-byte keys select AES-128. Each 4-byte IV is the fixed part of the GCM nonce, and an
     * 8-byte explicit nonce completes it to 12 bytes.
     */
    public final byte[] writeKey = new byte[16];
    public final byte[] readKey = new byte[16];
    public final byte[] writeIv = new byte[4];
    public final byte[] readIv = new byte[4];

    // A datagram may carry several records: those after the first wait here for the next reads.
    private final ArrayDeque<byte[]> received = new ArrayDeque<>();

    /**
     * Attempts to un-protect a DTLS record into its raw application data.
     */
    public byte[] openRecord(byte contentType, int epoch,
                             long recordSequence, byte[] payload) {
        // The payload needs at least 24 bytes, which is an 8-byte nonce plus a 16-byte tag;
        // exactly 24 means empty plaintext.
        if (payload.length < 8 + 16) return null;

        // Explicit nonce is the first 8 bytes of the payload
        byte[] nonce = ByteArrayUtil.copyOfRange(0, 8, payload);

        // Ciphertext then tag (last 16 bytes)
        byte[] ciphertext = ByteArrayUtil.copyOfRange(8, payload.length - 16, payload);
        byte[] tag = ByteArrayUtil.copyOfRange(payload.length - 16, payload.length, payload);

        // IV = read IV (4 bytes, implicit/fixed) || explicitNonce (8 bytes)
        byte[] iv = ByteArrayUtil.concat(readIv, nonce);

        // AAD = epoch(2) || seq(6) || ContentType(1) || version(2) || length(2)
        byte[] aad = new byte[2 + 6 + 1 + 2 + 2];
        // The epoch is written big-endian, followed by the low 48 bits of recordSequence; for
        // example, a sequence of 0x0102 gives 00 00 00 00 01 02.
        aad[0] = (byte) ((epoch >> 8) & 0xFF);
        aad[1] = (byte) (epoch & 0xFF);
        for (int i = 0; i < 6; i++) {
            aad[2 + i] = (byte) ((recordSequence >> (8 * (5 - i))) & 0xFF);
        }
        aad[8] = contentType;
        aad[9] = (byte) 0xFE; // DTLS 1.2 = 0xFEFD
        aad[10] = (byte) 0xFD;
        // The length in the AAD is the plaintext length, which is the payload minus the 8-byte
        // nonce and the 16-byte tag; for example, a 40-byte payload gives 16.
        aad[11] = (byte) ((payload.length - 24) >> 8 & 0xFF);
        aad[12] = (byte) ((payload.length - 24) & 0xFF);

        try {
            // A new Cipher is built on every call. A tag that fails to verify makes doFinal throw,
            // and that lands in the catch below.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec key = new SecretKeySpec(readKey, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            cipher.updateAAD(aad);
            // GCM expects ciphertext || tag as one input
            return cipher.doFinal(ByteArrayUtil.concat(ciphertext, tag));
        } catch (Exception e) {
            // Every failure returns null, and read drops that record but keeps the others from the
            // same datagram.
            Logger.log("DTLS open fail " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds the full wire record for one plaintext. The explicit nonce is fixed epoch 1 followed
     * by the sequence, so it doubles as the first eight AAD bytes.
     */
    public byte[] sealRecord(byte contentType, long recordSequence, byte[] applicationData) {
        // explicit per-record nonce = epoch (2 bytes) || sequence number (6 bytes)
        byte[] nonce = new byte[8];
        nonce[0] = 0; // epoch high byte
        nonce[1] = 1; // epoch low byte (epoch = 1 for encrypted records)
        for (int i = 0; i < 6; i++) {
            nonce[2 + i] = (byte) ((recordSequence >> (8 * (5 - i)))  & 0xFF);
        }
        byte[] iv = ByteArrayUtil.concat(writeIv, nonce);

        byte[] aad = new byte[2 + 6 + 1 + 2 + 2];
        // This copy works only because the nonce was built from exactly epoch(2) and seq(6).
        System.arraycopy(nonce, 0, aad, 0, 8);
        aad[8] = contentType;
        aad[9] = (byte) 0xFE; // DTLS 1.2
        aad[10] = (byte) 0xFD;
        aad[11] = (byte) ((applicationData.length) >> 8 & 0xFF);
        aad[12] = (byte) ((applicationData.length) & 0xFF);

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(writeKey, "AES"),
                new GCMParameterSpec(128, iv));
            cipher.updateAAD(aad);
            // The JCE GCM output ends with the 16-byte tag, so the split below puts the same bytes
            // back in the same order.
            byte[] ciphertextAndTag = cipher.doFinal(applicationData);
            byte[] ciphertext = ByteArrayUtil.copyOfRange(0, ciphertextAndTag.length - 16, ciphertextAndTag);
            byte[] tag = ByteArrayUtil.copyOfRange(ciphertextAndTag.length - 16, ciphertextAndTag.length, ciphertextAndTag);

            // The capacity is 37 = 13 header bytes (type 1, version 2, epoch 2, seq 6, length 2) +
            // 8 nonce bytes + 16 tag bytes.
            ArrayList<Byte> out = new ArrayList<>(ciphertext.length + 37);
            out.add(contentType);
            MessageCodec.writeUint16(out, 0xFEFD); // Protocol version: DTLS 1.2
            MessageCodec.writeUint16(out, 1); // Epoch 1 (encrypted)
            for (int i = 5; i >= 0; i--) {
                out.add((byte) ((recordSequence >> (8 * i)) & 0xFF));
            }
            // The length covers nonce, ciphertext and tag; for example, 5 bytes of data give 8 + 5
            // + 16 = 29.
            MessageCodec.writeUint16(out, 8 + ciphertext.length + tag.length);
            // Explicit nonce within payload (NOT a length field)
            for (int i = 0; i < 8; i++) out.add(nonce[i]);
            for (byte b : ciphertext) out.add(b);
            for (byte b : tag) out.add(b);

            return ByteListCodec.toByteArray(out);
        } catch (Exception e) {
            Logger.log("DTLS seal fail " + e.getMessage());
            return null;
        }
    }

    @Override
    public void close() {
        // Holding lock keeps close from interleaving with a read or write in progress.
        synchronized (lock) {
            ready = false;
            // Any exception from closing the socket is ignored so that the state reset and key
            // zeroing below still run.
            try {
                DatagramSocket s = socket;
                if (s != null) {
                    s.close();
                }
            } catch (Exception ignored) {
            }
            socket = null;
            received.clear();
            // Zero-fill key material before releasing
            Arrays.fill(writeKey, 0, writeKey.length, (byte) 0);
            Arrays.fill(readKey, 0, readKey.length, (byte) 0);
            Arrays.fill(writeIv, 0, writeIv.length, (byte) 0);
            Arrays.fill(readIv, 0, readIv.length, (byte) 0);
        }
    }

    /**
     * Returns the underlying UDP socket.
     */
    @Override
    public DatagramSocket fdSocket() {
        return socket;
    }

    @Override
    public boolean getReady() { return ready; }

    @Override
    public int read(byte[] buffer) {
        synchronized (lock) {
            if (!ready) return -1;
            DatagramSocket s = socket;
            if (s == null) return -1;
            // Queued plaintexts are served first, without touching the socket.
            if (!received.isEmpty()) return deliver(buffer);

            byte[] recv = new byte[4096];
            try {
                // The 1 ms timeout turns receive into a short poll. A timeout falls through to
                // deliver, which returns 0 when nothing is queued.
                s.setSoTimeout(1);
                DatagramPacket packet = new DatagramPacket(recv, recv.length);
                s.receive(packet);
                ArrayList<TlsRecord> records = MessageCodec.parseFrames(packet.getLength(), recv);
                for (TlsRecord r : records) {
                    // Only content type 0x17 at epoch 1 is opened; every other record in the
                    // datagram is dropped.
                    if (r.contentType == 0x17 && r.epoch == 1) { // APPLICATION_DATA
                        byte[] plaintext = openRecord(r.contentType, r.epoch, r.sequence, r.fragment);
                        if (plaintext == null) continue;
                        received.add(plaintext);
                    }
                }
            } catch (SocketTimeoutException ignored) {
            } catch (Exception e) {
                // Records queued earlier in this loop stay queued for later reads even though this
                // call returns -1.
                Logger.log("DTLS read fail " + e.getMessage());
                return -1;
            }
            return deliver(buffer);
        }
    }

    /** Copies the oldest received record into buffer; 0 when none waits. */
    private int deliver(byte[] buffer) {
        byte[] plaintext = received.poll();
        if (plaintext == null) return 0;
        // A plaintext longer than buffer is cut to buffer.length, and the rest of it is not kept.
        int copied = Math.min(plaintext.length, buffer.length);
        System.arraycopy(plaintext, 0, buffer, 0, copied);
        return copied;
    }

    @Override
    public int write(byte[] data) {
        synchronized (lock) {
            if (!ready) return -1;
            DatagramSocket s = socket;
            if (s == null) return -1;

            // The record is sealed as application data (0x17) under the current sequence.
            byte[] record = sealRecord((byte) 0x17, sequence, data);
            if (record == null) return -1;

            try {
                DatagramPacket packet = new DatagramPacket(record, record.length);
                s.send(packet);
                // sequence advances only after a successful send, so a failed seal or send leaves
                // the next record with the same number. The return value counts plaintext bytes,
                // not record bytes.
                sequence++;
                return data.length;
            } catch (Exception e) {
                Logger.log("DTLS write fail " + e.getMessage());
                return -1;
            }
        }
    }
}

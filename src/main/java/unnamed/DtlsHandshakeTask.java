/*
 * Performs a pre-shared-key DTLS handshake over UDP for a TunnelClient and reports the outcome
 * through its onDtlsResult. run opens and protects a connected socket, then makes up to three
 * attempts. Each attempt sends a ClientHello carrying the app id and waits for the server's hello
 * records. It then derives keys from the PSK and both randoms into one shared DtlsTransport, sends
 * its own key exchange and sealed Finished, and checks the server's Finished. Success marks the
 * transport ready and hands it over with ok true; bad arguments, exhausted attempts or an
 * exception report false instead.
 */
package unnamed;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DtlsHandshakeTask implements Runnable {
   public final String host;
   public final int port;
   /**
    * An empty key stops run before any socket is opened; otherwise the key is hashed for the
    * logged fingerprint and copied into the premaster secret.
    */
   public final byte[] psk;
   public final byte[] appId;
   /**
    * Gets the handshake result through onDtlsResult, and its vpnService protects the UDP socket
    * before and after the handshake.
    */
   public final TunnelClient vpnConnector;

   public DtlsHandshakeTask(String host, int port, byte[] psk, byte[] appId, TunnelClient vpnConnector) {
      this.host = host;
      this.port = port;
      this.psk = psk;
      this.appId = appId;
      this.vpnConnector = vpnConnector;
   }

   @Override
   public final void run() {
      // One transport serves all three attempts: it owns the socket opened below and receives the
      // keys derived on each try.
      DtlsTransport session = new DtlsTransport();
      try {
         String host = this.host;
         int port = this.port;
         byte[] psk = this.psk;
         byte[] appId = this.appId;
         TunnelClient tunnel = this.vpnConnector;
         session.close();
         boolean ok = false;
         connect: {
            // An empty key or a port of zero or less opens no socket and leaves ok false, so the
            // tunnel still gets a failed result further down.
            if (psk.length == 0 || port <= 0) {
               Logger.log("DTLS: bad args");
            } else {
               // Name lookup can throw, and the outer catch turns that into a failed result.
               InetAddress addr = InetAddress.getByName(host);
               DatagramSocket udp = new DatagramSocket();
               session.socket = udp;
               try {
                  // protect keeps this socket's traffic out of the VPN's own tunnel; if the call
                  // throws, the failure is only logged and the handshake goes ahead.
                  Logger.log("DTLS: VpnService.protect(udp)=" + tunnel.vpnService.protect(udp));
                  Logger.log("DTLS: socket protected before handshake");
               } catch (Exception e) {
                  Logger.log("DTLS: protect failed " + e.getMessage());
               }

               // Connecting fixes the peer, so the packets below, built without an address, go to
               // it, and only its datagrams are received.
               udp.connect(new InetSocketAddress(addr, port));
               Logger.log("DTLS: udp connected peer=" + host + " port=" + port + " srcport=" + udp.getLocalPort());
               String lastError = "";

               // Attempts run 1 to 3; success leaves through break connect, while each failure
               // logs its reason, sleeps and tries again.
               for (int attempt = 1; attempt < 4; attempt++) {
                  // the logged fingerprint comes from a digest, never from the key bytes themselves
                  byte[] pskDigest = MessageDigest.getInstance("SHA-256").digest(psk);
                  Iterable pskPrefix = EmptyLists.EMPTY;
                  // A SHA-256 digest is 32 bytes, so this branch runs and the fingerprint is built
                  // from the first 4 digest bytes; the other branches handle shorter digests.
                  if (4 < pskDigest.length) {
                     ArrayList<Byte> prefix = new ArrayList<>(4);
                     int count = 0;
                     for (byte b : pskDigest) {
                        prefix.add(b);
                        if (++count == 4) {
                           break;
                        }
                     }
                     pskPrefix = prefix;
                  } else {
                     int digestLength = pskDigest.length;
                     if (digestLength != 0) {
                        if (digestLength != 1) {
                           ArrayList<Byte> prefix = new ArrayList<>(pskDigest.length);
                           pskPrefix = prefix;
                           for (byte b : pskDigest) {
                              prefix.add(b);
                           }
                        } else {
                           pskPrefix = Lists.listOf(pskDigest[0]);
                        }
                     }
                  }

                  String fingerprint = CollectionUtils.join(pskPrefix, "", null, null, new ByteFormatter(2), 30);
                  Logger.log("DTLS: ClientHello attempt=" + attempt + "/3 host=" + host + " port=" + port + " app_id_len=" + appId.length + " psk_len=" + psk.length + " psk_fp=" + fingerprint + " (same-port)");
                  StringBuilder err = new StringBuilder();
                  DatagramSocket socket = session.socket;
                  // Every failure inside this block appends a reason to err and breaks out, so the
                  // code after it logs that reason and starts the next attempt.
                  handshake: {
                     if (socket == null) {
                        err.append("no socket");
                        break handshake;
                     }

                     // drain stale datagrams until the short receive timeout fires
                     try {
                        // Datagrams left from an earlier attempt would otherwise be parsed as
                        // replies to this ClientHello; any exception, not just a timeout, ends the
                        // drain.
                        socket.setSoTimeout(1);
                        byte[] drain = new byte[2048];
                        while (true) {
                           socket.receive(new DatagramPacket(drain, 2048));
                        }
                     } catch (Exception e) {
                        // a timeout here means the queue is empty
                     }

                     // A fresh 32-byte client random is drawn for each attempt and kept for the
                     // key derivation below.
                     byte[] clientRandom = new byte[32];
                     new SecureRandom().nextBytes(clientRandom);
                     ArrayList<Byte> hello = new ArrayList<>();
                     // Body order: the 16-bit value 65277, the client random, the app id with a
                     // one-byte length, then fixed trailing fields written exactly as given.
                     MessageCodec.writeUint16(hello, 65277);
                     Byte zero = (byte) 0;
                     for (int i = 0; i < 32; i++) {
                        hello.add(clientRandom[i]);
                     }

                     // the app id travels in the session id field
                     hello.add((byte) appId.length);
                     for (byte b : appId) {
                        hello.add(b);
                     }

                     hello.add(zero);
                     MessageCodec.writeUint16(hello, 2);
                     MessageCodec.writeUint16(hello, 168);
                     hello.add((byte) 1);
                     hello.add(zero);
                     // encodeMessage wraps the body as handshake message type 1 with message
                     // sequence 0, and encodeFrame places that message in a frame of content type
                     // 22.
                     byte[] helloRecord = MessageCodec.encodeFrame((byte) 22, 0L, MessageCodec.encodeMessage((byte) 1, 0, ByteListCodec.toByteArray(hello)));
                     // Everything after the first 13 bytes of the frame is kept; this slice, not
                     // the whole frame, begins the transcript hashed for both Finished checks.
                     byte[] helloMessage = ByteArrayUtil.copyOfRange(13, helloRecord.length, helloRecord);

                     try {
                        socket.send(new DatagramPacket(helloRecord, helloRecord.length));
                     } catch (Exception e) {
                        err.append("send ClientHello failed: " + e.getMessage());
                        break handshake;
                     }

                     // A single 12-second deadline covers both waits: the one for the server's
                     // hello records and the later one for its Finished.
                     long deadline = System.currentTimeMillis() + 12000L;
                     byte[] serverRandom = new byte[32];
                     byte[] serverHello = null;
                     byte[] serverHelloDone = null;

                     // Reads continue until both the ServerHello and the ServerHelloDone have
                     // arrived or the deadline passes; the two may come in one datagram or in
                     // several.
                     while (System.currentTimeMillis() < deadline && (serverHello == null || serverHelloDone == null)) {
                        byte[] buffer = new byte[4096];
                        try {
                           // Each receive waits at most 500 ms. The remainder is clamped to 1
                           // because setSoTimeout(0) would block forever and a negative value
                           // throws. For example, 40 ms left gives a 40 ms wait, and 0 or less
                           // gives 1 ms.
                           int remaining = (int) (deadline - System.currentTimeMillis());
                           if (remaining < 1) {
                              remaining = 1;
                           }

                           socket.setSoTimeout(Math.min(500, remaining));
                           DatagramPacket packet = new DatagramPacket(buffer, 4096);
                           socket.receive(packet);
                           List records = MessageCodec.parseHandshakeRecords(MessageCodec.parseFrames(packet.getLength(), buffer));
                           int size = records.size();
                           for (int index = 0; index < size; index++) {
                              HandshakeRecord record = (HandshakeRecord) records.get(index);
                              // A type 2 record needs at least 35 body bytes; the 32-byte server
                              // random is copied from body offsets 2 to 33. A later matching
                              // record overwrites both the random and the stored encoding.
                              if (record.type == 2 && record.body.length >= 35) {
                                 System.arraycopy(record.body, 2, serverRandom, 0, 32);
                                 serverHello = record.encoded;
                              } else if (record.type == 14) {
                                 serverHelloDone = record.encoded;
                              }
                           }
                        } catch (SocketTimeoutException e) {
                           // A timeout only rechecks the deadline and whether both records have
                           // arrived.
                           continue;
                        } catch (Exception e) {
                           // Any other receive or parse error ends this attempt at once.
                           err.append("recv ServerHello failed: " + e.getMessage());
                           break handshake;
                        }
                     }

                     if (serverHello == null || serverHelloDone == null) {
                        err.append("handshake timeout waiting ServerHello");
                        break handshake;
                     }

                     // PSK premaster secret: length-prefixed zeros followed by the length-prefixed key
                     int pskLength = psk.length;
                     int keyOffset = pskLength + 4;
                     // The array holds 2N+4 bytes for an N-byte key. With N = 16 it holds 36
                     // bytes: 0x00 0x10, sixteen bytes left at zero, 0x00 0x10, then the key
                     // starting at offset 20.
                     byte[] preMaster = new byte[keyOffset + pskLength];
                     byte lengthHigh = (byte) (pskLength >> 8 & 0xff);
                     preMaster[0] = lengthHigh;
                     byte lengthLow = preMaster[1] = (byte) (pskLength & 0xff);
                     preMaster[pskLength + 2] = lengthHigh;
                     preMaster[pskLength + 3] = lengthLow;
                     System.arraycopy(psk, 0, preMaster, keyOffset, pskLength);
                     byte[] clientServerRandom = ByteArrayUtil.concat(clientRandom, serverRandom);
                     Charset charset = Encodings.DEFAULT_CHARSET;
                     byte[] masterLabel = "master secret".getBytes(charset);
                     // Produces a 48-byte master secret from the premaster secret, the label, and
                     // the client random followed by the server random.
                     byte[] masterSecret = MessageCodec.hkdfExpand(preMaster, masterLabel, clientServerRandom, 48);
                     byte[] serverClientRandom = ByteArrayUtil.concat(serverRandom, clientRandom);
                     byte[] expansionLabel = "key expansion".getBytes(charset);
                     // The key block uses the randoms in the opposite order, server random first.
                     // It is 40 bytes long: two 16-byte keys plus two 4-byte IVs.
                     byte[] keyBlock = MessageCodec.hkdfExpand(masterSecret, expansionLabel, serverClientRandom, 40);
                     // Bytes 0–15 become the write key, 16–31 the read key, 32–35 the write IV and
                     // 36–39 the read IV. The transport's arrays must be at least that long, or
                     // arraycopy throws and the outer catch reports a failure.
                     System.arraycopy(keyBlock, 0, session.writeKey, 0, 16);
                     System.arraycopy(keyBlock, 16, session.readKey, 0, 16);
                     System.arraycopy(keyBlock, 32, session.writeIv, 0, 4);
                     System.arraycopy(keyBlock, 36, session.readIv, 0, 4);
                     // The key exchange body is only the identity "psk" with a 16-bit length
                     // prefix; the key itself is not sent here.
                     byte[] identity = "psk".getBytes(charset);
                     ArrayList<Byte> keyExchange = new ArrayList<>();
                     MessageCodec.writeUint16(keyExchange, identity.length);
                     for (byte b : identity) {
                        keyExchange.add(b);
                     }

                     // The key exchange is encoded as handshake message type 16 with message
                     // sequence 1.
                     byte[] keyExchangeMessage = MessageCodec.encodeMessage((byte) 16, 1, ByteListCodec.toByteArray(keyExchange));
                     // The transcript runs in this order: ClientHello slice, ServerHello,
                     // ServerHelloDone, key exchange. Its SHA-256 hash feeds the 12-byte value
                     // derived under "client finished" for message type 20, sequence 2.
                     byte[] transcript = ByteArrayUtil.concat(ByteArrayUtil.concat(ByteArrayUtil.concat(helloMessage, serverHello), serverHelloDone), keyExchangeMessage);
                     byte[] transcriptHash = MessageDigest.getInstance("SHA-256").digest(transcript);
                     byte[] clientLabel = "client finished".getBytes(Encodings.DEFAULT_CHARSET);
                     byte[] finished = MessageCodec.encodeMessage((byte) 20, 2, MessageCodec.hkdfExpand(masterSecret, clientLabel, transcriptHash, 12));
                     // The key exchange frame, the one-byte change cipher spec frame and the
                     // sealed Finished go out together in one datagram, in that order.
                     ArrayList<Byte> flight = new ArrayList<>();
                     byte[] keyExchangeRecord = MessageCodec.encodeFrame((byte) 22, 1L, keyExchangeMessage);
                     for (byte b : keyExchangeRecord) {
                        flight.add(b);
                     }

                     byte[] changeCipherSpec = MessageCodec.encodeFrame((byte) 20, 2L, new byte[]{1});
                     for (byte b : changeCipherSpec) {
                        flight.add(b);
                     }

                     // Only Finished is sealed with the derived keys; a null result from
                     // sealRecord ends this attempt.
                     byte[] sealedFinished = session.sealRecord((byte) 22, 0L, finished);
                     if (sealedFinished == null) {
                        err.append("seal Finished failed");
                        break handshake;
                     }

                     for (byte b : sealedFinished) {
                        flight.add(b);
                     }

                     byte[] flightBytes = ByteListCodec.toByteArray(flight);
                     try {
                        socket.send(new DatagramPacket(flightBytes, flightBytes.length));
                     } catch (Exception e) {
                        err.append("send Finished failed: " + e.getMessage());
                        break handshake;
                     }

                     // The server's Finished is checked against a hash of the transcript extended
                     // with the client's own Finished message.
                     byte[] fullTranscript = ByteArrayUtil.concat(transcript, finished);
                     boolean ready = false;

                     // This loop uses the deadline set earlier and stops as soon as a verified
                     // Finished arrives.
                     receiving:
                     while (System.currentTimeMillis() < deadline && !ready) {
                        byte[] buffer = new byte[4096];
                        List records;
                        try {
                           int remaining = (int) (deadline - System.currentTimeMillis());
                           if (remaining < 1) {
                              remaining = 1;
                           }

                           socket.setSoTimeout(Math.min(500, remaining));
                           DatagramPacket packet = new DatagramPacket(buffer, 4096);
                           socket.receive(packet);
                           records = MessageCodec.parseFrames(packet.getLength(), buffer);
                        } catch (SocketTimeoutException e) {
                           continue;
                        } catch (Exception e) {
                           // A receive error other than a timeout ends the wait with ready still
                           // false, which is reported below as a timeout.
                           break;
                        }

                        try {
                           int size = records.size();
                           for (int index = 0; index < size; index++) {
                              TlsRecord rec = (TlsRecord) records.get(index);
                              // Only content type 22 records of epoch 1 are opened; other records
                              // in the datagram are ignored. A record that fails to open gives
                              // null and is skipped.
                              if (rec.contentType == 22 && rec.epoch == 1) {
                                 byte[] plain = session.openRecord(rec.contentType, rec.epoch, rec.sequence, rec.fragment);
                                 if (plain == null) {
                                    continue;
                                 }

                                 // A decrypted message of at least 24 bytes that starts with type
                                 // 20 is taken as the server's Finished. Its bytes 12 to 23 must
                                 // equal the 12-byte value derived under "server finished"; a
                                 // mismatch fails the attempt at once.
                                 if (plain.length >= 24 && plain[0] == 20) {
                                    byte[] finalHash = MessageDigest.getInstance("SHA-256").digest(fullTranscript);
                                    byte[] serverLabel = "server finished".getBytes(Encodings.DEFAULT_CHARSET);
                                    byte[] expected = MessageCodec.hkdfExpand(masterSecret, serverLabel, finalHash, 12);
                                    if (!Arrays.equals(ByteArrayUtil.copyOfRange(12, 24, plain), expected)) {
                                       err.append("server Finished verify mismatch");
                                       break handshake;
                                    }

                                    ready = true;
                                 }
                              }
                           }
                        } catch (Exception e) {
                           // An exception while opening or verifying a record also ends the wait
                           // unverified.
                           break receiving;
                        }
                     }

                     // The master secret is overwritten with zeros once the wait ends; the keys
                     // already copied into the transport stay in place.
                     Arrays.fill(masterSecret, 0, masterSecret.length, (byte) 0);
                     if (!ready) {
                        err.append("timeout waiting server Finished");
                        break handshake;
                     }

                     // The transport's sequence is set to 1 and the transport marked ready, and
                     // the socket timeout drops to 1 ms for any later reads.
                     session.sequence = 1L;
                     session.ready = true;
                     socket.setSoTimeout(1);
                     Logger.log("DTLS: handshake OK attempt=" + attempt);
                     ok = true;
                     // Leaving connect skips the close below, so the socket stays open for the
                     // tunnel.
                     break connect;
                  }

                  lastError = err.toString();
                  Logger.log("DTLS: attempt=" + attempt + " FAIL " + lastError);
                  // Each failed attempt is followed by a 200 ms pause, the third one included.
                  Thread.sleep(200L);
                  ok = false;
               }

               // After all three attempts fail, the transport is closed before the failed result
               // is reported.
               session.close();
               Logger.log("DTLS failed after 3 ClientHello attempts (" + lastError + ")");
            }
         }

         // Both success and failure reach this point. If the transport still holds a socket, it is
         // protected again and the result of that call is logged.
         DatagramSocket boundSocket = session.socket;
         if (boundSocket != null) {
            Logger.log("DTLS: post-handshake protect=" + tunnel.vpnService.protect(boundSocket));
         }

         // ok is true only after the server's Finished has been verified.
         tunnel.onDtlsResult(session, ok, port, "psk");
      } catch (Throwable thrown) {
         // An unresolved host, a failed connect or an interrupted wait is a failed handshake too:
         // the socket is closed and the failure reported.
         Logger.log("DTLS: handshake error " + thrown);
         session.close();
         // The field is used here because the local copies are scoped to the try block; the result
         // is always reported as false.
         vpnConnector.onDtlsResult(session, false, port, "psk");
      }
   }
}

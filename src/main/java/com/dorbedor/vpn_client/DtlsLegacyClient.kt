/*
 * Runs a DTLS session in a native library and reaches it through an opaque handle, where 0 means
 * no session. connect first releases any earlier session, checks the arguments, then creates the
 * handle and its UDP descriptor, lets the caller protect that descriptor, and only then runs the
 * native handshake. read and write pass straight through to the native side while ready is true
 * and a handle exists. close takes the handle lock exclusively, so it waits for native reads and
 * writes in progress before it destroys the handle.
 */
package com.dorbedor.vpn_client

import java.net.DatagramSocket
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import unnamed.DtlsChannel
import unnamed.Function1Like
import unnamed.Logger

/**
 * Legacy DTLS через нативный OpenSSL.
 */
class DtlsLegacyClient : DtlsChannel {
    /**
     * Holds the native session, or 0 when there is none; close resets it to 0 after nativeDestroy.
     */
    @Volatile private var handle: Long = 0L
    // read and write hold it shared, close holds it alone: the handle is never destroyed under a
    // native call still using it.
    private val handleLock = ReentrantReadWriteLock()
    /**
     * Becomes true only after a successful nativeConnect that nativeReady also confirms; close
     * clears it first.
     */
    @Volatile private var isReady = false
    override val ready: Boolean get() = isReady

    /**
     * Returns true whenever nativeConnect succeeded, even if nativeReady reported false, so
     * callers still need to check ready; every failure after the handle exists goes through close,
     * so nothing native is left allocated.
     */
    fun connect(
        host: String,
        port: Int,
        masterSecret: ByteArray,
        sessionId: ByteArray,
        cipherSuite: String,
        protector: Function1Like? = null,
    ): Boolean {
        // Releases any session from an earlier connect before handle is overwritten.
        close()
        if (!nativeLoaded) {
            Logger.log("DTLS legacy: native lib not loaded")
            return false
        }
        // The master secret must be exactly 48 bytes and the session id 1 to 32 bytes, so a
        // 32-byte id passes and a 33-byte or empty id is rejected; no native object exists yet, so
        // returning needs no cleanup.
        if (masterSecret.size != 48 || sessionId.isEmpty() || sessionId.size > 32 || port <= 0) {
            Logger.log("DTLS legacy: bad args ms=${masterSecret.size} sid=${sessionId.size} port=$port")
            return false
        }
        handle = nativeCreate()
        if (handle == 0L) {
            Logger.log("DTLS legacy: nativeCreate failed")
            return false
        }
        // A negative descriptor means failure; the handle already exists, so close is needed to
        // destroy it.
        val fd = nativeCreateUdpFd(handle)
        if (fd < 0) {
            Logger.log("DTLS legacy: CreateUdpFd failed")
            close()
            return false
        }
        // Обязательно protect до любого RX/TX
        try {
            // With a null protector no call is made and the descriptor stays unprotected; an
            // exception from the callback aborts the connect.
            protector?.invoke(fd)
            Logger.log("DTLS legacy: VpnService.protect(udp fd=$fd)=ok")
        } catch (e: Exception) {
            Logger.log("DTLS legacy: protect failed ${e.message}")
            close()
            return false
        }

        // Matches any suite starting with DES-CBC3, plus exactly AES256-SHA or AES128-SHA,
        // ignoring case; the negation is passed as modernCipher, so AES256-GCM-SHA384 gives
        // modernCipher = true.
        val legacyCipher = cipherSuite.startsWith("DES-CBC3", ignoreCase = true) ||
            cipherSuite.equals("AES256-SHA", ignoreCase = true) ||
            cipherSuite.equals("AES128-SHA", ignoreCase = true)
        val connected = nativeConnect(handle, host, port, masterSecret, sessionId, cipherSuite, !legacyCipher)
        isReady = connected && nativeReady(handle)
        if (!connected) {
            Logger.log("DTLS legacy: OpenSSL connect failed (TCP CSTP kept)")
            close()
            return false
        }
        Logger.log("DTLS legacy: OpenSSL handshake OK ready=$ready")
        return true
    }

    /**
     * Always null: the UDP descriptor lives on the native side and no JVM socket wraps it.
     */
    override fun fdSocket(): DatagramSocket? = null

    /**
     * Returns -1 without a session; otherwise it returns the native result unchanged, with the
     * read lock keeping close from destroying the handle mid-call.
     */
    override fun read(buf: ByteArray): Int = handleLock.read {
        if (!isReady || handle == 0L) return -1
        return nativeRead(handle, buf)
    }

    override fun write(buf: ByteArray): Int = handleLock.read {
        if (!isReady || handle == 0L) return -1
        return nativeWrite(handle, buf)
    }

    /**
     * Clearing isReady before waiting for the write lock makes any read or write that gets the
     * lock afterwards return -1; exceptions from the native teardown are swallowed so the handle
     * is still zeroed, and a second close finds 0 and does nothing.
     */
    override fun close() {
        isReady = false
        handleLock.write {
            val h = handle
            if (h != 0L) {
                try { nativeClose(h) } catch (_: Exception) {}
                try { nativeDestroy(h) } catch (_: Exception) {}
                handle = 0L
            }
        }
    }

    companion object {
        @Volatile private var nativeLoaded = false
        /**
         * Runs once, when the companion is first initialised; catching Throwable also covers the
         * linkage errors that loadLibrary throws, leaving nativeLoaded false so connect refuses.
         */
        init {
            try {
                System.loadLibrary("dorbedor_dtls")
                nativeLoaded = true
                Logger.log("DTLS legacy: loaded libnetsignory_dtls (OpenSSL)")
            } catch (e: Throwable) {
                nativeLoaded = false
                Logger.log("DTLS legacy: loadLibrary failed: ${e.message}")
            }
        }

        @JvmStatic private external fun nativeCreate(): Long
        @JvmStatic private external fun nativeDestroy(handle: Long)
        @JvmStatic private external fun nativeCreateUdpFd(handle: Long): Int
        @JvmStatic private external fun nativeConnect(
            handle: Long,
            host: String,
            port: Int,
            masterSecret: ByteArray,
            sessionId: ByteArray,
            cipherSuite: String,
            modernCipher: Boolean,
        ): Boolean
        @JvmStatic private external fun nativeReady(handle: Long): Boolean
        @JvmStatic private external fun nativeRead(handle: Long, outBuf: ByteArray): Int
        @JvmStatic private external fun nativeWrite(handle: Long, data: ByteArray): Int
        @JvmStatic private external fun nativeClose(handle: Long)
    }
}

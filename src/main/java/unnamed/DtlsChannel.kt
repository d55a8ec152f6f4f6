/*
 * fdSocket is nullable, so callers must handle a channel without a DatagramSocket; ready is
 * read-only here.
 */
package unnamed

import java.net.DatagramSocket

/** A DTLS data channel: one datagram per read or write. */
interface DtlsChannel {
    val ready: Boolean

    fun fdSocket(): DatagramSocket?

    fun read(buf: ByteArray): Int

    fun write(buf: ByteArray): Int

    fun close()
}

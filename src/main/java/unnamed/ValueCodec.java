/*
 * Writes one value to an untyped sink and lets any I/O failure propagate.
 */
package unnamed;

import java.io.IOException;

public interface ValueCodec {
    void write(Object value, Object sink) throws IOException;
}

/*
 * Converts values to ByteBuffers and decodes ByteBuffers back to values.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ByteCodec {
    ByteBuffer encode(Object value);

    Object decode(ByteBuffer byteBuffer);
}

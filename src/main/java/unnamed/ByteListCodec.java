/*
 * Unboxes each element in order, and a null element throws NullPointerException.
 */
package unnamed;

import java.util.List;

/**
 * Turns a list of bytes into a byte array.
 */
public abstract class ByteListCodec {
    public static byte[] toByteArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = list.get(i);
        return bytes;
    }
}

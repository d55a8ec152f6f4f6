/*
 * Slices and joins byte arrays, always into new arrays.
 */
package unnamed;

import java.util.Arrays;

/**
 * Byte array slicing and joining.
 */
public abstract class ByteArrayUtil {
    /**
     * The bounds come before the array here, the reverse of Arrays.copyOfRange, and a to past the
     * end pads with zeros.
     */
    public static byte[] copyOfRange(int from, int to, byte[] bytes) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}

/*
 * Copies a start-to-end range out of a byte array, with the bounds given first.
 */
package unnamed;

public interface ByteRangeCopier {
    byte[] copyRange(int start, int end, byte[] data);
}

/*
 * Declares no methods, so it only tags the types that implement it.
 */
package unnamed;

public interface StorageCipher {
}

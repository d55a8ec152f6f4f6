/*
 * A single release call frees the native scanner held by a detector.
 */
package unnamed;

/** The native scanner a detector holds until its last user closes it. */
public interface ScannerResource {
    void release();
}

/*
 * Single-constant enum; the close of the barcode device is the only kind defined.
 */
package unnamed;

/** Events that are logged. */
public enum EventType {
    ON_DEVICE_BARCODE_CLOSE
}

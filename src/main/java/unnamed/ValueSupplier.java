/*
 * Single-method interface that produces an untyped value on demand.
 */
package unnamed;

public interface ValueSupplier {
    Object supply();
}

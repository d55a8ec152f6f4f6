/*
 * Declares a single-method mapping from one element to another.
 */
package unnamed;

public interface ByteConverter {
    Object apply(Object element);
}

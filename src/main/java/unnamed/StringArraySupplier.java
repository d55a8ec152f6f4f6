/*
 * Supplies a string array each time getStrings is called.
 */
package unnamed;

public interface StringArraySupplier {
    String[] getStrings();
}

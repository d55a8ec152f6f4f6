/*
 * Interface for objects that expose their entries as an ItemEntry array.
 */
package unnamed;

public interface ItemArrayProvider {
    public abstract ItemEntry[] getEntries();
}

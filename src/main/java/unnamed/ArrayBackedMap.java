/*
 * Adds nothing to ArrayMapBase; all storage and lookups are inherited.
 */
package unnamed;

public class ArrayBackedMap extends ArrayMapBase {
}

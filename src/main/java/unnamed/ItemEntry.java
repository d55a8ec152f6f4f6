package unnamed;

/**
 * Empty interface; implementing it adds no methods to a class.
 */
public interface ItemEntry {
}

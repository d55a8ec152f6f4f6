/*
 * An enum with the single constant DEFAULT, so any non-null value of this type is DEFAULT.
 */
package unnamed;

public enum DefaultMode {
    DEFAULT
}

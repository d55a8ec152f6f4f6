/*
 * Enum whose only constant is DEFAULT, so it acts as a single shared value.
 */
package unnamed;

public enum FieldVerifiers {
    DEFAULT
}

/*
 * Two window transparency states: opaque and transparent.
 */
package unnamed;

public enum WindowTransparency {
    opaque,
    transparent
}

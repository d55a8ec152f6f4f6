/*
 * Two-valued enum; code switching on it must handle both TYPE_THICK and TYPE_THIN.
 */
package unnamed;

/** The kind of model a detector runs. */
public enum ModelType {
    TYPE_THICK,
    TYPE_THIN
}

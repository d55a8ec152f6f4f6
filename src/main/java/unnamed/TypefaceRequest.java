/*
 * Plain mutable object with one untyped public field, which callers set and read directly.
 */
package unnamed;

/** A typeface request; primary is the TypefaceHolder that gets the result. */
public class TypefaceRequest {
    public Object primary;
}

/*
 * A single predicate that says whether an implementation handles the given class.
 */
package unnamed;

public interface ClassSupport {
    boolean supports(Class type);
}

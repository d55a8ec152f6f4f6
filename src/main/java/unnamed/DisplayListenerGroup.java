/*
 * A mutable, unsynchronized set plus a flag; the set keeps listeners without duplicates, judged by
 * equals.
 */
package unnamed;

import java.util.HashSet;

/** Display state shared with a set of listeners. */
public class DisplayListenerGroup {
    public final HashSet listeners = new HashSet();
    public boolean displaying;
}

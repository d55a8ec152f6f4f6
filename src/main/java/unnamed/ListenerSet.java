/*
 * Holds two public, unsynchronized containers; set starts null and list starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Values collected in set; until set exists, their providers wait in list. */
public class ListenerSet {
    public Set set;
    public final List list = new ArrayList();
}

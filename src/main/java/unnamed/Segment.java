/*
 * prev is volatile, so readers on other threads see the null that cleanPrev writes.
 */
package unnamed;

/** A node of a channel's segment list, numbered by id. */
public abstract class Segment {
    public long id;
    public volatile Segment prev;

    public void cleanPrev() {
        prev = null;
    }
}

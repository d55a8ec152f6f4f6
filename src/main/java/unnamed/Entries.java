package unnamed;

import java.util.List;

/** Read-only list of an enum's constants. */
public interface Entries extends List {
}

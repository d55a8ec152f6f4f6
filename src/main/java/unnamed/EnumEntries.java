package unnamed;

import java.util.List;

/** The constants of an enum class, as a list. */
public interface EnumEntries extends List {
}

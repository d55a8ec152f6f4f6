package unnamed;

/** Vendor session processor (an option value type). */
public interface SessionProcessor {
}

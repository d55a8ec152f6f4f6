package unnamed;

/** A platform view. */
public interface ViewHandle {
}

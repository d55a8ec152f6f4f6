package unnamed;

/** Holder of a lifecycle. */
public interface LifecycleHolder {
}

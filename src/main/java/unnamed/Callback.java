package unnamed;

/** Called back once a provider is set. */
public interface Callback {
}

package unnamed;

/** Identifies an API client in its manager's map. */
public final class ApiKey {
}

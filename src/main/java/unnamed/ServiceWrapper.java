/*
 * Keeps the service it was given in a final field.
 */
package unnamed;

/** Wraps a service looked up from a locator. */
public final class ServiceWrapper {
    public final Object service;

    public ServiceWrapper(Object service) {
        this.service = service;
    }
}

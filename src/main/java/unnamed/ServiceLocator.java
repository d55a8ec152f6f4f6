/*
 * Looks up a service instance by its class and returns it untyped.
 */
package unnamed;

public interface ServiceLocator {
    Object get(Class type);
}

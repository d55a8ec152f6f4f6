/*
 * Builds one component from a service locator; the result is returned as Object.
 */
package unnamed;

public interface ComponentFactory {
    Object create(ServiceLocator locator);
}

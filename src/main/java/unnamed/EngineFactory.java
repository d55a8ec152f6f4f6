/*
 * Creates an engine for an algorithm name from the given JCA Provider and returns it as Object.
 */
package unnamed;

import java.security.Provider;

public interface EngineFactory {
    Object getInstance(String algorithm, Provider provider);
}

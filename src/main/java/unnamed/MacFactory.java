package unnamed;

import java.security.Provider;

/**
 * Single factory method creating a MAC from an algorithm name and a Provider, returned untyped.
 */
public interface MacFactory {
    Object createMac(String algorithm, Provider provider);
}

/*
 * Fixes the default charset at UTF-8 instead of taking the platform default.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Default text encodings.
 */
public abstract class Encodings {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}

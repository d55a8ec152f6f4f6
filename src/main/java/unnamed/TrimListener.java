/*
 * Receives the memory trim level as a plain int code.
 */
package unnamed;

/** Receives memory trim levels. */
public interface TrimListener {
    void onTrimMemory(int trimMemoryLevel);
}

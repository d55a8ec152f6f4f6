/*
 * A resource whose owner calls close once it is finished with it.
 */
package unnamed;

public interface Releasable {
    void close();
}

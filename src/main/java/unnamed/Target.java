/*
 * An image target that exposes its config together with its width and height.
 */
package unnamed;

/** Image target with a size. */
public interface Target {
    TargetConfig getConfig();

    int getWidth();

    int getHeight();
}

/*
 * Defines a Boolean use-case option, keyed by its string id.
 */
package unnamed;

/** Use case options. */
public interface CaptureKeys {
    CaptureOption CHECK_DISABLED = new CaptureOption("camerax.core.useCase.zslDisabled", Boolean.class, null);
}

/*
 * The use cases that StabilizationMapper switches on to choose a request template.
 */
package unnamed;

/** Kinds of camera use case. */
public enum StreamUseCase {
    IMAGE_CAPTURE,
    PREVIEW,
    IMAGE_ANALYSIS,
    VIDEO_CAPTURE,
    STREAM_SHARING,
    METERING_REPEATING
}

/*
 * Image capture gives 5 only when captureMode is 2, and 2 otherwise. Video capture gives 3, and
 * every other use case gives 1.
 */
package unnamed;

/** Capture request template for a use case and capture mode (5 = zero shutter lag). */
public abstract class StabilizationMapper {
    public static int map(StreamUseCase useCase, int captureMode) {
        switch (useCase) {
            case IMAGE_CAPTURE:
                return captureMode == 2 ? 5 : 2;
            case VIDEO_CAPTURE:
                return 3;
            default:
                return 1;
        }
    }
}

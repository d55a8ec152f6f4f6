/*
 * Declares camera-level option keys, each with an identifier string and a value type, plus a check
 * on the session processor option.
 */
package unnamed;

public interface CameraCoreConfig extends BaseConfig {
    public static final CaptureOption USE_CASE_CONFIG_FACTORY = new CaptureOption("camerax.core.camera.useCaseConfigFactory", UseCaseConfigFactory.class, null);
    public static final CaptureOption USE_CASE_COMBINATION_REQUIRED_RULE = new CaptureOption("camerax.core.camera.useCaseCombinationRequiredRule", Integer.class, null);
    public static final CaptureOption SESSION_PROCESSOR = new CaptureOption("camerax.core.camera.SessionProcessor", SessionProcessor.class, null);
    public static final CaptureOption IS_POSTVIEW_SUPPORTED = new CaptureOption("camerax.core.camera.isPostviewSupported", Boolean.class, null);
    public static final CaptureOption IS_CAPTURE_PROCESS_PROGRESS_SUPPORTED = new CaptureOption("camerax.core.camera.isCaptureProcessProgressSupported", Boolean.class, null);

    /**
     * Fails through Assertions.fail whenever a session processor is set. Because the lookup
     * defaults to null, an absent option passes.
     */
    default void verifySessionProcessor() {
        if (retrieveOption(SESSION_PROCESSOR, null) != null) {
            Assertions.fail();
        }
    }
}

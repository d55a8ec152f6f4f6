package unnamed;

import android.os.Build;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers for the stream use case option and the supported use case combinations.
 *
 */
public abstract class CameraStreamUtils{
	

	/**
	 * The option holding the stream use case.
	 */
	public static final CaptureOption streamUseCaseKey = new CaptureOption("camera2.streamSpec.streamUseCase", long.class, null);

	// Supported use case sets, keyed by stream use case value.
	public static final CompactMap supportedCombinations;
	public static final CompactMap streamSharingCombinations;
	static {
		// Below SDK 33 both maps stay empty, so every lookup in isSupportedCombination misses.
		// Each map is copied into an immutable map once it is filled.
		CompactMap supported = new CompactMap(8);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			StreamUseCase preview = StreamUseCase.PREVIEW;
			StreamUseCase meteringRepeating = StreamUseCase.METERING_REPEATING;
			StreamUseCase imageAnalysis = StreamUseCase.IMAGE_ANALYSIS;
			// Keys 4 and 1 map to sets with the same members.
			supported.put(4L, SetUtils.setOf(preview, meteringRepeating, imageAnalysis));
			supported.put(1L, SetUtils.setOf(preview, meteringRepeating, imageAnalysis));
			supported.put(2L, Collections.singleton(StreamUseCase.IMAGE_CAPTURE));
			supported.put(3L, Collections.singleton(StreamUseCase.VIDEO_CAPTURE));
		}
		supportedCombinations = ImmutableMaps.copyOf(supported);
		CompactMap sharing = new CompactMap(8);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			StreamUseCase preview = StreamUseCase.PREVIEW;
			StreamUseCase videoCapture = StreamUseCase.VIDEO_CAPTURE;
			sharing.put(4L, SetUtils.setOf(preview, StreamUseCase.IMAGE_CAPTURE, videoCapture));
			sharing.put(3L, SetUtils.setOf(preview, videoCapture));
		}
		streamSharingCombinations = ImmutableMaps.copyOf(sharing);
	}

	/**
	 * Apply specific StreamUseCase option to the config.
	 *
	 * @param config        the whole config.
	 * @param streamUseCase the target StreamUseCase.
	 * @return {@link ConfigResult} or null if configs are the same.
	 */
	public static ConfigResult applyStreamUseCase(ConfigSource config, Long streamUseCase) {
		CaptureOption streamUseCaseKey = CameraStreamUtils.streamUseCaseKey;
		// Only an option that is present and equal counts as unchanged. When the option is absent,
		// a new config is built even if streamUseCase is null.
		if (config.has(streamUseCaseKey) && Equality.areEqual(config.get(streamUseCaseKey), streamUseCase)) {
			return null;
		}
		ConfigBuilder mutableConfig = ConfigBuilder.from(config);
		mutableConfig.insert(streamUseCaseKey, streamUseCase);
		return new ConfigResult(8, mutableConfig);
	}

	/**
	 * Check whether the combination is supported or not for StreamUseCase feature.
	 */
	public static boolean isSupportedCombination(
			StreamUseCase imageFormat,
			long hardwareLevel,
			List dynamicRangeList) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The list must match the set exactly. Sizes are compared first and then membership,
			// so the order of the list does not matter.
			if (imageFormat == StreamUseCase.STREAM_SHARING) {
				CompactMap sharing = CameraStreamUtils.streamSharingCombinations;
				if (!sharing.containsKey(hardwareLevel)) {
					return false;
				}
				Object object = sharing.get(Long.valueOf(hardwareLevel));
				// getClass() throws NullPointerException if the map held null for this key.
				object.getClass();
				if (dynamicRangeList.size() != ((Set) object).size()) {
					return false;
				}
				Iterator iterator = dynamicRangeList.iterator();
				while (iterator.hasNext()) {
					if (!((Set) object).contains((StreamUseCase) iterator.next())) {
						return false;
					}
				}
				return true;
			}
			CompactMap s = CameraStreamUtils.supportedCombinations;
			if (!s.containsKey(hardwareLevel)) {
				return false;
			}
			Object object2 = s.get(Long.valueOf(hardwareLevel));
			object2.getClass();
			if (!((Set) object2).contains(imageFormat)) {
				return false;
			}
			return true;
		}
		// Below SDK 33 no combination is reported as supported.
		return false;
	}

	/**
	 * True when the check is not disabled and the mode option maps to 5 for the given use case.
	 */
	public static boolean isPreviewStabilized(ConfigSource config, StreamUseCase captureMode) {
		// An absent CHECK_DISABLED defaults to false, so the check runs.
		Object object = config.getOrDefault(CaptureKeys.CHECK_DISABLED, Boolean.FALSE);
		object.getClass();
		if (!((Boolean) object).booleanValue()) {
			CaptureOption streamUseCaseKey = Camera2Keys.MODE;
			if (config.has(streamUseCaseKey)) {
				Object value = config.get(streamUseCaseKey);
				value.getClass();
				// The MODE value must be a Number, otherwise the cast throws ClassCastException.
				if (StabilizationMapper.map(captureMode, ((Number) value).intValue()) == 5) {
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Holds a ConfigSource and returns it from getConfig as the OptionConfig; CAPTURE_TYPES_KEY is the
 * option key for a List of capture types.
 */
package unnamed;

import java.util.List;

public final class StreamSharingConfig implements CaptureKeys, ConfigProvider, ConfigHolder {
   public static final CaptureOption CAPTURE_TYPES_KEY;
   public final ConfigSource config;

   public StreamSharingConfig(ConfigSource config) {
      this.config = config;
   }

   @Override
   public final OptionConfig getConfig() {
      return this.config;
   }

   static {
      CAPTURE_TYPES_KEY = new CaptureOption("camerax.core.streamSharing.captureTypes", List.class, null);
   }
}

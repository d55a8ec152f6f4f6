/*
 * Lists five capture formats; ENTRIES wraps values() in an EnumEntriesList.
 */
package unnamed;

public enum CaptureFormat {
   PRIV,
   YUV,
   JPEG,
   JPEG_R,
   RAW;

   private static final EnumEntries ENTRIES = new EnumEntriesList(values());
}

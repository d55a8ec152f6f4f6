/*
 * Builds Typefaces: subclasses supply creation from a font family or from font entries.
 * selectBestMatch picks the entry nearest a requested style, and resource fonts load through a
 * temporary file.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FontProvider {
   public FontProvider() {
      new ConcurrentHashMap<>();
   }

   /**
    * Style bit 1 asks for weight 700 rather than 400, and bit 2 asks for italic. The score is
    * twice the weight gap plus 1 for an italic mismatch. For style 3, a 700 upright font scores 1
    * and a 400 italic font scores 600. Ties keep the first entry, and an empty array gives null.
    */
   public static FontEntry selectBestMatch(FontEntry[] fonts, int style) {
      int desiredWeight = (style & 1) == 0 ? 400 : 700;
      boolean desiredItalic = (style & 2) != 0;
      FontEntry bestMatch = null;
      int bestScore = Integer.MAX_VALUE;
      FontEntry[] candidates = fonts;
      int count = fonts.length;

      for(int index = 0; index < count; ++index) {
         FontEntry font = candidates[index];
         int score = Math.abs(font.weight - desiredWeight) * 2;
         score += font.italic == desiredItalic ? 0 : 1;
         if (bestMatch == null || bestScore > score) {
            bestMatch = font;
            bestScore = score;
         }
      }

      return bestMatch;
   }

   /**
    * Returns null if there is no temp file, the copy fails or loading throws; once obtained, the
    * temp file is deleted on every path.
    */
   public Typeface createFromResourcesFile(Context context, Resources resources, int id, String path, int style) {
      File tmpFile = FontFileUtils.getTempFile(context);
      if (tmpFile == null) {
         return null;
      }

      try {
         if (!FontFileUtils.copyToFile(tmpFile, resources, id)) {
            return null;
         }

         return Typeface.createFromFile(tmpFile.getPath());
      } catch (RuntimeException e) {
         return null;
      } finally {
         tmpFile.delete();
      }
   }

   public abstract Typeface createFromFontFamily(Context context, FontFamilyInfo family, Resources resources, int style);

   public abstract Typeface createFromFontInfo(Context context, FontEntry[] fonts, int style);

   public Typeface createFromFontInfoWithFallback(Context context, List fonts, int style) {
      throw new IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+");
   }
}

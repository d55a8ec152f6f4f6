/*
 * Callback that is handed an Android Typeface once one is available.
 */
package unnamed;

import android.graphics.Typeface;

/** Receives a loaded typeface. */
public interface TypefaceHolder {
    void setTypeface(Typeface typeface);
}

/*
 * Computes the summary text shown for a given AndroidX preference.
 */
package unnamed;

import androidx.preference.Preference;

public interface SummaryProvider {
    CharSequence provideSummary(Preference preference);
}

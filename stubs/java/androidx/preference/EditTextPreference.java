// Stand-in for androidx.preference.EditTextPreference (AndroidX Preference, an AAR not on Maven's class path): called members only.
package androidx.preference;

public class EditTextPreference extends Preference {
    /**
     * Public here; AndroidX keeps mText private.
     */
    public String mText;

    public String getText() {
        return mText;
    }
}

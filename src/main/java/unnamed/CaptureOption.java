/*
 * Immutable value object that names a camera capture option by a string id, the class its values
 * must have, and an optional CaptureRequest.Key token. Equality and hashing cover all three
 * fields, so two options built from the same values compare as equal and can be used as map keys.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

public final class CaptureOption {

    public final String key;
    public final Class valueClass;
    public final Object token;

    public CaptureOption(String key, Class valueClass, CaptureRequest.Key token) {
        this.key = key;
        // Only valueClass is checked. Errors.nullFailed runs first, and then throw null raises a
        // NullPointerException, so no option is built without a value class.
        if (valueClass == null) {
            Errors.nullFailed("Null valueClass");
            throw null;
        }
        this.valueClass = valueClass;
        this.token = token;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof CaptureOption) {
            CaptureOption other = (CaptureOption) o;
            if (!key.equals(other.key)) return false;
            if (!valueClass.equals(other.valueClass)) return false;
            Object tok = token;
            Object otherTok = other.token;
            // The token may be null; two options match here only if both tokens are null or the
            // tokens are equal.
            return tok == null ? otherTok == null : tok.equals(otherTok);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the three hashes with the multiplier 1000003 and XOR. A null token adds 0, which
        // matches how equals treats null.
        return ((((key.hashCode() ^ 1000003) * 1000003) ^ valueClass.hashCode()) * 1000003)
                ^ (token == null ? 0 : token.hashCode());
    }

    @Override
    public final String toString() {
        return "Option{id=" + key + ", valueClass=" + valueClass + ", token=" + token + "}";
    }
}

/*
 * Maps each CertificateError ordinal to a case number from 1 to 7, one per listed constant in
 * order, so code can switch on the int instead of on the enum. The array is sized by
 * values().length, and any constant that is not assigned keeps 0.
 */
package unnamed;

public abstract class CertificateErrorSwitchMap {
    public static final int[] $SwitchMap$unnamed$CertificateError = new int[CertificateError.values().length];

    static {
        // Each store has its own try, so a constant that is absent when the class loads throws
        // NoSuchFieldError, is skipped and leaves its slot 0 without stopping the rest; for
        // example, the slot at EXPIRED.ordinal() holds 2.
        try {
            $SwitchMap$unnamed$CertificateError[CertificateError.DATE_INVALID.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CertificateError[CertificateError.EXPIRED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CertificateError[CertificateError.ID_MISMATCH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CertificateError[CertificateError.INVALID.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CertificateError[CertificateError.NOT_YET_VALID.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CertificateError[CertificateError.UNTRUSTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$CertificateError[CertificateError.UNKNOWN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}

/*
 * Lists six specific certificate errors plus UNKNOWN, each with its declaration-order ordinal.
 */
package unnamed;

/** Kinds of SSL certificate error. */
public enum CertificateError {
    DATE_INVALID,
    EXPIRED,
    ID_MISMATCH,
    INVALID,
    NOT_YET_VALID,
    UNTRUSTED,
    UNKNOWN
}

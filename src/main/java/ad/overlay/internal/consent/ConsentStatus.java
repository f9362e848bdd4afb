/*
 * Consent states; parse maps null to UNSPECIFIED, and unknown names throw
 * IllegalArgumentException.
 */
package ad.overlay.internal.consent;

public enum ConsentStatus {
    UNSPECIFIED,
    ENABLED,
    DISABLED,
    FORCE_DISABLED;

    public static ConsentStatus parse(String name) {
        return name == null ? UNSPECIFIED : valueOf(name);
    }
}

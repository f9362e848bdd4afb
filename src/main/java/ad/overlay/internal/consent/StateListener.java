/*
 * Receives the replacement ConsentState; StateHolder keeps its listeners through weak references.
 */
package ad.overlay.internal.consent;

public interface StateListener {

    void onConsentChanged(ConsentState consentState);
}

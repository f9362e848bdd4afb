/*
 * Callbacks that report a finished ad load, or a load failure with its category.
 */
package ad.overlay;

public interface AdLoadListener {

    void onFiveAdLoad(AdInstance ad);

    void onFiveAdLoadError(
            AdInstance ad,
            ErrorCategory error
    );
}

package ad.overlay;

/**
 * Playback and interaction callbacks, each given the public ad it concerns. View errors also
 * receive an ErrorCategory.
 */
public interface AdEventListener {

    // =========================
    // Callbacks
    // =========================

    void onFiveAdClick(AdInstance ad);

    void onFiveAdImpression(AdInstance ad);

    void onFiveAdStart(AdInstance ad);

    void onFiveAdStall(AdInstance ad);

    void onFiveAdRecover(AdInstance ad);

    void onFiveAdPause(AdInstance ad);

    void onFiveAdResume(AdInstance ad);

    void onFiveAdViewThrough(AdInstance ad);

    void onFiveAdClose(AdInstance ad);

    void onFiveAdReplay(AdInstance ad);

    void onFiveAdViewError(
            AdInstance ad,
            ErrorCategory error
    );
}

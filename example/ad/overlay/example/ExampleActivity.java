/*
 * Drives the library from an Activity and logs what comes back. onCreate initializes the shared
 * service locator with the server URL, creates the interstitial with "example" and registers the
 * activity as both its load and event listener. load() calls play() on the ad. When onFiveAdLoad
 * arrives, the activity tries to show the ad at once and logs whether that worked. Every other
 * callback only logs its own name under TAG, so the log records the order in which events arrived.
 */
package ad.overlay.example;

import ad.overlay.AdEventListener;
import ad.overlay.AdInstance;
import ad.overlay.AdLoadListener;
import ad.overlay.ErrorCategory;
import ad.overlay.InterstitialAd;
import ad.overlay.ServiceLocator;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's part: start the library for the ad server, load an interstitial and show it once
 * loaded, logging each callback. The server URL comes in the intent's "serverUrl" extra.
 */
public class ExampleActivity extends Activity implements AdLoadListener, AdEventListener {

    /**
     * Public so the Robolectric runner can pick these callback lines out of the log by tag.
     */
    public static final String TAG = "Example";

    public InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization comes before the ad is created. If the intent has no "serverUrl" extra,
        // getStringExtra passes null here.
        ServiceLocator.initialize(this, getIntent().getStringExtra("serverUrl"));
        ad = new InterstitialAd(this, "example");
        ad.setLoadListener(this);
        ad.setViewEventListener(this);
    }

    /**
     * Loads once the config has been fetched; an app would load when it needs the ad.
     */
    public void load() {
        // Only play() is called here; showing the ad waits for the onFiveAdLoad callback.
        ad.play();
    }

    @Override
    public void onFiveAdLoad(AdInstance ad) {
        Log.i(TAG, "onFiveAdLoad");
        // this.ad is the activity's InterstitialAd field, while the parameter ad is the AdInstance
        // the callback received; the boolean from tryShow is logged as is.
        Log.i(TAG, "tryShow: " + this.ad.tryShow(this));
    }

    @Override
    public void onFiveAdLoadError(AdInstance ad, ErrorCategory error) {
        Log.i(TAG, "onFiveAdLoadError " + error);
    }

    @Override
    public void onFiveAdClick(AdInstance ad) {
        Log.i(TAG, "onFiveAdClick");
    }

    @Override
    public void onFiveAdImpression(AdInstance ad) {
        Log.i(TAG, "onFiveAdImpression");
    }

    @Override
    public void onFiveAdStart(AdInstance ad) {
        Log.i(TAG, "onFiveAdStart");
    }

    @Override
    public void onFiveAdStall(AdInstance ad) {
        Log.i(TAG, "onFiveAdStall");
    }

    @Override
    public void onFiveAdRecover(AdInstance ad) {
        Log.i(TAG, "onFiveAdRecover");
    }

    @Override
    public void onFiveAdPause(AdInstance ad) {
        Log.i(TAG, "onFiveAdPause");
    }

    @Override
    public void onFiveAdResume(AdInstance ad) {
        Log.i(TAG, "onFiveAdResume");
    }

    @Override
    public void onFiveAdViewThrough(AdInstance ad) {
        Log.i(TAG, "onFiveAdViewThrough");
    }

    @Override
    public void onFiveAdClose(AdInstance ad) {
        Log.i(TAG, "onFiveAdClose");
    }

    @Override
    public void onFiveAdReplay(AdInstance ad) {
        Log.i(TAG, "onFiveAdReplay");
    }

    @Override
    public void onFiveAdViewError(AdInstance ad, ErrorCategory error) {
        Log.i(TAG, "onFiveAdViewError " + error);
    }
}

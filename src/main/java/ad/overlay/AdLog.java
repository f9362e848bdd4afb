package ad.overlay;

import android.util.Log;

import java.util.Map;

/**
 * Writes the library's messages and errors to the Android log.
 */
public final class AdLog {

    public static final String TAG = "AdOverlay";

    public static void send(Map<String, String> params) {
        Log.i(TAG, params.toString());
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}

package ad.overlay.error.config.layout;

import org.json.JSONObject;

/**
 * How long a shown layout object stays before it fades out; null keeps it.
 */
public final class AdAnimationParams {

    public final Integer fadeOutDelayMs;

    public AdAnimationParams(JSONObject json) {
        fadeOutDelayMs = json.has("fadeOutDelayMs") ? json.optInt("fadeOutDelayMs") : null;
    }
}

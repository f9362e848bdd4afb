package ad.overlay.internal;

import ad.overlay.internal.media.AdMediaConfig;
import ad.overlay.internal.settings.ConfigStore;

import java.util.Random;

/**
 * Lets through the share of error beacons that the media config's errorSampleRate gives; all of
 * them before a config is fetched.
 */
public final class ErrorSampler {

    public final ConfigStore configStore;

    public final Random random = new Random();

    public ErrorSampler(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public boolean allow() {
        AdMediaConfig mediaConfig = configStore.snapshot.get().mediaConfig;
        return mediaConfig == null || random.nextDouble() < mediaConfig.errorSampleRate;
    }
}

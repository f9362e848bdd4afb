/*
 * Builds and holds the library's shared services, wiring them in dependency order. Storage and one
 * HTTP client for serverUrl come first, then the config store, the event hub with device info,
 * metrics and the loader. After those come the image factory, and the session, which starts from
 * an empty snapshot and has its load task. Every field is final and set in the constructor, so
 * other classes read the fields directly.
 */
package ad.overlay;

import ad.overlay.internal.AdCatalog;
import ad.overlay.internal.AdDisplayPolicy;
import ad.overlay.internal.AdMetrics;
import ad.overlay.internal.AdStorage;
import ad.overlay.internal.ErrorSampler;
import ad.overlay.internal.EventHub;
import ad.overlay.internal.ImageFactory;
import ad.overlay.internal.consent.ConsentState;
import ad.overlay.internal.consent.ConsentStatus;
import ad.overlay.internal.dispatch.EventDispatcher;
import ad.overlay.internal.load.AdRequestParams;
import ad.overlay.internal.loader.AdLoader;
import ad.overlay.internal.loader.AdPreparer;
import ad.overlay.internal.meta.AdMeta;
import ad.overlay.internal.model.AdRequestProcessor;
import ad.overlay.internal.model.SlotFactory;
import ad.overlay.internal.net.HttpClient;
import ad.overlay.internal.settings.ConfigStore;
import ad.overlay.internal.settings.RetryPolicy;
import ad.overlay.internal.store.AdRepository;
import ad.overlay.internal.store.AdSnapshot;
import ad.overlay.internal.store.AdStore;
import ad.overlay.internal.time.AdClock;
import ad.overlay.internal.viewability.ViewabilityPoller;
import ad.overlay.internal.work.AdTimer;
import ad.overlay.internal.work.cache.AdCache;
import ad.overlay.internal.work.fetch.AdFetcher;
import k.c.a.error.AdConfig;
import k.c.a.error.AdEventBus;
import k.c.a.error.AdTracker;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every service the library's classes reach, made once by ServiceLocator.initialize for the ad
 * server at serverUrl.
 */
public final class AdServices {

    public final AdLogger logger = new AdLogger();

    public final AdStorage storage;

    public final RetryPolicy retryPolicy = new RetryPolicy();

    public final ConfigStore configStore;

    public final EventHub eventHub;

    public final AdMetrics metrics;

    public final AdLoader loader;

    /**
     * When true, AdController tells the app of a click at once instead of RedirectTask.
     */
    public final AtomicBoolean pendingClick = new AtomicBoolean(false);

    public final ViewabilityPoller poller = new ViewabilityPoller(100);

    public final SlotFactory slotFactory = new SlotFactory();

    public final ImageFactory imageFactory;

    public final AdSessionManager session;

    public final AdLoadTask loadTask;

    public AdServices(Context context, String serverUrl) {
        // Only metrics and the image factory get the application context; storage and device info
        // use the passed context.
        Context app = context.getApplicationContext();
        // Storage lives under an "ads" folder in the cache directory.
        storage = new AdStorage(new File(context.getCacheDir(), "ads"));
        // This single client is shared by the config store, the event hub and the catalog fetcher,
        // so all of them talk to serverUrl.
        HttpClient httpClient = new HttpClient(serverUrl);
        configStore = new ConfigStore(httpClient, storage, retryPolicy, logger);
        // The device fields are user id, package name, API level as "android N" (for example
        // "android 33") and the model.
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("userId", ViewUtils.getUserId(context));
        deviceInfo.put("package", context.getPackageName());
        deviceInfo.put("os", "android " + Build.VERSION.SDK_INT);
        deviceInfo.put("model", Build.MODEL);
        // The error sampler reads the config store, so configStore has to be built first.
        eventHub = new EventHub(httpClient, deviceInfo, new ErrorSampler(configStore));
        metrics = new AdMetrics(app);
        // The loader's request processor reuses the same config store, storage, metrics and logger
        // built above.
        loader = new AdLoader(new AdRequestProcessor(configStore, storage, metrics, logger), new AdDisplayPolicy(), new AdPreparer(), eventHub);
        imageFactory = new ImageFactory(app, storage);
        // The starting snapshot has an empty catalog, default meta and time 0 until a load
        // replaces it.
        AdSnapshot empty = new AdSnapshot(new AdCatalog(new ArrayList<>(), new HashMap<>(), new HashMap<>()), new AdMeta(), 0L);
        session = new AdSessionManager(new AdStore(empty), new PoolWriter(), new AdRepository(), new AdFetcher(httpClient), new AdCache(), new AdClock());
        loadTask = new AdLoadTask(new AdRequestParams(), new AdEventBus(), new AdConfig(), session, new EventDispatcher(), new AdTimer(), new AdTracker(), logger);
    }

    /**
     * The consent a new controller starts from: nothing said by the user, device or slot, sound on
     * by default.
     */
    public ConsentState getConsentSource() {
        // A new object on every call, so no two controllers share one consent state.
        return new ConsentState(ConsentStatus.UNSPECIFIED, ConsentStatus.UNSPECIFIED, ConsentStatus.UNSPECIFIED, ConsentStatus.ENABLED);
    }
}

package ad.overlay;

import android.content.Context;

/**
 * The one start of the library. initialize makes the services for the ad server at serverUrl,
 * fetches its config and creatives in the background and schedules the campaign load.
 */
public final class ServiceLocator {

    private static volatile ServiceLocator instance;

    public final AdServices services;

    private ServiceLocator(AdServices services) {
        this.services = services;
    }

    public static synchronized void initialize(Context context, String serverUrl) {
        ServiceLocator locator = new ServiceLocator(new AdServices(context, serverUrl));
        instance = locator;
        locator.services.configStore.executor.execute(locator.services.configStore::fetch);
        locator.services.loadTask.scheduleLoad();
    }

    public static ServiceLocator getInstance() {
        ServiceLocator locator = instance;
        if (locator == null) {
            throw new IllegalStateException("call ServiceLocator.initialize first");
        }
        return locator;
    }
}

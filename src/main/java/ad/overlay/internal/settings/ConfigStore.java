/*
 * Keeps the latest ad config as an immutable ConfigSnapshot behind an AtomicReference. Reads go
 * through getSnapshot, which starts a fetch on a single background thread only after RetryPolicy
 * has been marked due, so fetches never overlap. A fetch downloads the config, saves each creative
 * or extra file not yet stored, parses the slot creative lists and media config, and replaces the
 * snapshot in one set.
 */
package ad.overlay.internal.settings;

import ad.overlay.AdLogger;
import ad.overlay.internal.AdCache;
import ad.overlay.internal.AdStorage;
import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.config.SlotCreativeEntry;
import ad.overlay.internal.media.AdMediaConfig;
import ad.overlay.internal.net.HttpClient;
import ad.overlay.internal.util.Json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fetches the config from the server, stores its creatives and files, and publishes each complete
 * fetch as a new snapshot. A failed fetch keeps the snapshot there was.
 */
public final class ConfigStore {

    public final HttpClient httpClient;

    public final AdStorage storage;

    public final RetryPolicy retryPolicy;

    public final AdLogger logger;

    /**
     * Shared by the initial cache and every cache a fetch builds, so show times survive config
     * refreshes.
     */
    public final Map<String, Long> showTimes = new ConcurrentHashMap<>();

    public final AtomicReference<ConfigSnapshot> snapshot;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ConfigStore(HttpClient httpClient, AdStorage storage, RetryPolicy retryPolicy, AdLogger logger) {
        this.httpClient = httpClient;
        this.storage = storage;
        this.retryPolicy = retryPolicy;
        this.logger = logger;
        // Readers get a non-null snapshot from the start: an empty cache, null mediaConfig and
        // fetchedAt 0.
        snapshot = new AtomicReference<>(new ConfigSnapshot(null, new AdCache(new ArrayList<>(), showTimes, new HashMap<>()), 0L));
    }

    /**
     * After retryPolicy.reset(), this read also starts a new fetch.
     */
    public ConfigSnapshot getSnapshot() {
        // take clears the flag atomically, so one reset yields at most one fetch even with
        // concurrent readers.
        if (retryPolicy.take()) {
            executor.execute(this::fetch);
        }
        // Returns the current snapshot at once; a fetch started by this call does not change what
        // it returns.
        return snapshot.get();
    }

    public void fetch() {
        try {
            JSONObject json = new JSONObject(httpClient.send("GET", "/config", null).text());
            List<AdConfig> ads = Json.list(json, "ads", AdConfig::new);
            List<String> files = new ArrayList<>();
            for (AdConfig ad : ads) {
                files.add(ad.creativeFile);
            }
            JSONArray extra = json.optJSONArray("files");
            for (int i = 0; extra != null && i < extra.length(); i++) {
                files.add(extra.getString(i));
            }
            for (String file : files) {
                // Files already on disk are not downloaded again; a file that fails stops the
                // fetch, but files saved before it stay stored.
                if (!storage.file(file).isFile()) {
                    storage.save(file, httpClient.send("GET", "/" + file, null).body);
                }
            }
            Map<String, List<SlotCreativeEntry>> slotCreatives = new HashMap<>();
            JSONObject lists = json.optJSONObject("slotCreatives");
            for (Iterator<String> it = lists == null ? null : lists.keys(); it != null && it.hasNext(); ) {
                String slotId = it.next();
                slotCreatives.put(slotId, Json.list(lists, slotId, SlotCreativeEntry::new));
            }
            AdMediaConfig mediaConfig = Json.object(json, "media", AdMediaConfig::new);
            // Only reached when every step succeeded, so any failure above keeps the previous
            // snapshot.
            snapshot.set(new ConfigSnapshot(mediaConfig, new AdCache(ads, showTimes, slotCreatives), System.currentTimeMillis()));
        } catch (Exception e) {
            logger.logException(e);
        }
    }
}

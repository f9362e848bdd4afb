/*
 * Runs one ad slot from load to close: it picks a cached ad, shows it in a renderer, reports
 * events and triggers, follows consent changes and tears the view down on close or error. The
 * lifecycle is a state machine under stateLock: NOT_LOADED to LOADING in load, LOADING to LOADED
 * in onAdLoaded, LOADED or ERROR to CLOSED in close, with ERROR reachable from any step and
 * reported only once. load builds an AdLoadRequest and ends in the AdLoadCallback, either directly
 * or through the loader's handler or a check thread. User actions (click, close, replay, answer,
 * openUrl) each build an AdEventData with buildAdContext, enqueue a beacon and fire the configured
 * triggers. View work is posted to the main-thread handler and listener notices to uiPoster's
 * handler.
 */
package ad.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import ad.overlay.internal.AdCache;
import ad.overlay.internal.AdCandidate;
import ad.overlay.internal.AdCheckTask;
import ad.overlay.internal.AdDisplayPolicy;
import k.c.a.error.AdError;
import ad.overlay.internal.AdLoadCallback;
import ad.overlay.internal.CachedAdInfo;
import ad.overlay.internal.ClickNotifier;
import ad.overlay.internal.CloseNotifier;
import k.c.a.error.ErrorCode;
import ad.overlay.internal.EventHub;
import ad.overlay.internal.ReportErrorNotifier;
import ad.overlay.internal.RestartNotifier;
import ad.overlay.internal.ShowErrorNotifier;
import ad.overlay.internal.ShowViewNotifier;
import k.c.a.error.UiPoster;
import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.config.SlotCreativeEntry;
import ad.overlay.internal.config.slot.SlotConfig;
import ad.overlay.internal.config.trigger.AdEventType;
import ad.overlay.internal.config.trigger.TriggerBinding;
import ad.overlay.internal.config.trigger.TriggerKind;
import ad.overlay.internal.config.trigger.TriggerMode;
import ad.overlay.internal.config.trigger.TriggerType;
import ad.overlay.internal.consent.ConsentState;
import ad.overlay.internal.consent.ConsentStatus;
import ad.overlay.internal.consent.StateHolder;
import ad.overlay.internal.consent.StateListener;
import ad.overlay.internal.event.AdDisplayMode;
import ad.overlay.internal.event.AdErrorEvent;
import ad.overlay.internal.event.AdEventData;
import ad.overlay.internal.event.TriggerTracker;
import ad.overlay.internal.event.ViewabilityListener;
import ad.overlay.internal.event.ViewabilityTracker;
import ad.overlay.internal.loader.AdCheckCallback;
import ad.overlay.internal.loader.AdLoader;
import ad.overlay.internal.loader.DeliverResultTask;
import ad.overlay.internal.measurement.MeasurementErrorReporter;
import ad.overlay.internal.measurement.MeasurementReflection;
import ad.overlay.internal.measurement.MeasurementSession;
import ad.overlay.internal.media.AdMediaConfig;
import ad.overlay.internal.media.MediaSlotConfig;
import ad.overlay.internal.model.AdLoadRequest;
import ad.overlay.internal.model.AdRequestProcessor;
import ad.overlay.internal.model.AdRequestResult;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.model.AdSlot;
import ad.overlay.internal.render.AdInitException;
import ad.overlay.internal.request.BeaconRequest;
import ad.overlay.internal.request.ErrorBeaconRequest;
import ad.overlay.internal.request.TriggerRequest;
import ad.overlay.internal.settings.ConfigSnapshot;
import ad.overlay.internal.util.Result;
import ad.overlay.internal.viewability.PollTask;
import ad.overlay.internal.viewability.ViewabilityCallback;
import ad.overlay.internal.viewability.ViewabilityPoller;

public class AdController implements OwnerLifecycle, ViewabilityCallback, ViewabilityListener, AdOwner, StateListener {

    public final Context context;
    public final AdServices services;
    /**
     * Current renderer, set in onAdLoaded only after the ad has been shown; releaseView swaps it
     * to null with getAndSet, so only one caller gets a given renderer to destroy.
     */
    public final AtomicReference<AdRenderer> adView = new AtomicReference<>(null);
    /**
     * Loaded ad, set at the start of onAdLoaded before the renderer is built, so errors raised
     * later in loading can already report it.
     */
    public final AtomicReference<AdResult> ad = new AtomicReference<>(null);
    public final AdContainerView customLayoutView;
    public final UiPoster uiPoster;
    public AdViewHolder adHolder;
    public final AdSlot slot;
    public final Handler handler;
    /**
     * Consent state for this slot; the constructor registers this controller as a listener, so
     * each consent change reaches applyEnabledState.
     */
    public final StateHolder stateManager;
    /**
     * Guards state; every transition is a check-then-set inside this monitor, so concurrent calls
     * cannot both pass the same check.
     */
    public final Object stateLock = new Object();
    /**
     * Trigger ids already sent, per trigger type, for non-immediate types only; it lets
     * fireTriggerEvents send each such id at most once for the life of this controller.
     */
    public final EnumMap<TriggerType, Set<String>> firedTriggers = new EnumMap<>(TriggerType.class);
    public boolean initialized = false;
    public ViewabilityTracker viewabilityTracker = null;
    /**
     * Highest progress value that trackProgress has seen; it never decreases and is reported as
     * durationPercent in every event built by buildAdContext.
     */
    public double maxProgress = 0;
    public AdState state = AdState.NOT_LOADED;
    /**
     * Non-null while the ad is shown full screen; buildAdContext reads it to choose the display
     * mode, and the error paths exit and clear it on the main thread.
     */
    public FullscreenController overlay = null;

    public AdController(Context context, AdServices services, AdSlot slot, AdContainerView customLayoutView, UiPoster uiPoster) {
        this.context = context;
        this.services = services;
        this.customLayoutView = customLayoutView;
        this.uiPoster = uiPoster;
        this.slot = slot;
        // Main-looper handler used to run measurement calls and view release on the UI thread,
        // whatever thread triggered them.
        handler = new Handler(Looper.getMainLooper());
        stateManager = new StateHolder(services.getConsentSource());
        // Registering here makes later consent updates, including the one applied in onAdLoaded,
        // call back into onConsentChanged.
        stateManager.addListener(this);
    }

    @Override
    public void onConsentChanged(ConsentState consentState) {
        // Maps the consent state to a single on/off flag that drives sound and measurement volume.
        applyEnabledState(consentState.isGranted());
    }

    /**
     * Sets the renderer's sound directly, then posts to the main thread a volume change of 1 or 0
     * to the measurement media events; each part is skipped when its renderer or measurement
     * session is absent.
     */
    public void applyEnabledState(boolean enabled) {
        final AdRenderer renderer = adView.get();
        if (renderer != null) renderer.setSoundEnabled(enabled);

        final AdResult result = ad.get();
        if (result != null && result.resource != null) {
            handler.post(() -> {
                final MeasurementSession resource = result.resource;
                final float volume = enabled ? 1f : 0f;
                final Object mediaEvents = resource.mediaEvents;
                if (mediaEvents != null) {
                    final Result<Void> volumeResult = MeasurementReflection.invoke(MeasurementReflection.VOLUME_CHANGE, void.class, mediaEvents, volume);
                    if (!volumeResult.success) {
                        // A failed measurement call is only logged; playback and consent handling
                        // go on.
                        resource.logger.sendLog(volumeResult.error.getMessage());
                    }
                }
            });
        }
    }

    public final void releaseView() {
        ViewGroup parent = null;
        // getAndSet makes a second releaseView, such as one queued by an error after a close, find
        // null and skip destroy.
        AdRenderer view = adView.getAndSet(null);
        if (view != null) {
            view.destroy();
        }
        if (customLayoutView != null) {
            // The parent is read before removal because it cannot be found once the view is
            // detached; that former parent then gets requestLayout so it lays out again without
            // the view.
            parent = (ViewGroup) customLayoutView.getParent();
        }
        ViewUtils.removeFromParent(customLayoutView);
        if (parent != null) {
            parent.requestLayout();
        }
    }

    public final SlotConfig getSlotConfig() {
        final AdResult result = ad.get();
        if (result == null) return null;
        // Looks up the slot's config in the loaded ad's config by slot id; returns null before an
        // ad is loaded.
        return AdConfig.findSlotConfig(result.config, slot.slotId);
    }

    public AdResult getAd() {
        return ad.get();
    }

    public AdState getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    public boolean isEnabled() {
        return stateManager.getState().isGranted();
    }

    public void rewind() {
        final AdRenderer renderer = adView.get();
        // With no renderer the replay is reported at position 0.
        int position = (renderer == null) ? 0 : renderer.getCurrentPosition();
        replay(position, true);
    }

    public void resumeAd() {
        final AdRenderer renderer = adView.get();
        if (renderer != null) {
            renderer.resume();
        }
    }

    public void onQuestionnaireAnswer(int value) {
        final AdRenderer renderer = adView.get();
        final int position = (renderer != null) ? renderer.getCurrentPosition() : 0;
        final AdResult result = ad.get();
        if (result == null) {
            // Answering with no loaded ad moves the controller to ERROR instead of sending a
            // beacon.
            reportError(new AdError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_ANSWER), position);
            return;
        }

        Map<String, String> extraData = new HashMap<>();
        // The answer goes out as its decimal string under key "ch", so an answer of 3 is sent as
        // "3".
        extraData.put("ch", value + "");

        AdEventData eventData = buildAdContext(AdEventType.QUESTIONNAIRE, position);
        eventData.params = extraData;
        sendBeacon(eventData);
    }

    /**
     * position is used only for the REPLAY beacon and for the error report when no ad is loaded.
     * With sendRewindEvents false the renderer restarts and listeners are notified, but no beacon
     * or REWIND trigger is sent.
     */
    public final void replay(int position, boolean sendRewindEvents) {
        final AdResult result = ad.get();
        if (result == null) {
            reportError(new AdError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY), position);
            return;
        }

        if (sendRewindEvents) {
            sendBeacon(buildAdContext(AdEventType.REPLAY, position));
            fireTriggerEvents(TriggerType.REWIND);
        }

        final AdRenderer renderer = adView.get();
        if (renderer != null) {
            renderer.restart();
        }
        // Posted even when there is no renderer, so listeners are told of the restart in both
        // cases.
        uiPoster.handler.post(new RestartNotifier(uiPoster));
    }

    @Override
    public void pauseAd() {
        final AdRenderer renderer = adView.get();
        if (renderer != null) {
            renderer.pause();
        }
        // The progress and countdown views are set to the overlay player's position, not
        // adView's.
        if (overlay != null) {
            // The overlay's insets are applied again on every pause, before its position is read.
            overlay.applySafeInsets();
            final int position = overlay.getCurrentPosition();
            final PositionView progressView = overlay.progressView;
            if (progressView != null) {
                progressView.setPosition(position);
            }
            final PositionView countdownView = overlay.countdownView;
            if (countdownView != null) {
                countdownView.setPosition(position);
            }
        }
    }

    /**
     * Adds up, for each real-time tracker that has not finished, the time during which progress
     * meets its threshold, and fires the tracker once the total reaches durationMs. Example:
     * samples at t=1000, 1200 and 1500 that all meet the threshold give accumulated 0, then 200,
     * then 500, and with durationMs=500 the tracker fires with 500. viewabilityTracker is created
     * in onAdLoaded.
     */
    public void trackProgress(final long time, double progress) {
        maxProgress = Math.max(maxProgress, progress);
        for (TriggerTracker tracker : viewabilityTracker.trackers) {
            if (tracker.finished || tracker.config.kind != TriggerKind.REAL) {
                continue;
            }

            if (ViewUtils.meetsViewableThreshold(progress, tracker.config.threshold)) {
                if (tracker.active) {
                    long delta = time - tracker.lastTime;
                    tracker.accumulated += delta;
                } else {
                    // The first sample above the threshold only starts the run; no time is counted
                    // before it.
                    tracker.active = true;
                }
                if (tracker.accumulated >= tracker.config.durationMs) {
                    tracker.fire(tracker.accumulated);
                }
            } else if (tracker.active) {
                // On dropping below the threshold, SUCCESSION mode starts again from zero, so only
                // an unbroken run counts; other modes keep the total, so separate runs add up.
                if (tracker.config.mode == TriggerMode.SUCCESSION) {
                    tracker.accumulated = 0;
                }
                tracker.active = false;
            }

            // lastTime is updated on every sample, even while inactive, so the next delta is
            // always measured from the latest sample.
            tracker.lastTime = time;
        }
    }

    /**
     * Enqueues a trigger request for each binding of the given type in the loaded ad's config.
     * Immediate types are sent on every call; other types send each trigger id only once. Does
     * nothing when no ad is loaded or the config has no triggers.
     */
    public final void fireTriggerEvents(TriggerType triggerType) {
        final AdResult adResult = ad.get();
        if (adResult == null) return;

        List<TriggerBinding> triggers = adResult.config.triggers;
        if (triggers == null) return;

        for (TriggerBinding binding : triggers) {
            if (binding.type == triggerType) {
                String triggerId = binding.triggerId;
                if (triggerType.immediate) {
                    final EventHub eventHub = services.eventHub;
                    eventHub.triggerQueue.enqueue(new TriggerRequest(triggerId, eventHub.httpClient));
                } else {
                    // Non-immediate triggers are sent only once per trigger id
                    if (!firedTriggers.containsKey(triggerType)) {
                        firedTriggers.put(triggerType, new HashSet<>());
                    }
                    // Set.add returns false for an id already sent, so for a non-immediate type
                    // two bindings with the id "x", or a later call, enqueue no second request.
                    final boolean addedSuccessfully = firedTriggers.get(triggerType).add(triggerId);
                    if (addedSuccessfully) {
                        final EventHub eventHub = services.eventHub;
                        eventHub.triggerQueue.enqueue(new TriggerRequest(triggerId, eventHub.httpClient));
                    }
                }
            }
        }
    }

    /**
     * Gathers the display mode, consent, loaded ad data, position and maxProgress into one event
     * record; it needs ad to be set.
     */
    public final AdEventData buildAdContext(final AdEventType eventType, final long position) {
        final AdDisplayMode adDisplayMode = overlay != null ? AdDisplayMode.FULL_SCREEN : AdDisplayMode.NORMAL;
        final AdResult adResult = ad.get();
        final ConsentState consentState = stateManager.getState();
        final double durationPercent = maxProgress;
        final long loadTime;
        synchronized (adResult) {
            // loadTime is read while holding the result's monitor.
            loadTime = adResult.loadTime;
        }
        return new AdEventData(adResult.config, adResult.slot, eventType, adDisplayMode, consentState, adResult.size, adResult.fullscreen, position, loadTime, durationPercent);
    }

    public final void sendBeacon(AdEventData eventData) {
        final EventHub eventHub = services.eventHub;
        eventHub.beaconQueue.enqueue(new BeaconRequest(eventData, eventHub.deviceInfo, eventHub.httpClient));
    }

    /**
     * The first error wins: once state is ERROR, later errors return here without a beacon. The
     * error beacon carries position 0; the error triggers and the ShowErrorNotifier follow, then
     * the full screen is left and the view released on the main thread.
     */
    public final void handleFatalError(final AdError error) {
        synchronized (stateLock) {
            if (this.state == AdState.ERROR) {
                return;
            }
            this.state = AdState.ERROR;
        }

        final AdResult result = ad.get();
        final AdErrorEvent adErrorEvent = new AdErrorEvent(result, slot, error, stateManager.getState(), 0);
        final EventHub eventHub = services.eventHub;
        eventHub.beaconQueue.enqueue(new ErrorBeaconRequest(adErrorEvent, eventHub.deviceInfo, eventHub.httpClient, eventHub.errorSampler));
        fireTriggerEvents(TriggerType.ERROR);
        uiPoster.handler.post(new ShowErrorNotifier(uiPoster, error.getType()));
        // Exiting full screen and releasing the view are posted because this can be called from a
        // loader or check thread.
        handler.post(() -> {
            if (overlay != null) {
                overlay.exitFullScreen();
                overlay = null;
            }
            releaseView();
        });
    }

    /**
     * Same sequence as handleFatalError, but the error event carries the playback position and
     * listeners get a ReportErrorNotifier.
     */
    public void reportError(final AdError error, final int position) {
        synchronized (stateLock) {
            if (this.state == AdState.ERROR) {
                return;
            }
            this.state = AdState.ERROR;
        }

        final AdResult result = ad.get();
        final AdErrorEvent adErrorEvent = new AdErrorEvent(result, slot, error, stateManager.getState(), position);
        final EventHub eventHub = services.eventHub;
        eventHub.beaconQueue.enqueue(new ErrorBeaconRequest(adErrorEvent, eventHub.deviceInfo, eventHub.httpClient, eventHub.errorSampler));
        fireTriggerEvents(TriggerType.ERROR);
        uiPoster.handler.post(new ReportErrorNotifier(uiPoster, error.getType()));
        handler.post(() -> {
            if (overlay != null) {
                overlay.exitFullScreen();
                overlay = null;
            }
            releaseView();
        });
    }

    /**
     * Needs a renderer for the position, and does nothing without one. The OPEN_URL beacon,
     * carrying the target under key "to", is enqueued before the browser is opened.
     */
    public void openUrl(final String url) {
        final AdRenderer renderer = adView.get();
        if (renderer == null) return;

        int position = renderer.getCurrentPosition();

        Map<String, String> extraData = new HashMap<>();
        extraData.put("to", url);

        AdEventData eventData = buildAdContext(AdEventType.OPEN_URL, position);
        eventData.params = extraData;
        sendBeacon(eventData);

        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is set because context need not be an Activity, and starting an activity from
        // another context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Closing is allowed only from LOADED or ERROR; from any other state it becomes an error
     * instead. After the state becomes CLOSED it sends the CLOSE beacon and triggers, releases the
     * view, notifies listeners, finishes the measurement session and marks the request and session
     * inactive.
     */
    public void close(final int position) {
        synchronized (stateLock) {
            if (this.state != AdState.LOADED && this.state != AdState.ERROR) {
                // reportError takes stateLock again while it is still held here, which Java's
                // reentrant monitors allow.
                reportError(new AdError(ErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_ON_CLOSE, "CurrentState: " + this.state.name()), position);
                return;
            }
            this.state = AdState.CLOSED;
        }

        final AdResult result = ad.get();
        if (result == null) {
            // state is already CLOSED at this point, so reportError passes its check and moves the
            // controller to ERROR.
            reportError(new AdError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE), position);
            return;
        }
        sendBeacon(buildAdContext(AdEventType.CLOSE, position));
        fireTriggerEvents(TriggerType.CLOSE);
        releaseView();
        uiPoster.handler.post(new CloseNotifier(uiPoster));

        final MeasurementSession resource = result.resource;
        if (resource != null) {
            Result<Void> resourceResult = MeasurementReflection.invoke(MeasurementReflection.FINISH, void.class, resource.adSession);
            if (!resourceResult.success) {
                resource.logger.sendLog(resourceResult.error.getMessage());
            }
        }

        // The request result's flag is cleared under its own monitor.
        synchronized (result.requestResult) {
            result.requestResult.active = false;
        }
        result.session.active = false;
    }

    /**
     * Prefers the full-screen overlay's activity, then the context if it is an Activity. Otherwise
     * it walks android.app.ActivityThread's activity records by reflection and returns the first
     * one, in the map's iteration order, whose paused field is false. The two error codes tell a
     * lookup that threw apart from one that found no resumed activity.
     */
    public final Result<Activity> findActivity() {
        final FullscreenController overlay = this.overlay;
        Activity activity;
        if (overlay != null) {
            activity = overlay.activity;
        } else {
            if (!(context instanceof Activity)) {
                // Look up the first non-paused activity known to the ActivityThread
                try {
                    Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                    Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                    Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                    activitiesField.setAccessible(true);
                    for (Object record : ((Map<?, ?>) activitiesField.get(activityThread)).values()) {
                        Class<?> recordClass = record.getClass();
                        Field pausedField = recordClass.getDeclaredField("paused");
                        pausedField.setAccessible(true);
                        if (!pausedField.getBoolean(record)) {
                            Field activityField = recordClass.getDeclaredField("activity");
                            activityField.setAccessible(true);
                            return Result.ofValue((Activity) activityField.get(record));
                        }
                    }
                } catch (Exception e) {
                    return Result.ofError(new AdError(ErrorCode.AD_CONTROLLER_GET_ACTIVITY_FAILED_WITH_EXCEPTION, e));
                }
                return Result.ofError(new AdError(ErrorCode.AD_CONTROLLER_GET_ACTIVITY_FAILED_WITHOUT_EXCEPTION));
            }
            activity = (Activity) context;
        }
        return Result.ofValue(activity);
    }

    /**
     * isFromUIThread chooses how the result is delivered: from the UI thread work is handed to the
     * loader's handler or to a check thread, otherwise the whole load and the callback run
     * synchronously on the caller's thread.
     */
    public void load(final boolean isFromUIThread) {
        final AdLoadCallback loadCallback = new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdResult result) {
                ad.set(result);
                final AdRenderer renderer;
                try {
                    // A renderer that fails to initialise is fatal, and the controller moves to
                    // ERROR.
                    renderer = AdRenderer.create(context, services, result, AdController.this, result.slot.renderSpec);
                } catch (AdInitException e) {
                    handleFatalError(new AdError(e.errorCode));
                    return;
                }
                viewabilityTracker = new ViewabilityTracker(result.config, services.logger, AdController.this);

                // Apply the media slot's consent status and notify listeners
                final StateHolder holder = stateManager;
                final MediaSlotConfig mediaSlot = result.mediaSlot;
                final ConsentState newState;
                final List<StateListener> listeners;
                synchronized (holder.lock) {
                    final ConsentState current = holder.state;
                    // Only the slot status changes, taken from the media slot; user, device and
                    // default statuses are kept.
                    newState = holder.state = new ConsentState(current.userStatus, current.deviceStatus, mediaSlot.consentStatus, current.defaultStatus);
                    // Listeners are copied under the lock and called outside it, so a listener may
                    // touch the holder again without holding its lock; this controller is among
                    // them, and at this point adView is still unset, so only the measurement
                    // volume is updated.
                    listeners = holder.listeners.toList();
                }
                for (StateListener listener : listeners) {
                    listener.onConsentChanged(newState);
                }

                adView.set(renderer);
                adHolder = new AdViewHolder(renderer);
                // The renderer is created after consent may have changed, so its sound is set here
                // from the current state.
                renderer.setSoundEnabled(isEnabled());
                if (customLayoutView != null) {
                    final SlotConfig slotConfig = AdConfig.findSlotConfig(result.config, result.slot.slotId);
                    // A custom layout view needs a slot config with a layout; without one the load
                    // ends in an error and the renderer is released.
                    if (slotConfig == null || slotConfig.layout == null) {
                        reportError(new AdError(ErrorCode.CUSTOM_LAYOUT_CONTROLLER_NO_CONFIG), 0);
                        handler.post(AdController.this::releaseView);
                        return;
                    }
                    final OverlayCallback adViewCallback = new OverlayCallback(AdController.this);
                    customLayoutView.attach(renderer, result, AdController.this, adViewCallback, null);
                    customLayoutView.applyLayout(slotConfig.layout);
                    adHolder.attachTo(customLayoutView);
                }

                renderer.show();

                final MeasurementSession resource = result.resource;
                if (resource != null) {
                    // Measurement failures are passed to the session's listener as resource-load
                    // errors; they do not stop the load.
                    final Result<Void> registerResult = MeasurementReflection.invoke(MeasurementReflection.REGISTER_VIEW, void.class, resource.adSession, renderer);
                    if (!registerResult.success) {
                        ((MeasurementErrorReporter) resource.listener).report(MeasurementErrorReporter.ErrorKind.ERROR_DURING_RESOURCE_LOAD, resource.config, registerResult.error);
                    }
                    final Result<Void> loadedResult = MeasurementReflection.invoke(MeasurementReflection.LOADED, void.class, resource.adSession);
                    if (!loadedResult.success) {
                        ((MeasurementErrorReporter) resource.listener).report(MeasurementErrorReporter.ErrorKind.ERROR_DURING_RESOURCE_LOAD, resource.config, loadedResult.error);
                    }
                }

                // The state is checked only after the renderer has been shown. If the ad was
                // closed or failed in the meantime, that is reported instead of marking it LOADED,
                // and the renderer is released: reportError does nothing once the state is ERROR,
                // and that error's own release may have run before the renderer was stored.
                // reportError re-enters stateLock here, which is allowed.
                synchronized (stateLock) {
                    if (state != AdState.LOADING) {
                        reportError(new AdError(ErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_ON_LOAD, "CurrentState: " + state.name()), 0);
                        handler.post(AdController.this::releaseView);
                        return;
                    }

                    state = AdState.LOADED;
                }
                // The LOAD beacon, the LOADED triggers and the show notice are sent only after the
                // state has become LOADED.
                sendBeacon(buildAdContext(AdEventType.LOAD, 0));
                fireTriggerEvents(TriggerType.LOADED);
                uiPoster.handler.post(new ShowViewNotifier(uiPoster));
            }

            @Override
            public void onAdLoadFailed(AdError error) {
                // For a NO_AD result the retry policy is reset once the config snapshot is older
                // than the media config's cache time, or 1800000 ms (30 minutes) without a media
                // config. Example: fetchedAt=0 and now=2000000 gives 2000000 > 1800000, so it
                // resets.
                if (error.getType() == ErrorCategory.NO_AD) {
                    final ConfigSnapshot snapshot = services.configStore.getSnapshot();
                    final AdMediaConfig mediaConfig = snapshot.mediaConfig;
                    long retryDelayMillis = mediaConfig != null ? mediaConfig.cacheMillis : 1800000L;
                    if (System.currentTimeMillis() > snapshot.fetchedAt + retryDelayMillis) {
                        services.retryPolicy.reset();
                    }
                }
                // Every load failure, NO_AD included, ends in the ERROR state.
                handleFatalError(error);
            }
        };

        synchronized (stateLock) {
            // load can run only once per controller; a second call becomes a fatal error even
            // after a successful load.
            if (this.state != AdState.NOT_LOADED) {
                handleFatalError(new AdError(ErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_LOAD_AD, "CurrentState: " + state.name()));
                return;
            }
            this.state = AdState.LOADING;
        }

        final AdLoader loader = services.loader;
        final ConsentState consentState = stateManager.getState();
        final AdRequestProcessor processor = loader.processor;
        final AdDisplayPolicy displayPolicy = loader.displayPolicy;
        final long currentTimeMillis = System.currentTimeMillis();
        final ConfigSnapshot snapshot = processor.configStore.getSnapshot();
        final AdCache cache = snapshot.cache;

        // Collect the cached ads with their last show time, slot weight and display permission
        final ArrayList<AdCandidate> candidates = new ArrayList<>();
        // Every cached ad becomes a candidate with its last show time (0 if never shown), its
        // weight for this slot and whether the display policy allows it now.
        for (AdConfig adConfig : cache.ads) {
            Long lastShown = cache.showTimes.get(adConfig.creativeId);
            long shownAt = 0L;
            if (lastShown != null) {
                shownAt = lastShown;
            }
            final String slotId = slot.slotId;
            final Map<String, List<SlotCreativeEntry>> slotCreatives = cache.slotCreatives;
            int weight;
            // When this slot has creative entries, an ad missing from them gets weight 0; when the
            // slot has none, every ad gets weight 1.
            if (slotCreatives != null && slotCreatives.get(slotId) != null) {
                weight = 0;
                for (SlotCreativeEntry entry : cache.slotCreatives.get(slotId)) {
                    if (entry.creativeId.equals(adConfig.creativeId)) {
                        weight = entry.weight;
                        break;
                    }
                }
            } else {
                weight = 1;
            }
            final CachedAdInfo info = AdCache.describe(adConfig, processor.storage);
            final boolean allowed = displayPolicy.canShow(adConfig, slot.slotId, slot.adType, info.status, currentTimeMillis);
            candidates.add(new AdCandidate(info, shownAt, weight, allowed));
        }

        final AdMediaConfig mediaConfig = snapshot.mediaConfig;
        final Result<AdLoadRequest> result;
        if (mediaConfig == null) {
            result = Result.ofError(new AdError(ErrorCode.EMPTY_MEDIA_CONFIG, "media config is empty"));
        } else {
            MediaSlotConfig slotConfig = null;
            for (MediaSlotConfig candidate : mediaConfig.slots) {
                // No break, so when several media slots match both ad type and slot id, the last
                // one wins.
                if (candidate.adTypes.contains(slot.adType) && candidate.slotId.equals(slot.slotId)) {
                    slotConfig = candidate;
                }
            }
            if (slotConfig == null) {
                result = Result.ofError(new AdError(ErrorCode.BAD_SLOT_ID, "config for slot id " + slot.slotId + " is not found"));
            } else if (!slot.isNative || slotConfig.nativeAllowed) {
                result = Result.ofValue(new AdLoadRequest(slot, snapshot.mediaConfig, slotConfig, snapshot, candidates, processor.currentOrientation(), consentState, currentTimeMillis));
            } else {
                result = Result.ofError(new AdError(ErrorCode.LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED));
            }
        }

        // From the UI thread the failure goes through the loader; otherwise the callback is called
        // directly on this thread.
        if (!result.success) {
            if (isFromUIThread) {
                loader.reportFailure(result.error, loadCallback);
            } else {
                loadCallback.onAdLoadFailed(result.error);
            }
        } else {
            if (isFromUIThread) {
                final AdLoadRequest request = result.value;
                final String requestSlotId = request.slot.slotId;
                MediaSlotConfig requestSlotConfig = null;
                // This lookup matches by slot id alone and takes the first hit, unlike the earlier
                // search, which also required the ad type.
                for (MediaSlotConfig candidate : request.mediaConfig.slots) {
                    if (candidate.slotId.equals(requestSlotId)) {
                        requestSlotConfig = candidate;
                        break;
                    }
                }
                if (requestSlotConfig == null) {
                    final AdError error = new AdError(ErrorCode.AD_CHECK_ERROR_SLOT_CONFIG_NOT_FOUND);
                    loader.handler.post(new AdLoader.AdLoadErrorTask(loader, loadCallback, error));
                    return;
                }
                // Without asyncCheck the request is prepared right away on this thread, and the
                // result or failure is delivered through the loader.
                if (!requestSlotConfig.asyncCheck) {
                    final Result<AdRequestResult> requestResult = loader.preparer.prepare(request);
                    if (requestResult.success) {
                        loader.handler.post(new DeliverResultTask(loader, requestResult.value, request, loadCallback));
                        return;
                    }
                    loader.reportFailure(requestResult.error, loadCallback);
                    return;
                }
                final EventHub eventHub = loader.eventHub;
                final AdCheckCallback checkCallback = new AdCheckCallback(loader, loadCallback, request);
                // With asyncCheck the check runs on a new thread and reports through
                // AdCheckCallback.
                new Thread(new AdCheckTask(eventHub, request, checkCallback)).start();
            } else {
                final AdLoadRequest request = result.value;
                final Result<AdRequestResult> requestResult = loader.preparer.prepare(request);
                final AdError error;
                if (requestResult.success) {
                    // The request is prepared and turned into an AdResult on this thread, so
                    // onAdLoaded runs here as well.
                    final Result<AdResult> adResult = loader.processor.buildResult(requestResult.value, request, false);
                    if (adResult.success) {
                        loadCallback.onAdLoaded(adResult.value);
                        return;
                    }
                    error = adResult.error;
                } else {
                    error = requestResult.error;
                }
                loadCallback.onAdLoadFailed(error);
            }
        }
    }

    /**
     * Replaces only the user status with ENABLED or DISABLED, then notifies the listeners outside
     * the lock, which includes this controller's sound and volume update.
     */
    public void setTrackingEnabled(boolean enabled) {
        final StateHolder holder = stateManager;
        final ConsentState newState;
        final List<StateListener> listeners;
        synchronized (holder.lock) {
            final ConsentState current = holder.state;
            final ConsentStatus status = enabled ? ConsentStatus.ENABLED : ConsentStatus.DISABLED;
            newState = holder.state = new ConsentState(status, current.deviceStatus, current.slotStatus, current.defaultStatus);
            listeners = holder.listeners.toList();
        }
        for (StateListener listener : listeners) {
            listener.onConsentChanged(newState);
        }
    }

    /**
     * Records a click: sends a REDIRECT event whose userInitiated field carries the flag. The
     * redirect itself runs on a new thread. pendingClick is read once and passed to the task, so
     * the notifier and the task agree.
     */
    public void click(final boolean userInitiated) {
        final AdRenderer renderer = adView.get();
        final int position = (renderer != null) ? renderer.getCurrentPosition() : 0;
        final AdResult adResult = ad.get();
        if (adResult == null) {
            reportError(new AdError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK), position);
            return;
        }

        final AdResult result = ad.get();
        if (result == null) {
            reportError(new AdError(ErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT), position);
        } else {

            final AdEventData eventData = buildAdContext(AdEventType.REDIRECT, position);
            eventData.userInitiated = userInitiated;
            // services.pendingClick is read once, so the ClickNotifier is posted only when the
            // RedirectTask is given true as well.
            final boolean pendingClick = services.pendingClick.get();
            if (pendingClick) {
                uiPoster.handler.post(new ClickNotifier(uiPoster));
            }
            fireTriggerEvents(TriggerType.CLICK_BEACON);
            final RedirectTask redirectTask = new RedirectTask(this, eventData, result, pendingClick);
            // The redirect runs on a new thread; the CLICK_BEACON triggers are already enqueued
            // before it starts.
            new Thread(redirectTask).start();
        }

        // The measurement click interaction is posted to the main thread and logged if it fails.
        if (adResult.resource != null) {
            handler.post(() -> {
                final MeasurementSession resource = adResult.resource;
                final Object mediaEvents = resource.mediaEvents;
                if (mediaEvents != null) {
                    final Result<Void> clickResult = MeasurementReflection.invoke(MeasurementReflection.USER_INTERACTION, void.class, mediaEvents, MeasurementReflection.CLICK_INTERACTION);
                    if (!clickResult.success) {
                        resource.logger.sendLog(clickResult.error.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Registers with the poller through a weak reference, at most once. The first registration
     * starts the shared timer, which first runs after one period and then every period. Does
     * nothing before an ad is loaded, as polling, the READY beacon and measurement all need it.
     */
    public void startViewability() {
        final AdResult result = ad.get();
        if (result == null) return;
        final ViewabilityPoller poller = services.poller;
        synchronized (poller.lock) {
            final List<ViewabilityCallback> subscribers = poller.subscribers.toList();
            // A callback already in the list is not added again, so repeated calls do not register
            // twice.
            if (!subscribers.contains(this)) {
                poller.subscribers.references.add(new WeakReference<>(this));
                // Start polling once the first subscriber is registered
                if (poller.timer == null) {
                    final Timer timer = poller.timer = new Timer();
                    final PollTask pollTask = new PollTask(poller);
                    final long period = poller.periodMillis;
                    timer.schedule(pollTask, period, period);
                }
            }
        }

        final AdMediaConfig mediaConfig = services.configStore.getSnapshot().mediaConfig;
        // A media config is present here, because loading the ad needed one.
        if (mediaConfig.sendReadyBeacon) {
            sendBeacon(buildAdContext(AdEventType.READY, 0));
        }

        final MeasurementSession resource = result.resource;
        if (resource != null) {
            // Measurement readiness is signalled on the session's ad events; a failure is only
            // logged.
            final Result<Void> readyResult = MeasurementReflection.invoke(MeasurementReflection.READY, void.class, resource.adEvents);
            if (!readyResult.success) {
                resource.logger.sendLog(readyResult.error.getMessage());
            }
        }
    }
}

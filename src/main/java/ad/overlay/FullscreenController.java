/*
 * Runs a fullscreen ad inside an activity, drawing into a root FrameLayout that InsetsHelper
 * places in a dialog. A primary renderer and an optional secondary one are built from the render
 * spec and attached on the main thread through mainHandler; renderer UI actions arrive through
 * onAction. exitFullScreen is the single teardown path. It releases the renderers, applies the
 * fullscreen spec's enabled-state rule, dismisses the dialog and restores the activity's
 * orientation. It then either closes a reward ad or hands the view back to the controller. The
 * finishing flag is set once by that teardown and changes how later close, finish and exit actions
 * behave.
 */
package ad.overlay;

import ad.overlay.internal.AdActionHandler;
import ad.overlay.internal.AdMetrics;
import ad.overlay.internal.config.trigger.AdEventType;
import ad.overlay.internal.event.AdEventData;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.model.render.AdPrimarySpec;
import ad.overlay.internal.model.render.AdRenderSpec;
import ad.overlay.internal.model.render.AdSecondarySpec;
import ad.overlay.internal.model.view.AdUiEvent;
import ad.overlay.internal.ui.InsetsHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FullscreenController
        implements
        AdActionHandler,
        AdContainerView.OnSizeChangedListener,
        InsetsHelper.Listener {

    // =========================
    // Services
    // =========================

    public final AdOwner owner;

    public final Activity activity;

    public final AdController controller;

    public final AdPlayer player;

    public final AdResult adData;

    public final AdRenderSpec renderSpec;

    public final AdViewHolder viewHolder;

    /**
     * Becomes true on the first exitFullScreen and never resets; onLoadFinished and the CLOSE_AD
     * and EXIT actions check it.
     */
    public final AtomicBoolean finishing = new AtomicBoolean(false);

    // =========================
    // UI
    // =========================

    public ViewRenderer primaryView;

    /**
     * Non-null exactly while a secondary renderer is in use; canClose switches to the secondary
     * spec based on this.
     */
    public ViewRenderer secondaryView;

    /**
     * Set by the media renderer that shows a progress bar and a remaining-time countdown.
     */
    public PositionView progressView;

    public PositionView countdownView;

    public final AdMetrics metrics;

    public final InsetsHelper insetsHelper;

    // =========================
    // Helpers
    // =========================

    public final AdServices services;

    /**
     * Holds whichever renderer is showing and is cleared before each renderer swap.
     */
    public final FrameLayout rootLayout;

    // =========================
    // State
    // =========================

    public final int originalOrientation;

    /**
     * Usable size from the last applySafeInsets call that changed it. Starts at 0, so the first
     * nonzero size triggers a relayout.
     */
    public int lastWidth;

    public int lastHeight;

    /**
     * Handler on the main looper, so renderers are shown and attached on the UI thread whatever
     * thread calls in.
     */
    public final Handler mainHandler;

    public final boolean supportsFullscreen;

    // =========================
    // Renderer Callbacks
    // =========================

    public final RendererCallbacks.Listener resizeCallback = new RendererCallbacks.Listener() {
    };

    // =========================
    // Constructor
    // =========================

    public FullscreenController(
            Activity activity,
            AdPlayer player,
            AdController controller,
            AdResult adData,
            AdRenderSpec renderSpec,
            AdViewHolder viewHolder,
            AdOwner owner,
            AdServices services
    ) {

        this.activity = activity;
        this.player = player;
        this.controller = controller;
        this.adData = adData;
        this.renderSpec = renderSpec;
        this.viewHolder = viewHolder;
        this.owner = owner;
        this.services = services;

        this.metrics = services.metrics;

        // Parsed once and shared by the root layout and the insets helper, so their backgrounds
        // match.
        int backgroundColor = ViewUtils.parseColor(
                renderSpec.backgroundColor
        );

        rootLayout = new FrameLayout(activity);

        rootLayout.setBackgroundColor(backgroundColor);

        insetsHelper = new InsetsHelper(
                activity,
                this,
                rootLayout,
                backgroundColor
        );

        originalOrientation =
                activity.getRequestedOrientation();

        mainHandler = new Handler(
                Looper.getMainLooper()
        );

        // Read once here; SOUND_AS_PLAYER passes it to applyEnabledState.
        supportsFullscreen =
                player.supportsFullscreen();
    }

    // =========================
    // Public API
    // =========================

    public void switchRenderer() {

        // Replaces the primary renderer with the secondary one. The primary is released and
        // dropped, and any old secondary is emptied before a new one is built from the spec.
        rootLayout.removeAllViews();

        if (primaryView != null) {

            primaryView.release();

            primaryView.removeAllViews();

            primaryView = null;
        }

        if (secondaryView != null) {
            secondaryView.removeAllViews();
        }

        secondaryView = null;

        // Other types, or ENTRY without an entry, leave no secondary view.
        switch (renderSpec.secondary.type) {

            case MEDIA:
                secondaryView = new SimpleViewRenderer(
                        activity,
                        services,
                        player,
                        adData,
                        this,
                        renderSpec.secondary.media,
                        viewHolder,
                        this,
                        resizeCallback
                );
                break;

            case ENTRY:
                if (renderSpec.secondary.entry != null) {
                    secondaryView = new ViewRenderer(
                            activity,
                            services,
                            player,
                            adData,
                            this,
                            new ViewRenderer.Source(
                                    renderSpec.secondary.entry
                            ),
                            viewHolder,
                            owner,
                            this,
                            resizeCallback
                    );
                }
                break;
        }

        // The orientation is set now, while ViewSwitchTask shows and attaches the secondary
        // renderer on a later main-thread turn. With no secondary, the root is left empty.
        if (secondaryView != null) {

            activity.setRequestedOrientation(
                    secondaryView.getOrientation()
            );

            mainHandler.post(
                    new ViewSwitchTask(this)
            );
        }
    }

    public void exitFullScreen() {

        // getAndSet makes teardown run only once, whether it comes from FullscreenWaiter or EXIT.
        if (finishing.getAndSet(true)) {
            return;
        }

        // Renderers are released but stay referenced, so hasSecondaryView and canClose still see
        // the secondary.
        if (primaryView != null) {
            primaryView.release();
        }

        if (secondaryView != null) {
            secondaryView.release();
        }

        // Only SOUND_ON, SOUND_OFF and SOUND_AS_PLAYER change the enabled state; KEEP leaves it as
        // is.
        switch (renderSpec.fullscreen.type) {

            case SOUND_ON:
                controller.applyEnabledState(true);
                break;

            case SOUND_OFF:
                controller.applyEnabledState(false);
                break;

            case SOUND_AS_PLAYER:
                controller.applyEnabledState(supportsFullscreen);
                break;
        }

        insetsHelper.dialog.dismiss();

        // Read before pausing; this position is used for the close or for the exit beacon.
        int time = player.getCurrentPosition();

        player.pause();

        activity.setRequestedOrientation(
                originalOrientation
        );

        // Reward ads are closed outright. Other types go back to the inline view, but only while
        // the controller still holds both its ad and its player; otherwise nothing more happens.
        if (adData.spec.type == AdType.VIDEO_REWARD) {

            controller.close(time);

        } else {

            AdPlayer adView = controller.adView.get();

            AdResult result = controller.ad.get();

            if (result != null && adView != null) {

                controller.handler.post(
                        new FullscreenExitTask(
                                controller,
                                adView,
                                result
                        )
                );

                // Cleared after FullscreenExitTask is posted to the controller's handler; the
                // beacon that follows carries the exit position.
                controller.overlay = null;

                controller.sendBeacon(
                        controller.buildAdContext(AdEventType.EXIT_FULL_SCREEN, time)
                );
            }
        }
    }

    /**
     * Rebuilds the primary renderer, which also drops any secondary, then asks the controller to
     * release its view.
     */
    public void closeAd() {

        showPrimaryView();

        controller.releaseView();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean hasSecondaryView() {
        return secondaryView != null;
    }

    // =========================
    // Actions
    // =========================

    @Override
    public void onAction(AdUiEvent event, int time) {

        // NONE does nothing.
        switch (event.type) {

            case RESUME:
                controller.resumeAd();
                return;

            case FINISH:
                onLoadFinished(canClose());
                return;

            // Logged as unsupported, then handled like FINISH.
            case PLAY_IN_FULLSCREEN:

                services.logger.sendLog(
                        "PLAY_IN_FULLSCREEN feature is currently not supported (ResizableFullScreen)."
                );

                onLoadFinished(canClose());
                return;

            case TOGGLE_SOUND:
                controller.setTrackingEnabled(
                        !controller.isEnabled()
                );
                return;

            // Ignored once teardown has started.
            case CLOSE_AD:
                if (!finishing.get()) {
                    closeAd();
                }

                return;

            // The first EXIT runs the teardown; any EXIT after that closes the ad at the reported
            // time.
            case EXIT:

                if (!finishing.get()) {
                    exitFullScreen();
                } else {
                    controller.close(time);
                }

                return;

            case OPEN_URL:

                String url = event.url;

                if (url == null) {
                    return;
                }

                controller.openUrl(url);

                return;

            default:
                return;
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {

        // Forwards the new size to the resizer of each renderer that exists.
        if (primaryView != null) {
            primaryView.resizer.onSizeChanged(width, height);
        }

        if (secondaryView != null) {
            secondaryView.resizer.onSizeChanged(width, height);
        }
    }

    // =========================
    // Helpers
    // =========================

    public final boolean canClose() {

        // While a secondary renderer exists its spec decides, otherwise the primary's does. Within
        // a spec the entry's enabled flag wins over the media's, and a spec with neither gives
        // false.
        if (hasSecondaryView()) {

            AdSecondarySpec secondary = renderSpec.secondary;

            if (secondary.entry != null) {
                return secondary.entry.enabled;
            }

            if (secondary.media != null) {
                return secondary.media.enabled;
            }

            return false;
        }

        AdPrimarySpec primary = renderSpec.primary;

        if (primary.entry != null) {
            return primary.entry.enabled;
        }

        if (primary.media != null) {
            return primary.media.enabled;
        }

        return false;
    }

    public final void showPrimaryView() {

        // Rebuilds the primary renderer and drops any secondary one. For NONE, it returns with both
        // views null and an empty root.
        rootLayout.removeAllViews();

        if (secondaryView != null) {

            secondaryView.release();

            secondaryView.removeAllViews();

            secondaryView = null;
        }

        if (primaryView != null) {
            primaryView.removeAllViews();
        }

        primaryView = null;

        ViewRenderer.Source source = null;

        // MEDIA also carries the ad request into the source; ENTRY builds the source from the
        // entry alone.
        switch (renderSpec.primary.type) {

            case MEDIA:

                source = new ViewRenderer.Source(
                        renderSpec.primary.media,
                        adData.request
                );

                break;

            case ENTRY:

                if (renderSpec.primary.entry != null) {

                    source = new ViewRenderer.Source(
                            renderSpec.primary.entry
                    );
                }

                break;

            default:
                return;
        }

        primaryView = new ViewRenderer(
                activity,
                services,
                player,
                adData,
                this,
                source,
                viewHolder,
                owner,
                this,
                resizeCallback
        );

        activity.setRequestedOrientation(
                primaryView.getOrientation()
        );

        // Deferred to the main looper. The task reads the primaryView field when it runs, not when
        // it is posted.
        mainHandler.post(
                new SafeRunnable() {

                    @Override
                    public void runTask() {

                        primaryView.show();

                        rootLayout.addView(primaryView);
                    }
                }
        );
    }


    /**
     * Seeks the controller's player and sends a SEEK beacon timed at the position before the seek,
     * with the target in the st parameter. Example: at 5000, seeking to 12000 sends time 5000 with
     * st = 12000. Does nothing without a loaded ad and a live player.
     */
    public void onSeek(int time) {

        AdPlayer adView = controller.adView.get();

        if (controller.ad.get() == null || adView == null) {
            return;
        }

        int position = adView.getCurrentPosition();

        adView.seekTo(time);

        HashMap<String, String> params = new HashMap<>();

        params.put("st", "" + time);

        AdEventData ctx = controller.buildAdContext(AdEventType.SEEK, position);

        ctx.params = params;

        controller.sendBeacon(ctx);
    }

    public void onLoadFinished(boolean closable) {

        // Ignored once teardown has started.
        if (finishing.get()) {
            return;
        }

        // Every finish counts as a click, whether or not the ad may close.
        controller.click(false);

        if (closable) {

            // leave fullscreen once the app is no longer in the foreground
            mainHandler.post(
                    new FullscreenWaiter(this)
            );
        }
    }

    /**
     * Keeps the root clear of a display cutout. Margins come from the cutout's safe insets on API
     * 28 and later, or are zero otherwise. Renderers are laid out again only when the usable size
     * changes.
     */
    public void applySafeInsets() {

        Window window = insetsHelper.dialog.getWindow();

        WindowInsets rootWindowInsets;

        DisplayCutout displayCutout;

        InsetsHelper.SafeInsets safe;

        if (Build.VERSION.SDK_INT >= 28
                && (rootWindowInsets = window.getDecorView().getRootWindowInsets()) != null
                && (displayCutout = rootWindowInsets.getDisplayCutout()) != null) {

            safe = insetsHelper.new SafeInsets(
                    displayCutout.getSafeInsetLeft(),
                    displayCutout.getSafeInsetTop(),
                    displayCutout.getSafeInsetRight(),
                    displayCutout.getSafeInsetBottom()
            );

        } else {

            safe = insetsHelper.new SafeInsets(0, 0, 0, 0);
        }

        // The root's layout params must be margin params; they are updated in place.
        ViewGroup.MarginLayoutParams params = (
                ViewGroup.MarginLayoutParams
        ) rootLayout.getLayoutParams();

        params.setMargins(
                safe.left,
                safe.top,
                safe.right,
                safe.bottom
        );

        // Example: a 1080x2400 display with a top inset of 80 gives a usable size of 1080x2320.
        int totalWidth =
                metrics.getWidth()
                        - safe.left
                        - safe.right;

        int totalHeight =
                metrics.getHeight()
                        - safe.top
                        - safe.bottom;

        // The margins above are still applied; only the renderer relayout is skipped when the size
        // is unchanged.
        if (totalWidth == lastWidth
                && totalHeight == lastHeight) {

            return;
        }

        lastWidth = totalWidth;

        lastHeight = totalHeight;

        if (primaryView != null) {
            primaryView.updateLayout();
        }

        if (secondaryView != null) {
            secondaryView.updateLayout();
        }
    }

    /**
     * True only if a running process named exactly as the package has foreground importance; a
     * null process list counts as background.
     */
    public static boolean isAppForeground(Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();

        if (list == null) {
            return false;
        }

        String packageName = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo item : list) {

            if (item.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && item.processName.equals(packageName)) {

                return true;
            }
        }

        return false;
    }
}

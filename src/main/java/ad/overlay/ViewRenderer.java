/*
 * Builds one fullscreen screen from a Source and shows it. With media, show attaches the shared ad
 * view, adds a progress bar and a countdown, resumes the player and starts tick. With an entry, it
 * loads the entry's HTML into a WebView inside the resizer. Both branches then add the spec's
 * buttons. Because tick reposts itself every 250 ms until release sets released, release must be
 * called when the screen goes away.
 */
package ad.overlay;

import ad.overlay.internal.AdActionHandler;
import ad.overlay.internal.config.AdConfig;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.model.render.ContentSpec;
import ad.overlay.internal.model.view.AdUiEvent;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * One fullscreen view: the ad's player with a progress bar and a countdown, or an HTML entry in a
 * WebView, with the buttons its spec lists.
 */
public class ViewRenderer extends FrameLayout {

    /**
     * The ad's media or an entry.
     */
    public static class Source {

        public final ContentSpec media;

        public final ContentSpec entry;

        /**
         * The request argument is not stored; entry stays null, so show takes the player branch.
         */
        public Source(ContentSpec media, AdConfig request) {
            this.media = media;
            this.entry = null;
        }

        /**
         * media stays null, so show loads this entry's HTML instead of attaching the player.
         */
        public Source(ContentSpec entry) {
            this.media = null;
            this.entry = entry;
        }
    }

    public final AdPlayer player;

    public final AdResult adData;

    public final AdActionHandler actionHandler;

    public final Source source;

    public final AdViewHolder viewHolder;

    /**
     * May be null, as SimpleViewRenderer passes; it is only handed to the AdWebViewClient of an
     * entry.
     */
    public final AdOwner owner;

    public final FullscreenController fullscreen;

    /**
     * Lays the content out when the fullscreen size changes.
     */
    public final AdContainerView resizer;

    /**
     * Set only when show takes the entry branch; stays null for media.
     */
    public WebView webView;

    /**
     * Once true, the pending tick returns without reposting, which ends the update loop.
     */
    public boolean released = false;

    /**
     * Only builds the resizer, sized to the ad, filling the whole renderer; no content appears
     * until show is called.
     */
    public ViewRenderer(Activity activity, AdServices services, AdPlayer player, AdResult adData, AdActionHandler actionHandler, Source source, AdViewHolder viewHolder, AdOwner owner, FullscreenController fullscreen, RendererCallbacks.Listener callbacks) {
        super(activity);
        this.player = player;
        this.adData = adData;
        this.actionHandler = actionHandler;
        this.source = source;
        this.viewHolder = viewHolder;
        this.owner = owner;
        this.fullscreen = fullscreen;
        resizer = new AdContainerView(activity, services);
        resizer.spec = adData.size;
        addView(resizer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show() {
        if (source == null) {
            return;
        }
        // Media wins when both are set; the buttons below come from whichever spec is chosen.
        ContentSpec content = source.media != null ? source.media : source.entry;
        if (source.media != null) {
            viewHolder.attachTo(resizer);
            PositionView progress = new PositionView(getContext(), player, false);
            progress.setBackgroundColor(0xFFFFC107);
            // A 12 px bar along the bottom edge.
            addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, 12, Gravity.BOTTOM));
            PositionView countdown = new PositionView(getContext(), player, true);
            countdown.setTextColor(0xFFFFFFFF);
            addView(countdown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            // tick reads these back through the controller, so they must be set before tick starts
            // below.
            fullscreen.progressView = progress;
            fullscreen.countdownView = countdown;
            ((AdRenderer) player).resume();
            // Starts the 250 ms loop that keeps both views at the player's position.
            tick();
        } else {
            webView = new WebView(getContext());
            webView.setWebViewClient(new AdWebViewClient(owner));
            // The fixed base URL lets relative links in the HTML resolve; link loads go through
            // the owner's client.
            webView.loadDataWithBaseURL("https://ads.example/", content.html, "text/html", "utf-8", null);
            resizer.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        LinearLayout buttons = new LinearLayout(getContext());
        // One button per event; a type named A_B is labelled "a b".
        for (AdUiEvent event : content.buttons) {
            Button button = new Button(getContext());
            button.setText(event.type.name().replace('_', ' ').toLowerCase());
            // Each click reports the player's position at that moment, for an entry as well as for
            // media.
            button.setOnClickListener(v -> actionHandler.onAction(event, player.getCurrentPosition()));
            buttons.addView(button);
        }
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Moves the progress bar and countdown on while the renderer is shown.
     */
    public void tick() {
        if (released) {
            return;
        }
        int position = player.getCurrentPosition();
        fullscreen.progressView.setPosition(position);
        fullscreen.countdownView.setPosition(position);
        // Reposts itself, so the views update about four times a second until released.
        postDelayed(this::tick, 250);
    }

    /**
     * Does not remove views; it only stops ticking and destroys the WebView if show made one.
     */
    public void release() {
        released = true;
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Square or taller ads get portrait: 1920x1080 gives landscape, 1080x1080 gives portrait.
     */
    public int getOrientation() {
        return adData.size.width > adData.size.height ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    public void updateLayout() {
        // Uses the last size the controller recorded, not this view's own size.
        resizer.layoutChild(player.getCurrentPosition(), fullscreen.lastWidth, fullscreen.lastHeight);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Forwards every size change so the controller can re-lay the content.
        fullscreen.onSizeChanged(width, height);
    }
}

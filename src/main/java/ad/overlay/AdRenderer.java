/*
 * Plays one loaded ad's stored creative file with a MediaPlayer drawing on a TextureView, and
 * forwards playback events to the app's listener through the controller's poster. create checks
 * that the file exists. show records the show time and prepares the player asynchronously. The
 * prepared callback applies the sound setting and starts playback if playWhenPrepared is set. The
 * flags prepared, playing, started and completed let pause, resume, restart and seek act only when
 * the player can take them. destroy releases the player and its surface. When the media ends in
 * fullscreen, playback can hand over to the overlay's secondary view.
 */
package ad.overlay;

import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.model.render.AdPrimarySpec.Type;
import ad.overlay.internal.model.render.AdSecondarySpec;
import ad.overlay.internal.model.render.SlotRenderSpec;
import ad.overlay.internal.render.AdInitException;
import k.c.a.error.AdError;
import k.c.a.error.ErrorCode;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Plays the stored creative of a loaded ad with Android's MediaPlayer on a TextureView, and tells
 * the app's event listener of start, impression, pause, resume, stall, recover and view-through.
 */
public class AdRenderer extends AdPlayer implements TextureView.SurfaceTextureListener {

    public final AdServices services;

    public final AdResult result;

    public final AdController controller;

    public final SlotRenderSpec spec;

    public final File file;

    public final MediaPlayer player = new MediaPlayer();

    public Surface surface;

    public boolean prepared = false;

    public boolean playing = false;

    /**
     * Set by autoPlay or by resume before the player is prepared.
     */
    public boolean playWhenPrepared;

    public boolean started = false;

    /**
     * Set at the end of the media; only restart plays it again.
     */
    public boolean completed = false;

    public boolean soundEnabled = true;

    public AdRenderer(Context context, AdServices services, AdResult result, AdController controller, SlotRenderSpec spec, File file) {
        super(context);
        this.services = services;
        this.result = result;
        this.controller = controller;
        this.spec = spec;
        this.file = file;
        // autoPlay only seeds this flag; resume and pause change it afterwards.
        this.playWhenPrepared = spec.autoPlay;
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(this);
        // The surface arrives later through onSurfaceTextureAvailable, which hands it to the
        // player.
        addView(texture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // setSoundEnabled skips the volume call before prepare, so the stored choice is
            // applied here.
            setSoundEnabled(soundEnabled);
            if (playWhenPrepared) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            playing = false;
            completed = true;
            // completed stays set until restart, so resume will not start a finished media again.
            notifyListener(l -> l.onFiveAdViewThrough(controller.uiPoster.ad));
            // In fullscreen, the secondary view (an end card or the media) follows where the spec has one.
            FullscreenController overlay = controller.overlay;
            AdSecondarySpec next = overlay == null ? null : overlay.renderSpec.secondary;
            // Switches when the secondary is MEDIA, or when it is ENTRY with an entry present. An
            // ENTRY with a null entry stays on the finished player, because && binds tighter than
            // ||.
            if (next != null && (next.type == Type.MEDIA || next.type == Type.ENTRY && next.entry != null)) {
                overlay.switchRenderer();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                notifyListener(l -> l.onFiveAdStall(controller.uiPoster.ad));
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                notifyListener(l -> l.onFiveAdRecover(controller.uiPoster.ad));
            }
            // Returning false marks the info event as not consumed by this listener.
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            playing = false;
            controller.reportError(new AdError(ErrorCode.FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION, "what " + what + ", extra " + extra), getCurrentPosition());
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
    }

    public static AdRenderer create(Context context, AdServices services, AdResult result, AdController controller, SlotRenderSpec spec) throws AdInitException {
        File file = services.storage.file(result.config.creativeFile);
        // Anything that is not a regular file fails here with STORAGE_FILE_NOT_FOUND_ERROR, before
        // any renderer is built.
        if (!file.isFile()) {
            throw new AdInitException(ErrorCode.STORAGE_FILE_NOT_FOUND_ERROR, file.getPath());
        }
        return new AdRenderer(context, services, result, controller, spec, file);
    }

    public void notifyListener(Consumer<AdEventListener> call) {
        // Each callback is passed controller.uiPoster.ad, not this renderer's result.
        controller.uiPoster.post(call);
    }

    /**
     * Records the show time of the creative and prepares the player; it starts once prepared when
     * the slot plays by itself or resume was called.
     */
    public void show() {
        // The show time is recorded before prepare, so it stands even if prepare fails below.
        services.configStore.showTimes.put(result.config.creativeId, System.currentTimeMillis());
        try {
            player.setDataSource(file.getPath());
            // prepareAsync returns at once; starting waits for the prepared listener.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad data source or wrong player state is reported at position 0, and the player
            // stays unprepared.
            controller.reportError(new AdError(ErrorCode.FULL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED, e), 0);
        }
    }

    /**
     * The first start is the impression and the start; later ones are resumes.
     */
    public void start() {
        player.start();
        playing = true;
        // started is never reset, so only the first start counts as impression and start. restart
        // calls player.start directly and sends no event at all.
        if (!started) {
            started = true;
            notifyListener(l -> l.onFiveAdImpression(controller.uiPoster.ad));
            notifyListener(l -> l.onFiveAdStart(controller.uiPoster.ad));
        } else {
            notifyListener(l -> l.onFiveAdResume(controller.uiPoster.ad));
        }
    }

    public void resume() {
        if (!prepared) {
            // Before prepare, resume only sets the flag that the prepared listener reads.
            playWhenPrepared = true;
        } else if (!playing && !completed) {
            start();
        }
    }

    @Override
    public void pause() {
        // Clearing the flag stops a pending prepare from starting playback on its own.
        playWhenPrepared = false;
        if (playing) {
            player.pause();
            playing = false;
            notifyListener(l -> l.onFiveAdPause(controller.uiPoster.ad));
        }
    }

    public void restart() {
        // Ignored until the player is prepared. Afterwards it rewinds to 0 and plays even after
        // completion.
        if (prepared) {
            completed = false;
            player.seekTo(0);
            player.start();
            playing = true;
        }
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before prepare and after destroy, so the error listener and others never query
        // an unprepared or released player.
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public boolean supportsFullscreen() {
        return spec.fullscreenMode;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (prepared) {
            // Both channels get the same gain, either 1 or 0.
            player.setVolume(enabled ? 1f : 0f, enabled ? 1f : 0f);
        }
    }

    public void destroy() {
        // The flags are cleared first, so later getters return 0 instead of touching the released
        // player.
        prepared = false;
        playing = false;
        player.release();
        if (surface != null) {
            surface.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        player.setSurface(this.surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release its SurfaceTexture; the Surface wrapping it
        // is released in destroy.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

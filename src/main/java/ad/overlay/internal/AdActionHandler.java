package ad.overlay.internal;

import ad.overlay.internal.model.view.AdUiEvent;

/**
 * Receives what the fullscreen buttons do, at the player's position.
 */
public interface AdActionHandler {

    void onAction(AdUiEvent event, int time);
}

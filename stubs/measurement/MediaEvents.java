/*
 * Only records each call, with its argument, in AdSession.calls.
 */
package measurement;

/**
 * Part of the measurement library stand-in (see AdSession).
 */
public final class MediaEvents {

    public static MediaEvents createMediaEvents(Object session) {
        return new MediaEvents();
    }

    public void volumeChange(float volume) {
        AdSession.calls.add("volumeChange " + volume);
    }

    public void adUserInteraction(InteractionType type) {
        AdSession.calls.add("adUserInteraction " + type);
    }
}

package measurement;

/**
 * Part of the measurement library stand-in (see AdSession).
 */
public final class AdEvents {

    public static AdEvents createAdEvents(Object session) {
        return new AdEvents();
    }

    public void impressionOccurred() {
        AdSession.calls.add("impressionOccurred");
    }
}

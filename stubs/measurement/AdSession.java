package measurement;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the measurement library, which the registries do not serve: just the classes and
 * methods that MeasurementReflection and MeasurementSession reach by name (AdSession, AdEvents,
 * MediaEvents, InteractionType). Each call is recorded by method name, in order, in calls.
 */
public final class AdSession {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * When set, createAdSession hands out an object lacking the session's methods, as a library
     * version without them would.
     */
    public static volatile boolean lacking;

    public static Object createAdSession() {
        return lacking ? new Object() : new AdSession();
    }

    public void registerAdView(View view) {
        calls.add("registerAdView");
    }

    public void loaded() {
        calls.add("loaded");
    }

    public void finish() {
        calls.add("finish");
    }
}

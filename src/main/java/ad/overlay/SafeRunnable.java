/*
 * Runnable whose final run calls runTask and logs any Throwable instead of letting it propagate to
 * the caller or looper.
 */
package ad.overlay;

public abstract class SafeRunnable implements Runnable {

    public abstract void runTask() throws Exception;

    @Override
    public final void run() {

        try {
            runTask();
        } catch (Throwable e) {
            AdLog.logError(e);
        }
    }
}

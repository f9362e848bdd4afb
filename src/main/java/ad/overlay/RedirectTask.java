/*
 * Handles the network half of a click. It sends the event's beacon, then posts the app's click
 * callback unless pendingClick is set, in which case the controller has already told the app. It
 * then requests the click URL and posts an opener to the controller's handler. The opener starts a
 * VIEW intent for the URL of the response.
 */
package ad.overlay;

import ad.overlay.internal.ClickNotifier;
import ad.overlay.internal.event.AdEventData;
import ad.overlay.internal.model.AdResult;
import ad.overlay.internal.net.HttpClient;
import ad.overlay.internal.util.Result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the REDIRECT beacon, follows the ad's click URL through the server's redirect and opens
 * the landing URL from the current activity.
 */
public class RedirectTask extends SafeRunnable {

    public final AdController controller;

    public final AdEventData event;

    public final AdResult result;

    public final boolean pendingClick;

    public RedirectTask(AdController controller, AdEventData event, AdResult result, boolean pendingClick) {
        this.controller = controller;
        this.event = event;
        this.result = result;
        this.pendingClick = pendingClick;
    }

    @Override
    public void runTask() throws Exception {
        controller.sendBeacon(event);
        // With pendingClick true the app was notified at once, so the callback is not sent a
        // second time here.
        if (!pendingClick) {
            controller.uiPoster.handler.post(new ClickNotifier(controller.uiPoster));
        }
        String clickUrl = result.request.clickUrl;
        // With no click URL, the beacon and the click callback still go out, but nothing is
        // opened.
        if (clickUrl == null) {
            return;
        }
        // landing.url is the address the response ended at after the server's redirect, and it is
        // what the intent opens.
        HttpClient.Response landing = controller.services.eventHub.httpClient.send("GET", clickUrl, null);
        // The activity is started from the controller's handler. Any failure there surfaces inside
        // that SafeRunnable, not in this task.
        controller.handler.post(new SafeRunnable() {
            @Override
            public void runTask() throws Exception {
                Result<Activity> activity = controller.findActivity();
                if (!activity.success) {
                    // If no activity can be found, its stored error is thrown and nothing opens.
                    throw activity.error;
                }
                activity.value.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landing.url)));
            }
        });
    }
}

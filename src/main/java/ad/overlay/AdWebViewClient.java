/*
 * Intercepts navigation in the ad WebView and turns three fixed ad URLs into controller calls:
 * click, close at the player's position, and questionnaire choice. Returning true stops the
 * WebView from loading the URL. Any other URL returns false and loads normally.
 */
package ad.overlay;

import k.c.a.error.AdError;
import k.c.a.error.ErrorCode;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AdWebViewClient extends WebViewClient {

    public final AdOwner controller;

    public AdWebViewClient(AdOwner controller) {
        this.controller = controller;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        try {
            if (url.equals("https://ads.example/click")) {
                ((AdController)controller).click(false);
                return true;
            }

            if (url.equals("https://ads.example/closeDeprecated")) {
                AdController adController = (AdController) controller;
                AdPlayer player = adController.adView.get();
                adController.close(player != null ? player.getCurrentPosition() : 0);
                return true;
            }

            // The text after the choice prefix is parsed as the answer id; for example, a suffix
            // of 3 gives id 3. A missing or non-numeric suffix reports an HTML content error at
            // the player's position and still answers with -1.
            if (url.startsWith("https://ads.example/choice")) {

                int id = -1;

                try {
                    id = Integer.parseInt(
                            url.replace("https://ads.example/choice", "")
                    );

                } catch (Throwable e) {

                    AdController adController = (AdController) controller;

                    AdPlayer player = adController.adView.get();

                    int time = player != null ? player.getCurrentPosition() : 0;

                    AdError error = new AdError(
                            ErrorCode.HTML_CONTENT_ERROR,
                            null,
                            e,
                            null
                    );

                    adController.reportError(error, time);
                }

                ((AdController)controller).onQuestionnaireAnswer(id);

                return true;
            }

            return false;

        } catch (Throwable e) {

            // Any failure, including a null url, is logged, and the URL is treated as handled.
            AdLog.logError(e);
            return true;
        }
    }
}

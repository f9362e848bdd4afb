/*
 * Static helpers that place ad overlay views in a FrameLayout and build those views. showView adds
 * a view marked VISIBLE and fades it in; when a fade-out delay is set, it hands the view to
 * fadeOutAndRemove, which fades it out and then detaches it with removeFromParent on the main
 * looper. The animation helpers (fadeOutAndRemove, showView and cancelAnimation) each cancel a
 * running animation with its listener cleared before doing anything else, so the old animation's
 * end callback does not fire. Other helpers build views and layout params from ad specs, parse
 * lenient color codes, merge consent statuses, keep a persistent random user ID in default shared
 * preferences and wrap an HTTPS connection's socket factory.
 */
package ad.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import k.c.a.error.ScreenOrientation;
import ad.overlay.internal.model.AdGroupTarget;
import ad.overlay.error.config.layout.AdAnimationParams;
import ad.overlay.error.config.layout.AdGravity;
import ad.overlay.error.config.layout.AdSize;
import ad.overlay.error.config.layout.AdViewSpec;
import ad.overlay.error.config.layout.TextSpec;
import ad.overlay.error.config.layout.ViewState;
import ad.overlay.internal.consent.ConsentStatus;
import ad.overlay.error.network.ssl.AdSslSocketFactory;
import ad.overlay.error.widget.AdViewFactory;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ViewUtils {
    // 指定のミリ秒数後にフェードアウトさせて、ビューツリーから表示を削除する
    public static void fadeOutAndRemove(View view, int delayMs) {
        // Tied to the main looper, so the delayed start and the removal both run on the UI thread
        // whatever thread created the handler.
        final Handler handler = new Handler(Looper.getMainLooper());

        final Animation anim;
        Animation oldAnim = view.getAnimation();
        if (oldAnim != null) {
            // Clearing the listener before cancel keeps an earlier fade-out's onAnimationEnd from
            // running and removing the view.
            oldAnim.setAnimationListener(null);
            oldAnim.cancel();
        }
        view.clearAnimation();
        anim = new AlphaAnimation(1f, 0.0f);

        // There is no fillAfter here, since the view leaves the tree once the 100 ms fade ends.
        anim.setDuration(100L);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to a later main-loop turn instead of changing the view
                // tree from inside the animation callback.
                handler.post(new SafeRunnable() {
                    @Override
                    public void runTask() {
                        // フェードアウト完了後にビューツリーから表示を削除
                        ViewUtils.removeFromParent(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A zero delay starts the fade at once on the calling thread. Any other value goes through
        // the main-looper handler.
        if (delayMs == 0) {
            view.startAnimation(anim);
        } else {
            // 指定のミリ秒数後にフェードアウトを開始
            handler.postDelayed(new SafeRunnable() {
                @Override
                public void runTask() {
                    view.startAnimation(anim);
                }
            }, delayMs);
        }
    }

    // 指定のビューをフェードインさせる
    public static void showView(Map<View, ViewState> viewState, View targetView, FrameLayout rootFrame, AdAnimationParams animation) {
        if (targetView == null) {
            return;
        }

        // 既存のアニメーションをキャンセル
        {
            // Cancelling happens before the state lookup, so a view missing from the map or not
            // VISIBLE still loses its running animation.
            Animation oldAnim = targetView.getAnimation();
            if (oldAnim != null) {
                oldAnim.setAnimationListener(null);
                oldAnim.cancel();
            }
            targetView.clearAnimation();
        }

        ViewState s = viewState.get(targetView);
        if (s == null) {
            return;
        }

        // 表示対象の状態の場合のみ処理する
        if (s == ViewState.VISIBLE) {
            // まだツリーに追加されていなければ追加してフェードインする
            if (targetView.getParent() == null) {
                rootFrame.addView(targetView);

                final Animation anim;
                anim = new AlphaAnimation(0.0f, 1f);

                anim.setDuration(100L);
                // fillAfter keeps the end alpha of 1 once the fade-in ends.
                anim.setFillAfter(true);
                targetView.startAnimation(anim);
            }

            // 表示継続ミリ秒数が設定されていれば、一定時間後にフェードアウトしてツリーから削除する
            if (animation != null && animation.fadeOutDelayMs != null) {
                fadeOutAndRemove(targetView, animation.fadeOutDelayMs);
            }
        }
    }

    // 長方形の面積を計算する。bottom >= top, right >= left が前提
    public static int getArea(Rect r) {
        // Example: Rect(10, 20, 110, 70) gives (70 - 20) * (110 - 10) = 5000.
        return (r.bottom - r.top) * (r.right - r.left);
    }

    // カラーコードの頭に # がなくても動く Color.parseColor()
    public static int parseColor(String color) {
        try {
            String s;
            // A null color throws here, and the catch below turns that into black as well.
            if (!color.startsWith("#")) {
                s = "#" + color;
            } else {
                s = color;
            }

            return Color.parseColor(s);
        } catch (Throwable e) {
            // 解釈できないカラーコードは黒にする
            return Color.BLACK;
        }

    }

    // 角丸の背景を作る
    public static GradientDrawable createRoundedDrawable(int backgroundColor) {
        GradientDrawable rv = new GradientDrawable();
        rv.setColor(backgroundColor);
        // The radius is in pixels, with no density scaling.
        rv.setCornerRadius(5);
        return rv;
    }

    /**
     * Height is derived from the box width, not from the root height. With rootWidth 1080, width
     * ratio 0.5 and height ratio 0.5625, the box is 540 by 303, since each step truncates. Only
     * ScreenOrientation.PORTRAIT picks the portrait ratios; every other value, null included,
     * picks the landscape ones.
     */
    public static FrameLayout.LayoutParams createLayoutParams(ScreenOrientation orientation, AdSize size, int rootWidth) {
        int boxWidth;
        int boxHeight;
        if (orientation == ScreenOrientation.PORTRAIT) {
            boxWidth = (int) (rootWidth * size.portraitWidthRatio);
            boxHeight = (int) (boxWidth * size.portraitHeightRatio);
        } else {
            boxWidth = (int) (rootWidth * size.landscapeWidthRatio);
            boxHeight = (int) (boxWidth * size.landscapeHeightRatio);
        }

        return new FrameLayout.LayoutParams(boxWidth, boxHeight);
    }

    public static boolean meetsViewableThreshold(double viewableAmount, double threshold) {
        // A zero or negative threshold means any visible amount counts. For example, 0.01 passes
        // and 0.0 does not.
        if (threshold <= 0.0) {
            return viewableAmount > 0.0;
        } else {
            // threshold > 0
            double v = Math.min(threshold, 0.99);
            return viewableAmount >= v;
        }
    }

    public static ConsentStatus resolveState(ConsentStatus... args) {
        // FORCE_DISABLED wins from any position. Without it, the first status that is not
        // UNSPECIFIED is returned, so argument order sets priority. For example, (UNSPECIFIED, X,
        // Y) gives X. No arguments gives UNSPECIFIED.
        for (ConsentStatus c : args) {
            if (c == ConsentStatus.FORCE_DISABLED) {
                return ConsentStatus.FORCE_DISABLED;
            }
        }
        for (ConsentStatus c : args) {
            if (c != ConsentStatus.UNSPECIFIED) {
                return c;
            }
        }
        return ConsentStatus.UNSPECIFIED;
    }

    // ユーザ ID を返す。なければ生成して共有プリファレンスに保存してから返す
    public static String getUserId(Context context) {
        // The key is fixed, so every call in the app reads and writes the same preference entry.
        String S_USER_ID = "com.five_corp.ad.user.id";

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String existingUserId = sp.getString(S_USER_ID, null);
            if (existingUserId != null) {
                return existingUserId;
            }
        } catch (ClassCastException e) {
            // これは共有プリファレンスに、同じ key で、String 以外のデータが入っていた場合に起きる
            // String 以外のデータを上書きする
        }

        String newUserId = UUID.randomUUID().toString();
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(S_USER_ID, newUserId);
        // apply() writes asynchronously, so the new ID is returned before it is persisted.
        ed.apply();

        return newUserId;
    }

    public static View createView(Context context, AdViewFactory factory, AdViewSpec adViewSpec) {
        // Any type other than TEXT and IMAGE, or a missing text or target, yields null, so
        // callers must handle a null view.
        switch (adViewSpec.type) {
            case TEXT: {
                // テキスト表示
                TextSpec textSpec = adViewSpec.text;
                if (textSpec == null) {
                    return null;
                }
                TextView v = new TextView(context);
                v.setText(textSpec.text);
                v.setTextColor(parseColor(textSpec.textColor));
                GradientDrawable d = ViewUtils.createRoundedDrawable(parseColor(textSpec.backgroundColor));
                // The 1-pixel border reuses the text color, drawn over the rounded background.
                d.setStroke(1, parseColor(textSpec.textColor));
                ViewUtils.setBackgroundCompat(v, d);
                v.setGravity(Gravity.CENTER);

                return v;
            }
            case IMAGE: {
                // ファクトリでビューを生成する
                AdGroupTarget groupTarget = adViewSpec.target;
                if (groupTarget == null) {
                    return null;
                }
                // The IMAGE view comes from the factory, and a null from it is passed back
                // unchanged.
                return factory.createView(context, groupTarget);
            }
            default:
                return null;
        }
    }

    public static void cancelAnimation(View v) {
        // Same cancel sequence as the inline blocks above. The cleared listener stops a pending
        // fade-out from removing the view.
        Animation oldAnim = v.getAnimation();
        if (oldAnim != null) {
            oldAnim.setAnimationListener(null);
            oldAnim.cancel();
        }
        v.clearAnimation();
    }

    public static void removeAllViews(Collection<View> views) {
        // Each view stops animating before it is detached, so no fade callback runs later against
        // a removed view.
        for (View v : views) {
            cancelAnimation(v);
            ViewUtils.removeFromParent(v);
        }
        // The collection is emptied afterwards, so it must be mutable.
        views.clear();
    }

    public static float getElevation(View v) {
        // getZ() is elevation plus translationZ. It needs API 21, so older devices report 0.
        if (Build.VERSION.SDK_INT >= 21) {
            //noinspection AndroidLintNewApi
            return v.getZ();
        } else {
            return 0.0f;
        }
    }

    public static void setBackgroundCompat(View v, Drawable d) {
        // setBackground exists from API 16. Older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(d);
        } else {
            //noinspection deprecation
            v.setBackgroundDrawable(d);
        }
    }

    public static void removeFromParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent p = v.getParent();
        if (p == null) {
            return;
        }
        // A parent that is not a ViewGroup is left as it is, and the view stays attached.
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(v);
        }
    }

    // ビューを配置する
    public static void applyGravity(FrameLayout.LayoutParams layoutParams, AdGravity position) {
        // gravity を設定する
        int gravity;

        // position must be non-null, since a switch on a null enum throws NullPointerException.
        switch (position) {
            case TOP_LEFT: {
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            }
            case TOP_RIGHT: {
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            }
            case BOTTOM_LEFT: {
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            }
            case BOTTOM_RIGHT: {
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            }
            case TOP_CENTER: {
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            }
            case CENTER_LEFT: {
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            }
            case CENTER: {
                gravity = Gravity.CENTER;
                break;
            }
            case CENTER_RIGHT: {
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            }
            case BOTTOM_CENTER: {
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            }
            // NONE also lands here, keeping whatever gravity the params already had.
            default: {
                // それ以外は gravity を変更しない
                return;
            }
        }

        // Only the gravity field changes. Width, height and margins set earlier are kept.
        layoutParams.gravity = gravity;
    }

    // 接続の SSLSocketFactory をラップしたものに差し替える
    public static void applySslSocketFactory(HttpsURLConnection conn) throws NoSuchAlgorithmException {
        // Each call wraps the factory the connection currently holds, so calling twice nests one
        // wrapper inside another. HttpsURLConnection rejects the change once connected, so this
        // must run before connecting.
        SSLSocketFactory original = conn.getSSLSocketFactory();
        conn.setSSLSocketFactory(new AdSslSocketFactory(original));
    }
}

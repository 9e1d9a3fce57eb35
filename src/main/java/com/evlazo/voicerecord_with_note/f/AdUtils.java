package com.evlazo.voicerecord_with_note.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.evlazo.voicerecord_with_note.R;
import com.evlazo.voicerecord_with_note.d.AdClosedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared by the screens: dates, sizes, ads and the links out of the app.
 */
public class AdUtils {

    private static InterstitialAd interstitialAd;

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The container is shown only once an ad loads; views already in it are removed first.
     */
    public static void loadBanner(Activity activity, final LinearLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.add_mov_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                container.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * Returns true when a loaded interstitial is shown, and tells the listener when it is closed;
     * else starts loading one and returns false, so the caller opens its screen at once.
     */
    public static boolean showInterstitial(Activity activity, final AdClosedListener listener) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    listener.onAdClosed();
                }
            });
            interstitialAd.show();
            interstitialAd = null;
            return true;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.ad_unit_id_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return false;
    }

    public static void rateApp(Activity activity) {
        view(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void openFacebookPage(Activity activity) {
        view(activity, activity.getString(R.string.facebook_page_url));
    }

    public static void openMoreApps(Activity activity) {
        view(activity, activity.getString(R.string.more_apps_url));
    }

    /**
     * Loads the banner of the shown screen again.
     */
    public static void refreshAds(Activity activity) {
        loadBanner(activity, (LinearLayout) activity.findViewById(R.id.layout_addview));
    }

    private static void view(Activity activity, String address) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}

/*
 * The static interstitialAd links the two full-screen calls: showFullScreenAd must run first to
 * create and start loading it, and viewNowFullScreenAd shows it only once it reports loaded, doing
 * nothing before then or if it was never created.
 */
package com.example.admin3.photosuit;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ads: a banner in the editor, and a full-screen ad that is loaded ahead and shown when the user
 * leaves or saves.
 */
public class AppUtils {

    /**
     * Shared by every activity; each showFullScreenAd call replaces it with a new ad that has not
     * loaded yet.
     */
    private static InterstitialAd interstitialAd;

    public static void showBannerAd(AdView adView, Context context) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showFullScreenAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void viewNowFullScreenAd(Activity activity) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}

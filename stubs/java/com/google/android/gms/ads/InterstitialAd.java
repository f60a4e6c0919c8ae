/*
 * isLoaded always returns false here, whereas the SDK's ad reports true once a load succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's full-screen ad: nothing reaches a network, so it never loads. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

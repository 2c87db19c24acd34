// Stand-in for the Google Mobile Ads SDK's InterstitialAd: every load fails, reported to the ad
// listener, so the ad never counts as loaded and is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Reported at once inside loadAd, whereas the SDK calls the listener later, once the
            // request completes.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows a loaded ad; with none loaded there is nothing to show. */
    public void show() {
    }
}

// Stand-in for the Google Mobile Ads SDK's AdListener (the ad service is not rebuilt here): the
// callbacks that HomeActivity overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}

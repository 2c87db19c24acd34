// Stand-in for the Google Mobile Ads SDK's AdListener (the ad service is not rebuilt here): the
// callbacks that HomeActivity overrides, under the names that it calls them by.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was loaded. */
    public void c() {
    }
}

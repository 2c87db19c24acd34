// Stand-in for the Google Mobile Ads SDK's banner AdView: an empty View of the banner's size,
// appended to the app bar, that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        // Only stored here. This loadAd never checks that the ad size and unit id are set, as the
        // SDK does before it loads.
        this.adUnitId = adUnitId;
    }

    /** Takes the room of its ad size, as a banner does while no ad has come. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }

    /** There is no ad service: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }

    /** Releases the banner; with no ad service it holds nothing. */
    public void destroy() {
    }
}

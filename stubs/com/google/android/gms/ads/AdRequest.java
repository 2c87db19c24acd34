// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request, since no ad is ever loaded.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code that every load reports: there is no ad service to fill a request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Play services' AppIndex: there is no indexing service here, so starting and
// ending a view report nothing anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * In the library, API is an Api object, and start and end return a PendingResult.
 */
public final class AppIndex {
    /** The API that a GoogleApiClient adds to reach app indexing. */
    public static final String API = "AppIndex.API";
    /** The app-indexing calls. */
    public static final AppIndex AppIndexApi = new AppIndex();

    /** Starts the view of the action's object. */
    public void start(GoogleApiClient client, Action action) {
    }

    /** Ends the view of the action's object. */
    public void end(GoogleApiClient client, Action action) {
    }
}

// Stand-in for Google Play services' GoogleApiClient: connecting only marks the client connected,
// since there is no Play services process to bind to.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<String> apis;
    private boolean connected;

    GoogleApiClient(List<String> apis) {
        this.apis = apis;
    }

    public void connect() {
        // Marks the client connected at once. The library connects asynchronously and reports
        // through connection callbacks.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final List<String> apis = new ArrayList<String>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(String api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}

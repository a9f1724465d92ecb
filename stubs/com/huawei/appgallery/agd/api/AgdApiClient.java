// Stand-in for the maker's app store download SDK class com.huawei.appgallery.agd.api.AgdApiClient:
// the connection to the app store service. None runs here: connect reports onConnectionFailed.
package com.huawei.appgallery.agd.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AgdApiClient {
    private final List<ConnectionCallbacks> callbacks;

    private AgdApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult result);
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public void connect() {
        for (ConnectionCallbacks callback : callbacks) {
            callback.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_UNAVAILABLE,
                "app store service unavailable"));
        }
    }

    public void disconnect() {
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
            return this;
        }

        public AgdApiClient build() {
            return new AgdApiClient(callbacks);
        }
    }
}

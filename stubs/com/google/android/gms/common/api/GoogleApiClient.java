// Stand-in for Google Play services' GoogleApiClient: connects at once, since the APIs it names are
// all served by the stand-ins beside it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    final Context context;
    final List<Api<?>> apis;
    private boolean connected;

    GoogleApiClient(Context context, List<Api<?>> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing here, whereas in Play services this stops the activity from managing the client
     * and disconnects it.
     */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, apis);
            // Connects while building, whereas a client that Play services auto-manages connects
            // when the activity starts.
            if (autoManage)
                client.connect();
            return client;
        }
    }
}

// Stand-in for GCM's GcmListenerService (the push server can't be had): each intent the service is
// started with is a message, handed to onMessageReceived off the main thread, as the push host does.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Bundle data = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
                onMessageReceived(data.getString("from"), data);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

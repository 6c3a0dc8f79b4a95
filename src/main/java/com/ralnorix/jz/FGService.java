/*
 * Service started by AppActivity that registers a receiver for minute time ticks the first time it
 * gets a start command. It asks to be started again whenever it is destroyed. Returning
 * START_REDELIVER_INTENT has the system restart it with the last intent if its process is killed.
 */
package com.ralnorix.jz;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class FGService extends Service {
    /**
     * Stays null until the first onStartCommand and is reset to null after unregistering in
     * onDestroy.
     */
    private TimeTickReceiver timeTickReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("FG","FGService onCreate..");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Passing true also removes any foreground notification.
        this.stopForeground(true);
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        Log.i("FG","FGService onDestroy.");
        Intent intent = new Intent();
        intent.setClass(this, FGService.class);
        // Starts this service again, so stopping it leads to a new instance.
        startService(intent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FG","FGService onStartCommand..");
        registerAction();
        super.onStartCommand(intent, flags, startId);
        return Service.START_REDELIVER_INTENT;
    }

    private void registerAction() {
        // onStartCommand runs on every startService call; this guard keeps the receiver registered
        // only once.
        if (timeTickReceiver != null) {
            return;
        }
        IntentFilter itFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at
        // runtime like this one.
        itFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver,itFilter);
    }
}

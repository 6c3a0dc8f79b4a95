package com.ralnorix.jz;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class FGService extends Service {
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
        this.stopForeground(true);
        Log.i("FG","FGService onDestroy.");
        Intent intent = new Intent();
        intent.setClass(this, FGService.class);
        startService(intent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("FG","FGService onStartCommand..");
        registerAction();
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    private void registerAction() {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(Intent.ACTION_TIME_TICK);
        TimeTickReceiver timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver,itFilter);
    }
}

package com.huawei.vassistant;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Started by every process of the app (ChinaVassistantApp.startRecentService), so the system
 * tells the app when its task is swiped out of the recent tasks.
 */
public class RecentService extends Service {
    private static final String TAG = "RecentService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        VaLog.i(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}

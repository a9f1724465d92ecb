package com.huawei.vassistant.startup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Starts the assistant for a caller that starts this service instead of opening VAssistantActivity:
 * the start intent goes to the start manager as the activity's does.
 */
public class BaseStartAssistantService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StartAssistantManager().handleStartIntent(this, intent);
        return START_NOT_STICKY;
    }
}

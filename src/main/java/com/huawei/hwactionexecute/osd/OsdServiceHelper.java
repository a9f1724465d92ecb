package com.huawei.hwactionexecute.osd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.voice.match.util.VoiceLogUtil;
import com.osdserver.IOSDService;

/**
 * osdService is null until onServiceConnected and is reset on disconnect, so brightness and volume
 * calls need a live connection.
 */
public class OsdServiceHelper {
    public static final String TAG = OsdServiceHelper.class.getSimpleName();

    public IOSDService osdService = null;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            osdService = IOSDService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            osdService = null;
        }
    };

    public IOSDService getOsdService() {
        return osdService;
    }

    public void bindOsdService(Context context) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.osdserver", "com.osdserver.OSDService");
        intent.setComponent(componentName);
        // Binds through the application context so the binding outlives the calling component.
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Steps brightness by 20, clamped to 0..100: 15 becomes -5, which sets 0. Returns the
     * service's result, or this method's own error code on RemoteException.
     */
    public int decreaseBrightness() {
        try {
            int currBright = osdService.osdGetBright() - 20;
            if (currBright <= 0) {
                return osdService.osdSetBright(0);
            }
            if (currBright >= 100) {
                return osdService.osdSetBright(100);
            }
            return osdService.osdSetBright(currBright);
        } catch (RemoteException e) {
            VoiceLogUtil.logError(TAG, e.toString());
            return -902;
        }
    }

    public int increaseBrightness() {
        try {
            int currBright = osdService.osdGetBright() + 20;
            if (currBright <= 0) {
                return osdService.osdSetBright(0);
            }
            if (currBright >= 100) {
                return osdService.osdSetBright(100);
            }
            return osdService.osdSetBright(currBright);
        } catch (RemoteException e) {
            VoiceLogUtil.logError(TAG, e.toString());
            return -901;
        }
    }

    /**
     * Steps volume by 25, clamped to 0..100: 90 becomes 115, which sets 100.
     */
    public int decreaseVolume() {
        try {
            int currVolume = osdService.osdGetVolume() - 25;
            if (currVolume <= 0) {
                return osdService.osdSetVolume(0);
            }
            if (currVolume >= 100) {
                return osdService.osdSetVolume(100);
            }
            return osdService.osdSetVolume(currVolume);
        } catch (RemoteException e) {
            VoiceLogUtil.logError(TAG, e.toString());
            return -904;
        }
    }

    public int increaseVolume() {
        try {
            int currVolume = osdService.osdGetVolume() + 25;
            if (currVolume <= 0) {
                return osdService.osdSetVolume(0);
            }
            if (currVolume >= 100) {
                return osdService.osdSetVolume(100);
            }
            return osdService.osdSetVolume(currVolume);
        } catch (RemoteException e) {
            VoiceLogUtil.logError(TAG, e.toString());
            return -903;
        }
    }
}

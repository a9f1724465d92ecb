/*
 * Connects the app to an external content provider and to its change broadcasts. Reads and writes
 * both go through getBundle. It builds a URI ending in the numeric data key and runs a provider
 * query, and the cursor's extras become the result. init stores the context that getBundle and
 * doQuery read, and it registers AamDataReceiver on the main looper. The receiver reads a data key
 * and an event key from each broadcast and passes the extras to the composite listeners in the
 * shared map. destroy clears that map and unregisters the receiver.
 */
package com.huawei.audiodevicekit.aamsdk.manager;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.audiodevicekit.aamsdk.listener.AudioDataCompositeListener;
import com.huawei.audiodevicekit.aamsdk.listener.IAudioDataListener;
import com.huawei.audiodevicekit.aamsdk.listener.IAudioDataManager;
import com.huawei.audiodevicekit.aamsdk.utils.AamSdkUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioDataManager implements IAudioDataManager {
    private static final String TAG = "AudioDataManager";

    private static final String URI_BASE_AUDIO_DATA = "content://com.huawei.audioaccessorymanager.provider.AudioDataProvider";

    private static final String KEY_PARAMS = "params";

    private static final String KEY_VALUES = "values";

    /**
     * A request bundle's string under this key becomes the selection argument of the provider
     * query.
     */
    private static final String KEY_EXTERNAL_COND = "mac";

    private static final String ACTION_AAM_DATA_CHANGE =
            "com.huawei.audioaccessorymanager.audiobroadcast.AAM_DATA_CHANGE";

    private static final String KEY_DATA_KEY = "dataKey";

    private static final String KEY_EVENT_KEY = "eventKey";

    /**
     * Passed as the broadcast permission to registerReceiver, so only broadcasts from senders
     * holding it reach AamDataReceiver.
     */
    private static final String PERMISSION_BIND_AUDIO_INFO_PROVIDER =
            "com.huawei.audioaccessorymanager.permission.ACCESS_BIND_AUDIO_INFO_PROVIDER";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    public static volatile AudioDataManager instance;

    /**
     * Keyed by caller tag: registering an existing tag replaces its listener, and destroy empties
     * the whole map.
     */
    public final ConcurrentHashMap<String, AudioDataCompositeListener> listeners = new ConcurrentHashMap<>();

    public Context context;
    public AamDataReceiver receiver;
    public AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 应用程序应该只获取一个单实例AudioDataManager对象
     *
     * @return AudioDataManager单实例对象
     */
    public static AudioDataManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check stops
        // two racing threads from each creating one.
        if (instance == null) {
            synchronized (AudioDataManager.class) {
                if (instance == null) {
                    instance = new AudioDataManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // A later call, even with another context, is ignored until destroy resets the flag.
        if (initialized.get()) {
            return;
        }

        this.context = context;
        initialized.set(true);
        Log.i(TAG, "init");
        if (this.receiver == null) {
            Log.i(TAG, "registerReceiver");
            this.receiver = new AamDataReceiver();
            IntentFilter dataChangeFilter = new IntentFilter();
            dataChangeFilter.addAction(ACTION_AAM_DATA_CHANGE);
            // The handler makes onReceive run on the main thread, so listener callbacks and any
            // refresh query in dispatchToListeners run there too.
            context.registerReceiver(this.receiver, dataChangeFilter, PERMISSION_BIND_AUDIO_INFO_PROVIDER,
                      new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void destroy() {
        if (!initialized.get()) {
            return;
        }

        initialized.set(false);
        Log.i(TAG, "destroy");
        // Components that registered listeners must register again after a later init, because
        // none survive destroy.
        this.listeners.clear();
        if (this.receiver != null) {
            Log.i(TAG, "unregisterReceiver");
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    public void registerAamDataListener(String tag, AudioDataCompositeListener listener) {
        Log.i(TAG, "registerAamDataListener");
        listeners.put(tag, listener);
    }

    @Override
    public void unregisterAamDataListener(String tag) {
        Log.i(TAG, "unregisterAamDataListener");
        listeners.remove(tag);
    }

    @Override
    public Bundle queryAamData(int dataKey) {
        Log.i(TAG, "queryAamData | dataKey = " + dataKey);
        // An empty request makes getBundle pass null projection, selection and selection
        // arguments.
        return queryAamData(dataKey, new Bundle());
    }

    @Override
    public Bundle queryAamData(int dataKey, Bundle data) {
        Log.i(TAG, "queryAamData withData | dataKey = " + dataKey);
        return getBundle(dataKey, data, "queryAamData");
    }

    @Override
    public Bundle setAamData(int dataKey, Bundle data) {
        Log.i(TAG, "setAamData withData | dataKey = " + dataKey);
        // Writes take the same query path as reads; only the type label sent to the provider
        // differs.
        return getBundle(dataKey, data, "setAamData");
    }

    public final Bundle getBundle(int dataKey, Bundle data, String type) {
        // Before init, or when Bluetooth is off, callers get an empty bundle rather than null.
        if (context == null) {
            Log.e(TAG, "getBundle | dataKey = " + dataKey + " context null return empty");
            return new Bundle();
        }

        if (!AamSdkUtils.isBluetoothEnabled(context)) {
            Log.e(TAG, "getBundle | dataKey = " + dataKey + " btEnable false return empty");
            return new Bundle();
        }

        Log.i(TAG, "getBundle | dataKey = " + dataKey + " | type:" + type);
        if (data == null) {
            data = new Bundle();
        }

        // For example, data key 6002 gives the base URI followed by "/6002".
        Uri uri = Uri.parse(URI_BASE_AUDIO_DATA + "/" + dataKey);

        // The params array becomes the projection, the mac string the selection, and the values
        // array the selection arguments. The type label goes in the sort-order slot.
        return doQuery(uri, data.getStringArray(KEY_PARAMS), data
                .getString(KEY_EXTERNAL_COND), data.getStringArray(KEY_VALUES), type);
    }

    public final Bundle doQuery(final Uri uri, final String[] projection, final String selection,
                                final String[] selectionArgs, final String sortOrder) {
        Bundle extras;
        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        try {
            // An unstable client reports a dying provider process as DeadObjectException and does
            // not take the calling process down with it.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                cursor = contentProviderClient.query(uri, projection, selection, selectionArgs, sortOrder);
                // The provider answers through the cursor's extras bundle; the cursor's rows are
                // never read.
                extras = (cursor != null) ? cursor.getExtras() : new Bundle();
            } else {
                Log.w(TAG, "doQuery contentProviderClient is null");
                extras = new Bundle();
            }
        } catch (DeadObjectException e) {
            Log.w(TAG, "doQuery DeadObjectException");
            extras = new Bundle();
        } catch (RemoteException e) {
            Log.w(TAG, "doQuery RemoteException");
            extras = new Bundle();
        } finally {
            // Both resources are closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }

        return extras;
    }

    // 广播接收器
    public class AamDataReceiver extends BroadcastReceiver {
        /**
         * Iterates the map's weakly consistent view, so listeners added or removed during dispatch
         * may or may not be called. A listener marked for refresh gets a fresh provider query,
         * using the broadcast's extras as the request bundle. Every other listener gets those
         * extras directly.
         */
        public final void dispatchToListeners(int dataKey, int eventKey, Bundle intentBundle) {
            Collection<AudioDataCompositeListener> values = listeners.values();
            for (AudioDataCompositeListener listener : values) {
                if (listener == null || !listener.matches(dataKey, eventKey)) {
                    continue;
                }
                IAudioDataListener iAudioDataListener = listener.getListener();
                if (iAudioDataListener == null) {
                    continue;
                }

                Bundle localData;
                if (listener.isNeedRefresh()) {
                    localData = getBundle(dataKey, intentBundle, "refreshAamData");
                } else {
                    localData = intentBundle;
                }

                // Extras can be null when the broadcast carried none or failed to unparcel, so the
                // callback always receives a bundle.
                localData = (localData == null) ? new Bundle() : localData;
                Log.i(TAG, "AamDataReceiver dealReceive dataKey = " + dataKey + " | eventKey = " + eventKey);
                iAudioDataListener.onAamDataReport(dataKey, eventKey, localData);
            }
        }

        /**
         * Returns -1 for a null intent, a missing key or extras that fail to unparcel, so callers
         * can test one sentinel.
         */
        public final int safeGetInt(Intent intent, String intentKey) {
            if (intent == null) {
                return -1;
            }
            try {
                return intent.getIntExtra(intentKey, -1);
            } catch (BadParcelableException e) {
                return -1;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int dataKey = 0;

            try {
                dataKey = safeGetInt(intent, KEY_DATA_KEY);
            } catch (BadParcelableException e) {
                Log.e(TAG, "AamDataReceiver BadParcelableException 1");
            }

            // Broadcasts without a usable data key are dropped. A missing event key still
            // dispatches, with -1.
            if (dataKey <= -1) {
                return;
            }

            int eventKey = safeGetInt(intent, KEY_EVENT_KEY);
            Bundle intentBundle = null;

            try {
                // Stays null if unparcelling fails; dispatchToListeners then handles the null.
                intentBundle = intent.getExtras();
            } catch (BadParcelableException exception) {
                Log.e(TAG, "AamDataReceiver BadParcelableException 3");
            }

            Log.i(TAG, "AamDataReceiver onReceive dataKey = " + dataKey + " | eventKey = " + eventKey);
            dispatchToListeners(dataKey, eventKey, intentBundle);
        }
    }
}

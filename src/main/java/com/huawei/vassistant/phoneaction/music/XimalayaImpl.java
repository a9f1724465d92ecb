/*
 * Controls the Ximalaya audio app through its bound control service. init checks that the app is
 * installed and recent enough, then binds, and the connection handshake reports the outcome
 * through the callback field shared with MusicServiceManager. Play, pause, next and previous use a
 * blocking execute call whose reply code is mapped to a MusicResultCode. History playback sends an
 * async search whose reply arrives in apiCallback and opens the first album by deeplink. Commands
 * need a connected control api, and without one they report an error.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.SongItem;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmApiCallback;
import com.ximalaya.ting.android.host.service.xmcontrolapi.IXmControlApi;

import java.util.Optional;

/**
 * Audio book Implementation
 *
 */
public class XimalayaImpl extends MusicServiceManager {
    private static final String TAG = "XimalayaImpl";
    private static final String XIMALAYA_PACKAGE = "com.ximalaya.ting.android";
    /**
     * The same object is passed to bindService and to the unbind helper so the two calls match.
     */
    public ServiceConnection serviceConnection = null;
    /**
     * Null until onServiceConnected gets a successful init handshake; cleared again on a failed
     * handshake or in destroy.
     */
    public IXmControlApi xmControlApi;
    public IXmApiCallback apiCallback;

    {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                VaLog.d(TAG, "onServiceConnected");
                xmControlApi = IXmControlApi.Stub.asInterface(iBinder);
                MusicResultCode resultCode = MusicResultCode.OK;
                try {
                    // The handshake counts as failed when the reply bundle is invalid or its
                    // verifyResult flag is not true; a RemoteException is treated the same way.
                    Bundle result = xmControlApi.init();
                    if (isResultFailed(result)) {
                        resultCode = MusicResultCode.RESULT_CODE_OTHER_ERROR;
                    }
                } catch (RemoteException e) {
                    VaLog.error(TAG, "init exception: {}", e.getClass());
                    resultCode = MusicResultCode.RESULT_CODE_OTHER_ERROR;
                }
                // On failure the connection is dropped and bound is cleared, so a later init binds
                // again instead of reporting OK at once.
                if (resultCode != MusicResultCode.OK) {
                    xmControlApi = null;
                    unbindXimalayaService();
                    bound = false;
                }
                // The callback stored by init gets the handshake result here, because bindService
                // only says whether binding started.
                if (callback != null) {
                    callback.callback(resultCode, new Bundle());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                VaLog.d(TAG, "onServiceDisconnected");
                unbindXimalayaService();
                // Clearing bound lets the next init call bind again.
                bound = false;
            }
        };

        apiCallback = new IXmApiCallback.Stub() {
            @Override
            public void onReturn(Bundle bundle) throws RemoteException {
                if (!SecureIntentUtil.isValidBundle(bundle)) {
                    return;
                }
                long[] albumIds;
                try {
                    // getLongArray is guarded against ArrayIndexOutOfBoundsException, which is
                    // handled like a missing array.
                    albumIds = bundle.getLongArray("searchHistoryResult");
                } catch (ArrayIndexOutOfBoundsException e) {
                    albumIds = null;
                    VaLog.error(TAG, "mXmApiCallback ArrayIndexOutOfBoundsException");
                }

                VaLog.verbose(TAG, "onReturn: {}", bundle);
                MusicResultCode resultCode = MusicResultCode.OK;
                if (albumIds == null || albumIds.length == 0) {
                    resultCode = MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
                } else {
                    startDeeplink("iting://open?msg_type=29&album_id=" + albumIds[0]
                            + "&ignore_request_focus=true", XIMALAYA_PACKAGE, false);
                }
                if (callback != null) {
                    callback.callback(resultCode, new Bundle());
                }
            }
        };
    }
    /**
     * Set from the bindService result and cleared by a failed handshake, a disconnect or destroy;
     * init uses it to skip rebinding.
     */
    public boolean bound = false;
    private static final String XIMALAYA_ACTION = "com.ximalaya.ting.android.xiaoai.controll.action";

    public XimalayaImpl(Context context) {
        super(context);
    }

    @Override
    public void init(Callback callback) {
        VaLog.d(TAG, "init");
        if (callback == null) {
            return;
        }

        // The checks run in order and each stops with its own code: app missing, version code
        // below 268, then already bound, which answers OK at once.
        if (!PackageUtil.isAppInstalled2(mContext, XIMALAYA_PACKAGE)) {
            callback.callback(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, new Bundle());
            return;
        }

        final long minVersionCode = 268;
        if (PackageUtil.getAppLongVersionCode2(mContext, XIMALAYA_PACKAGE) < minVersionCode) {
            callback.callback(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, new Bundle());
            return;
        }
        if (bound) {
            callback.callback(MusicResultCode.OK, new Bundle());
            return;
        }
        // The callback is stored before binding because the handshake result arrives later in
        // onServiceConnected; if bindService returns false, the error is reported here and nothing
        // more follows.
        this.callback = callback;
        bound = bindXimalayaService();
        if (!bound) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        VaLog.d(TAG, "destroy");
        // The api is cleared first, so later commands find no connection and report an error.
        xmControlApi = null;
        if (bound) {
            unbindXimalayaService();
            bound = false;
        }
    }

    @Override
    public void playMusic(Callback callback) {
        executeAndCallback("play", callback);
    }

    @Override
    public void playMusic(SongItem song, Callback callback) {
        // callback must be non-null here, because it is called without a check.
        callback.callback(MusicResultCode.RESULT_CODE_UNSUPPORT, new Bundle());
    }

    @Override
    public void pauseMusic(Callback callback) {
        executeAndCallback("pause", callback);
    }

    @Override
    public void playNextMusic(Callback callback) {
        executeAndCallback("playNext", callback);
    }

    @Override
    public void playPreviousMusic(Callback callback) {
        executeAndCallback("playPre", callback);
    }

    private void executeAndCallback(String action, Callback callback) {
        Bundle bundle = executeAction(action, new Bundle());
        // A reply without "ret" counts as 0, which is success; the empty reply of a failed call is
        // an error.
        int errorCode = SecureIntentUtil.safeGetIntWithDefault(bundle, "ret", 0);
        MusicResultCode resultCode = bundle.isEmpty() ? MusicResultCode.RESULT_CODE_OTHER_ERROR
                : toResultCode(errorCode);
        VaLog.d(TAG, "result:{}, error code:{}", bundle, errorCode);

        if (callback != null) {
            callback.callback(resultCode, new Bundle());
        }
        // Only a non-zero ret is reported as a fault event, together with the reply's msg text. An
        // empty reply maps to an error but reads as code 0, so it is not reported. Example: ret 2
        // calls back USER_LOGIN_REQUIRED and reports code "2".
        if (errorCode != 0) {
            String message = SecureIntentUtil.safeGetStringWithDefault(bundle, "msg", "");
            FaultEventReportAbility.getInstance().reportCommandIntent(
                XIMALAYA_PACKAGE, String.valueOf(errorCode), message);
        }
    }

    @Override
    public void playSearchList(MusicCardData musicInfo, String playCategory, Callback callback) {
        if (callback == null) {
            return;
        }
        if (musicInfo == null) {
            // A null musicInfo is answered with a null bundle, unlike the other error paths in
            // this method.
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, null);
            return;
        }
        if ("history".equals(playCategory)) {
            // Only a non-empty album id list reaches playHistory, which stores this callback in
            // the shared field and reports later from apiCallback.
            Optional.of(musicInfo).map(MusicCardData::getAlbumIdList).filter(list -> list.length > 0)
                    .ifPresent(list -> playHistory(callback, list));
            // If the field does not hold this callback, playHistory was not reached, meaning no
            // album ids were present.
            if (this.callback != callback) {
                callback.callback(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND, new Bundle());
            }
            return;
        }
        String deeplink = musicInfo.getDirectiveUrl();
        if (TextUtils.isEmpty(deeplink)) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, null);
            return;
        }
        // The flag is joined with '&', so the directive URL must already carry a query. OK is
        // reported as soon as the deeplink starts, without waiting for playback.
        deeplink += "&ignore_request_focus=true";
        startDeeplink(deeplink, XIMALAYA_PACKAGE, false);
        callback.callback(MusicResultCode.OK, new Bundle());
    }

    public final boolean bindXimalayaService() {
        VaLog.d(TAG, "bindXimalayaService");
        Intent intent = new Intent(XIMALAYA_ACTION);
        intent.setPackage(XIMALAYA_PACKAGE);
        // The service is started in the foreground before binding, and the package is set so the
        // action resolves only inside the Ximalaya app.
        mContext.startForegroundService(intent);
        return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void unbindXimalayaService() {
        VaLog.d(TAG, "unbindXimalayaService");
        AmsUtil.unbindServiceSafely(mContext, serviceConnection);
    }

    // Maps the error code returned by the Ximalaya control api to a result code
    private MusicResultCode toResultCode(int errorCode) {
        // Codes 5, 6 and any other unlisted value, including negatives, fall through to
        // RESULT_CODE_OTHER_ERROR.
        switch (errorCode) {
            case 0:
                return MusicResultCode.OK;
            case 1:
                return MusicResultCode.RESULT_CODE_UNSUPPORT;
            case 2:
                return MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED;
            case 3:
                return MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND;
            case 4:
                return MusicResultCode.RESULT_CODE_NETWORK_REQUIRED;
            case 7:
                return MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET;
            default:
                break;
        }
        return MusicResultCode.RESULT_CODE_OTHER_ERROR;
    }

    private Bundle executeAction(String action, Bundle params) {
        VaLog.d(TAG, "execute, action:{}, api:{}", action, xmControlApi);
        // With no connected api an empty Bundle comes back, which executeAndCallback turns into
        // RESULT_CODE_OTHER_ERROR.
        return Optional.ofNullable(xmControlApi)
                .map(api -> executeSync(action, params, api))
                .orElse(new Bundle());
    }

    public final void executeAsync(String action, Bundle params, IXmApiCallback callback) {
        VaLog.d(TAG, "executeAsync, action:{}, api:{}", action, xmControlApi);
        // With no connected api nothing is sent, and the given callback never hears back.
        Optional.ofNullable(xmControlApi).ifPresent(api -> executeAsyncCall(action, params, callback, api));
    }

    public static boolean isResultFailed(Bundle bundle) {
        if (!SecureIntentUtil.isValidBundle(bundle)) {
            return true;
        }
        // Only a valid bundle whose verifyResult reads true counts as success.
        return !SecureIntentUtil.safeGetBoolean(bundle, "verifyResult");
    }

    public static Bundle executeSync(String action, Bundle args, IXmControlApi xmControlApi) {
        Bundle bundle = new Bundle();
        try {
            Bundle tempBundle = xmControlApi.execute(action, args);
            // An invalid reply and a RemoteException both leave the fresh empty Bundle, so callers
            // never get null.
            if (SecureIntentUtil.isValidBundle(tempBundle)) {
                bundle = tempBundle;
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "execute: {}", e.getClass());
        }
        return bundle;
    }

    public static void executeAsyncCall(String action, Bundle args, IXmApiCallback callback, IXmControlApi xmControlApi) {
        try {
            xmControlApi.executeAsync(action, args, callback);
        } catch (RemoteException e) {
            VaLog.error(TAG, "executeAsync: {}", e.getClass());
        }
    }

    public final void searchAndPlayAlbums(String[] albumIds, Callback callback) {
        // callback must be non-null here; a null or empty id list is answered at once.
        if (albumIds == null || albumIds.length == 0) {
            callback.callback(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND, new Bundle());
            return;
        }
        long[] longAlbumIdList = convertToLongArray(albumIds);
        final Bundle bundle = new Bundle();
        bundle.putLongArray("albumIds", longAlbumIdList);
        bundle.putBoolean("hasSearchResultToPlay", false);
        // The callback is stored before the api check, so it replaces the one init stored even
        // when the call fails right away.
        this.callback = callback;
        if (xmControlApi == null) {
            callback.callback(MusicResultCode.RESULT_CODE_OTHER_ERROR, new Bundle());
            return;
        }
        // The reply comes back asynchronously in apiCallback.onReturn, which reports to the
        // callback stored just above.
        executeAsync("searchPlayHistory", bundle, apiCallback);
    }

    public final void playHistory(Callback callback, String[] historyAlbums) {
        searchAndPlayAlbums(historyAlbums, callback);
    }

    public final long[] convertToLongArray(String[] originString) {
        long[] result = new long[originString.length];
        for (int index = 0; index < originString.length; index++) {
            try {
                // An id that does not parse stays 0 in the result, so ["12", "x"] becomes [12, 0].
                result[index] = Long.parseLong(originString[index]);
                VaLog.verbose(TAG, "index: {}, albumId: {}", index, result[index]);
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "convertStringToLong error: {}", e.getClass());
            }
        }
        return result;
    }
}

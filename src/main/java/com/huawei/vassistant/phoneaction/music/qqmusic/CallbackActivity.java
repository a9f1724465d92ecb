/*
 * Receives a URI callback from the music app and closes itself at once. It handles the callback
 * only when SignatureUtils confirms the invoking app's signing fingerprint. onCreate runs that
 * check, and processSchemeInfos reads the cmd and ret query parameters from the intent's data URI.
 * A verify result is forwarded inside the process as a local broadcast carrying ret, and the
 * activity keeps no state between launches.
 */
package com.huawei.vassistant.phoneaction.music.qqmusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;

/**
 * qq音乐回调ActivityInvoker
 *
 */
public class CallbackActivity extends SafeActivity {
    private static final String TAG = "CallbackActivity";

    private static final String PARAM_KEY_CMD = "cmd";
    private static final String PARAM_KEY_RETURN_VALUE = "ret";
    private static final String CMD_OPEN = "open";
    private static final String CMD_VERIFY = "verify";
    private static final String CALLBACK_VERIFY_NOTIFY = "callback_verify_notify";

    /*
     * 调用方签名指纹
     */
    private static final String QQ_MUSIC_HANDLER_VERIFY_FINGER =
        "BF3DB8C6CBBF11104EB62FC20E9DFB27B37445D84BDB529241ED498B0044FA1E";

    /**
     * Calls finish whether or not the caller passes the check, so a launch from an unverified app
     * only logs the check result and does nothing else.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        boolean isInvokerChecked =
            SignatureUtils.isActivityInvokerChecked(this, QQ_MUSIC_HANDLER_VERIFY_FINGER);
        VaLog.error(TAG, "is ActivityInvokerChecked : {}", isInvokerChecked);
        if (isInvokerChecked) {
            processSchemeInfos();
        }
        finish();
    }

    /**
     * Calls finish again before the superclass resume so the activity does not stay on screen if
     * it is resumed.
     */
    @Override
    public void onResume() {
        finish();
        super.onResume();
        VaLog.debug(TAG, "onResume begin");
    }

    /**
     * Returns without action when the intent, its data URI or the cmd parameter is missing or
     * empty. ret is read only after cmd is known to be non-empty, and an unknown cmd is only
     * logged together with ret.
     */
    public final void processSchemeInfos() {
        Intent schemeIntent = getIntent();
        if (schemeIntent == null) {
            VaLog.debug(TAG, "intent is null");
            return;
        }
        Uri uri = schemeIntent.getData();
        if (uri == null) {
            VaLog.debug(TAG, "uri is null");
            return;
        }
        VaLog.debug(TAG, "uri: {}", uri);
        try {
            String cmd = SafeUri.getQueryParameter(uri, PARAM_KEY_CMD);
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            String returnValue = SafeUri.getQueryParameter(uri, PARAM_KEY_RETURN_VALUE);
            switch (cmd) {
                case CMD_OPEN:
                    VaLog.debug(TAG, "ret:{}", returnValue);
                    break;
                // Receivers registered with LocalBroadcastManager for the callback_verify_notify
                // action get ret under the same "ret" extra key as in the URI.
                case CMD_VERIFY:
                    Intent intent = new Intent(CALLBACK_VERIFY_NOTIFY);
                    intent.putExtra(PARAM_KEY_RETURN_VALUE, returnValue);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    break;
                default:
                    VaLog.error(TAG, "cmd:{} ret:{}", cmd, returnValue);
                    break;
            }
        } catch (UnsupportedOperationException e) {
            VaLog.error(TAG, "processSchemeInfos UnsupportedOperationException");
        }
    }
}

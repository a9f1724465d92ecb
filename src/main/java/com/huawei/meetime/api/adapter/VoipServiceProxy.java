/*
 * Mirrors most methods of the other adapter in this package, minus startMainActivity and
 * startPlaceCall. Each intent is pointed at a different fixed package, and several class paths
 * differ. Service starts, the bind and the status reads use the context kept since construction.
 * Activity launches use the caller's context or fragment, forwarding "toast_id" and
 * "toast_duration" extras that default to -1. No other state is shared between calls.
 */
package com.huawei.meetime.api.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.huawei.meetime.api.helper.CaasActivityHelper;
import com.huawei.meetime.api.helper.CaasHelper;
import com.huawei.meetime.api.helper.CaasServiceHelper;

/**
 * api adapter implement of the voip service apk.
 *
 */
public class VoipServiceProxy {
    private static final String TAG = "VoipServiceProxy";

    /**
     * Read only by the bind, the two status lookups and the three service starters; activity
     * launches take their own context or fragment.
     */
    private Context mContext;

    public VoipServiceProxy(Context context) {
        mContext = context;
    }

    /**
     * Uses the same action string as the other adapter but restricts resolution to this package,
     * so only that package's service can answer; a null connection returns false before any intent
     * is built.
     */
    public boolean bindHiCallService(ServiceConnection conn) {
        if (conn == null) {
            Log.e(TAG, "bindHiCallService fail, connection is null.");
            return false;
        }
        Intent intent = new Intent();
        intent.setPackage("com.huawei.hwvoipservice");
        intent.setAction("com.huawei.hwvoipservice.IHwVoipManager");
        return CaasServiceHelper.bindService(mContext, intent, conn);
    }

    /**
     * Identical call to the other adapter's, with the same URI and helper, so both return whatever
     * that URI holds for the given context.
     */
    public boolean isCaasEnable() {
        return CaasHelper.getHiCallEnableState(mContext, CaasHelper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * Login flag from the same URI as isCaasEnable; each call queries afresh.
     */
    public boolean isCaasLogin() {
        return CaasHelper.getHiCallLoginState(mContext, CaasHelper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * Retargets the caller's intent in place to the auto-register service and starts it with the
     * stored context; a null intent is logged and ignored.
     */
    public void startAutoRegisterService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startAutoRegisterService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startAutoRegisterService");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.login.AutoRegisterJobIntentService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * Needs both context and intent; the intent is retargeted, and its toast extras, -1 when
     * absent, go to the helper with the launch.
     */
    public void startAutoBindPhoneNumberActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startAutoBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startAutoBindPhoneNumberActivity");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice",
                        "com.huawei.hwvoipservice.login.HiCallAutoBindPhoneNumberActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startAutoBindPhoneNumberActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Same shape as the auto-bind launcher but with a different target class and no info log
     * before launching.
     */
    public void startBindPhoneNumberActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice",
                        "com.huawei.hwvoipservice.login.HiCallBootBindPhoneNumberActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startBindPhoneNumberActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * For-result launch of the enable screen; this Context overload calls the helper signature
     * that takes no failure message.
     */
    public void startCaasEnableActivityForResult(Context content, Intent intent, int requestCode) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivityForResult(
                content,
                intent,
                requestCode,
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * For-result launch of the privacy check screen; unlike the enable launcher above, it passes a
     * failure message along with requestCode and the toast extras.
     */
    public void startCheckPrivacyActivityForResult(Context content, Intent intent, int requestCode) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.privacy.VoipCheckPrivacyActivity"));
        CaasActivityHelper.startActivityForResult(
                content,
                intent,
                requestCode,
                "startCheckPrivacyActivityForResult failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Opens the privacy information screen with a plain launch; no request code is involved.
     */
    public void startPrivacyActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startPrivacyActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPrivacyActivity");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.privacy.PrivacyAboutActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startPrivacyActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Same enable screen as startCaasEnableActivityForResult, started without a request code.
     */
    public void startCaasEnableActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivity");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startCaasEnableActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Opens the account settings screen; a null context or intent ends the call after one error
     * log.
     */
    public void startCaasSettingActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCaasSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasSettingActivity");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.login.HiCallAccountSettingsActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startCaasSettingActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * The class name sits outside this package's own namespace; ComponentName still looks it up
     * inside the package named first.
     */
    public void startBoardMessageActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startBoardMessageActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startBoardMessageActivity");
        intent.setComponent(
                new ComponentName("com.huawei.hwvoipservice", "com.huawei.hiim.ui.ComposeMessageActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startBoardMessageActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Call reminder launch; its class path differs from the other adapter's, so a change to one
     * target does not carry over to the other.
     */
    public void startCallReminderActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCallReminderActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCallReminderActivity");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice",
                        "com.huawei.hwvoipservice.contacts.callreminder.CallReminderActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startCallReminderActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Photo setting launch with the usual null checks and forwarded toast extras.
     */
    public void startPhotoSettingActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startPhotoSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPhotoSettingActivity");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.contacts.PhotoSettingActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startPhotoSettingActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Starts the call manager service with the stored context after retargeting the caller's
     * intent.
     */
    public void startCallManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startCallManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startCallManagerService");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.HiCallManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * Same flow as startCallManagerService, with only the target class changed.
     */
    public void startDeviceManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startDeviceManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startDeviceManagerService");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice",
                        "com.huawei.hwvoipservice.contacts.devicemanager.HiCallDeviceManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * Fragment overload of the enable launcher: same target and extras, plus a failure message,
     * with the fragment handed to the helper in place of a context.
     */
    public void startCaasEnableActivityForResult(Fragment content, Intent intent, int requestCode) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivityForResult(
                content,
                intent,
                requestCode,
                "startCaasEnableActivityForResult failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * Fragment overload of the privacy check, with the same target class and extras as the Context
     * version above.
     */
    public void startCheckPrivacyActivityForResult(Fragment content, Intent intent, int requestCode) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.hwvoipservice", "com.huawei.hwvoipservice.privacy.VoipCheckPrivacyActivity"));
        CaasActivityHelper.startActivityForResult(
                content,
                intent,
                requestCode,
                "startCheckPrivacyActivityForResult failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }
}

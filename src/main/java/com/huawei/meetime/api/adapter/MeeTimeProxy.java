/*
 * Launches screens and services of one fixed external package and reports its status flags. Each
 * caller-supplied intent gets an explicit component inside that package and is handed to the
 * helper classes. Service starts, the bind and the two status queries use the context kept since
 * construction. Activity launches use the context or fragment passed in with each call, and
 * forward the intent's "toast_id" and "toast_duration" int extras, each -1 when absent. The
 * methods share no state besides that context, so they can be called in any order.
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
 * api adapter implement of the MeeTime apk.
 *
 */
public class MeeTimeProxy {
    /**
     * Log tag for every message in this class, and also the third argument to
     * CaasServiceHelper.startService.
     */
    private static final String TAG = "MeeTimeProxy";

    /**
     * Used for every service start, the bind and both status lookups; no activity launch reads it,
     * since each of those takes its own context or fragment.
     */
    private Context mContext;

    /**
     * Stored as given without a null check; the per-call null checks below cover only the
     * arguments passed to each method, not this field.
     */
    public MeeTimeProxy(Context context) {
        mContext = context;
    }

    /**
     * Bind voip service.
     *
     * @return true if bind success, or false
     */
    public boolean bindHiCallService(ServiceConnection conn) {
        // A null connection returns false before any intent is built, so the helper is never
        // called in that case.
        if (conn == null) {
            Log.e(TAG, "bindHiCallService fail, connection is null.");
            return false;
        }
        Intent intent = new Intent();
        // Limiting the intent to one package lets it be used for a bind, since Android rejects
        // fully implicit intents for bindService on current releases.
        intent.setPackage("com.huawei.meetime");
        // Package and action together must match the target service's intent filter, or the bind
        // has nothing to resolve to.
        intent.setAction("com.huawei.hwvoipservice.IHwVoipManager");
        // The helper's result is passed straight back; the bound service itself reaches the caller
        // later through conn's callbacks if the bind goes ahead.
        return CaasServiceHelper.bindService(mContext, intent, conn);
    }

    /**
     * check if voip is enabled.
     *
     * @return true if voip enabled, or false
     */
    public boolean isCaasEnable() {
        // Each call does a fresh lookup on the status URI that isCaasLogin also queries; nothing
        // is cached in this class.
        return CaasHelper.getHiCallEnableState(mContext, CaasHelper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * check if voip is logged in.
     *
     * @return true if voip logged in, or false
     */
    public boolean isCaasLogin() {
        // Shares the status URI with isCaasEnable but asks the helper for the login state, so
        // checking both flags costs two separate lookups.
        return CaasHelper.getHiCallLoginState(mContext, CaasHelper.Database.URI_CAAS_HICALL_STATUS);
    }

    /**
     * start auto register service.
     *
     * @param intent param.
     */
    public void startAutoRegisterService(Intent intent) {
        // Null intents are logged and dropped, and with a void return the caller gets no signal
        // that nothing was started.
        if (intent == null) {
            Log.e(TAG, "startAutoRegisterService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startAutoRegisterService");
        // setComponent changes the caller's intent in place and replaces any component it already
        // had, so the same object afterwards points at this service.
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.login.AutoRegisterJobIntentService"));
        // Started with the stored context rather than a caller context, so this works from code
        // that has no activity at hand.
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * start auto bind phone number activity.
     *
     * @param content activity context.
     * @param intent param.
     */
    public void startAutoBindPhoneNumberActivity(Context content, Intent intent) {
        // Both the launching context and the intent are required; either one null ends the call
        // after a single error log.
        if (content == null || intent == null) {
            Log.e(TAG, "startAutoBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startAutoBindPhoneNumberActivity");
        intent.setComponent(
                new ComponentName(
                        "com.huawei.meetime", "com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity"));
        // getIntExtra returns -1 for a missing key, so an intent carrying only toast_id 5 sends 5
        // and -1 to the helper.
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startAutoBindPhoneNumberActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start Bind Phone Number Activity.
     *
     * @param content activity context.
     * @param intent  param.
     */
    public void startBindPhoneNumberActivity(Context content, Intent intent) {
        // No info line is logged on this path before the launch; only the null-argument case
        // writes a log here.
        if (content == null || intent == null) {
            Log.e(TAG, "startBindPhoneNumberActivity fail, content or intent is null.");
            return;
        }
        // Targets a different activity class from the one startAutoBindPhoneNumberActivity opens,
        // though both forward the same toast extras.
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startBindPhoneNumberActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start main activity.
     *
     * @param content activity context.
     * @param intent param.
     * @param directLaunchCallLog true to open MainMenuActivity, otherwise MeetimeActivity.
     */
    public void startMainActivity(Context content, Intent intent, Boolean directLaunchCallLog) {
        if (content == null || intent == null) {
            Log.e(TAG, "startMainActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startMainActivity");
        // The Boolean is unboxed here, so passing null throws NullPointerException; callers must
        // supply true or false.
        if (directLaunchCallLog) {
            intent.setComponent(
                    new ComponentName("com.huawei.meetime", "com.huawei.meetime.MainMenuActivity"));
        } else {
            // ComponentName takes package and class separately, so a class under another namespace
            // still resolves inside the package named first.
            intent.setComponent(
                    new ComponentName("com.huawei.meetime", "com.huawei.hicontacts.MeetimeActivity"));
        }
        // Whichever branch ran, the launch step is identical; only the component set above
        // differs.
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startMainActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start the voip enable activity for result.
     *
     * @param content    activity context.
     * @param intent     param.
     * @param requestCode of result call back.
     */
    public void startCaasEnableActivityForResult(Context content, Intent intent, int requestCode) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        // Same target class as startCaasEnableActivity, but started for a result so the reply can
        // be matched by requestCode.
        intent.setComponent(
                new ComponentName(
                        "com.huawei.meetime", "com.huawei.meetime.login.EnableHiCallActivity"));
        // This overload passes no failure message, unlike the privacy check and both Fragment
        // versions, so it uses a different helper signature.
        CaasActivityHelper.startActivityForResult(
                content,
                intent,
                requestCode,
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * check privacy.
     *
     * @param content    activity context.
     * @param intent     param.
     * @param requestCode of result call back.
     */
    public void startCheckPrivacyActivityForResult(Context content, Intent intent, int requestCode) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.privacy.VoipCheckPrivacyActivity"));
        // requestCode is forwarded unchanged and is not range-checked here; the caller must reuse
        // the same value to recognize the reply.
        CaasActivityHelper.startActivityForResult(
                content,
                intent,
                requestCode,
                "startCheckPrivacyActivityForResult failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start the voip privacy activity.
     *
     * @param content activity context.
     * @param intent param.
     */
    public void startPrivacyActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startPrivacyActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPrivacyActivity");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.privacy.PrivacyAboutActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startPrivacyActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start the voip enable activity.
     *
     * @param content activity context.
     * @param intent param.
     */
    public void startCaasEnableActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivity");
        // Same activity class as the for-result overloads; this path sends no request code.
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startCaasEnableActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start the voip setting activity.
     *
     * @param content activity context.
     * @param intent param.
     */
    public void startCaasSettingActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCaasSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasSettingActivity");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.login.HiCallAccountSettingsActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startCaasSettingActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start board message activity.
     *
     * @param content activity context.
     * @param intent param.
     */
    public void startBoardMessageActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startBoardMessageActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startBoardMessageActivity");
        // The class name lies in another namespace, but only the first argument decides which
        // package is searched for it.
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.hiim.ui.ComposeMessageActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startBoardMessageActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start the call reminder activity.
     *
     * @param content activity context.
     * @param intent param.
     */
    public void startCallReminderActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startCallReminderActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCallReminderActivity");
        // Retargets the caller's intent to the call reminder screen; any extras the caller set
        // travel with it unchanged.
        intent.setComponent(
                new ComponentName(
                        "com.huawei.meetime", "com.huawei.hicontacts.callreminder.voip.CallReminderActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startCallReminderActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start the photo sharing setting activity.
     *
     * @param content activity context.
     * @param intent  param.
     */
    public void startPhotoSettingActivity(Context content, Intent intent) {
        if (content == null || intent == null) {
            Log.e(TAG, "startPhotoSettingActivity fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startPhotoSettingActivity");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.moments.story.ui.PhotoSettingActivity"));
        CaasActivityHelper.startActivity(
                content,
                intent,
                "startPhotoSettingActivity failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start the voip enable activity for result.
     *
     * @param frg    Fragment context.
     * @param intent param.
     * @param requestCode of result call back.
     */
    public void startCaasEnableActivityForResult(Fragment frg, Intent intent, int requestCode) {
        // Fragment overload with the same target and extras as the Context version; the fragment
        // itself, plus a failure message, goes to the helper.
        if (frg == null || intent == null) {
            Log.e(TAG, "startCaasEnableActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCaasEnableActivityForResult");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.login.EnableHiCallActivity"));
        CaasActivityHelper.startActivityForResult(
                frg,
                intent,
                requestCode,
                "startCaasEnableActivityForResult failed.",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start check privacy activity for result.
     *
     * @param frg    Fragment context.
     * @param intent param.
     * @param requestCode of result call back.
     */
    public void startCheckPrivacyActivityForResult(Fragment frg, Intent intent, int requestCode) {
        // Fragment counterpart of the Context privacy check; a null fragment or intent ends the
        // call after one error log.
        if (frg == null || intent == null) {
            Log.e(TAG, "startCheckPrivacyActivityForResult fail, content or intent is null.");
            return;
        }
        Log.i(TAG, "startCheckPrivacyActivityForResult");
        intent.setComponent(
                new ComponentName("com.huawei.meetime", "com.huawei.meetime.privacy.VoipCheckPrivacyActivity"));
        CaasActivityHelper.startActivityForResult(
                frg,
                intent,
                requestCode,
                "startCheckPrivacyActivityForResult failed",
                intent.getIntExtra("toast_id", -1),
                intent.getIntExtra("toast_duration", -1));
    }

    /**
     * start place call.
     *
     * @param content activity context.
     * @param intent param.
     */
    public void startPlaceCall(Context content, Intent intent) {
        // Logged before the null check, so every call leaves a line even when it is rejected.
        Log.w(TAG, "startPlaceCall");
        if (content == null || intent == null) {
            Log.w(TAG, "startPlaceCall fail, context or intent is null");
            return;
        }
        // The caller's intent is neither launched nor given a component; it becomes the
        // "call_intent" extra of this new intent, and the receiving activity decides what to do
        // with it.
        Intent placeCallIntent =
                new Intent("com.huawei.meetime.PLACE_CALL");
        // The explicit class fixes the target, while the action set above travels with the intent
        // for the receiver to read.
        placeCallIntent.setClassName(
                "com.huawei.meetime", "com.huawei.meetime.telecom.PlaceCallActivity");
        placeCallIntent.putExtra("call_intent", intent);
        // No toast extras are read on this path; the helper gets only the context, the wrapper
        // intent and the message.
        CaasActivityHelper.startActivity(content, placeCallIntent, "startPlaceCall failed");
    }

    /**
     * start call manager service.
     *
     * @param intent param.
     */
    public void startCallManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startCallManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startCallManagerService");
        // Like the other two service starters, this one runs with the stored context, and the
        // caller's extras stay on the intent.
        intent.setComponent(
                new ComponentName(
                        "com.huawei.meetime", "com.huawei.hicontacts.meetime.HiCallManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }

    /**
     * start device manager service.
     *
     * @param intent param.
     */
    public void startDeviceManagerService(Intent intent) {
        if (intent == null) {
            Log.e(TAG, "startDeviceManagerService fail, intent is null.");
            return;
        }
        Log.i(TAG, "startDeviceManagerService");
        // Same flow as startCallManagerService, with only the target class changed.
        intent.setComponent(
                new ComponentName(
                        "com.huawei.meetime",
                        "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService"));
        CaasServiceHelper.startService(mContext, intent, TAG);
    }
}

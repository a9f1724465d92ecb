/*
 * Checks and requests the privacy consent and permissions that transcription needs, and reports
 * the outcomes to an optional PrivacyAndEventCallback. The constructor registers two receivers at
 * once: one on the local broadcast bus for the privacy flow result and one on the context for the
 * permission_permitted action. Each receiver turns its broadcast into a callback. release() clears
 * the callback and unregisters both receivers, so it should be called once when the owner is done.
 * The check methods are stateless queries over FunctionPrivacyUtil, PrivacyHelper, PermissionUtil
 * and ZiriUtil, sharing only the stored context.
 */
package com.huawei.vassistant.platform.privacy.transcription;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

import java.util.Optional;

/**
 * privacy check for transcription
 */
public class TranscriptionPrivacyManager {
    private static final String TAG = "TranscriptionPrivacyManager";

    public Context context;
    /**
     * Wrapped in Optional so a null callback turns every notification into a no-op; release() also
     * empties it so that late broadcasts are ignored.
     */
    public Optional<PrivacyAndEventCallback> callback;

    public SafeBroadcastReceiver privacyReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            VaLog.d(TAG, "privacy process finished");
            // The log above runs before the action check, but only the privacy_process_finished
            // action reaches a callback.
            if ("privacy_process_finished".equals(intent.getAction())) {
                boolean isUserAgree = SecureIntentUtil.getBooleanExtra(intent, "privacyStateResult", false);
                boolean isTranscriptionFunctionPass =
                        FunctionPrivacyUtil.isFunctionPassed("function_privacy_transcription");
                VaLog.d(TAG, "isUserAgree:{}, isTranscription can pass:{}", isUserAgree, isTranscriptionFunctionPass);
                // Both the intent's flag and the transcription function state must be true. A
                // missing privacyStateResult extra reads as false, so it is reported as a
                // rejection.
                if (isUserAgree && isTranscriptionFunctionPass) {
                    VaLog.d(TAG, "onPrivacyAgreed");
                    callback.ifPresent(PrivacyAndEventCallback::onPrivacyAgreed);
                } else {
                    VaLog.d(TAG, "onPrivacyRejected");
                    callback.ifPresent(PrivacyAndEventCallback::onPrivacyRejected);
                }
            }
        }
    };

    public SafeBroadcastReceiver permissionReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (context == null || intent == null) {
                VaLog.warn(TAG, "context or intent is null");
                return;
            }
            String action = intent.getAction();
            VaLog.verbose(TAG, "PermissionResultReceiver {}", action);
            // Fires onPermissionUpdate for any permission_permitted broadcast without reading its
            // permission_permitted extra, so granted and failed results both notify.
            if ("com.huawei.hiassistant.action.permission_permitted".equals(action)) {
                callback.ifPresent(PrivacyAndEventCallback::onPermissionUpdate);
            }
        }
    };

    /**
     * TranscriptionPrivacyManager constructor
     * @param context context
     * @param callback callback
     */
    public TranscriptionPrivacyManager(Context context, PrivacyAndEventCallback callback) {
        this.context = context;
        this.callback = Optional.ofNullable(callback);
        IntentFilter pIntentFilter = new IntentFilter();
        pIntentFilter.addAction("privacy_process_finished");
        // The privacy result comes over LocalBroadcastManager, so only senders in this process
        // reach this receiver.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(privacyReceiver, pIntentFilter);

        IntentFilter permissionIntentFilter = new IntentFilter();
        permissionIntentFilter.addAction("com.huawei.hiassistant.action.permission_permitted");
        // Registered with a sender permission, so only senders holding that permission can trigger
        // permissionReceiver.
        context.registerReceiver(permissionReceiver, permissionIntentFilter,
                "com.huawei.vassistant.permission.SEND_VASSISTANT_PERMISSION_PERMITTED", null);
    }

    /**
     * check is transcription available
     * @return privacy and permission check result
     */
    public boolean isTranscriptionAvailable() {
        // The terms are evaluated left to right with short-circuiting, so the permission check,
        // which may show a dialog, runs only after both privacy checks pass.
        return FunctionPrivacyUtil.isFunctionPassed("function_privacy_transcription")
                && PrivacyHelper.isPrivacyAgreed()
                && PermissionUtil.checkPermissionsWithDialog(context, "IassistantFsActivity", false,
                41);
    }

    /**
     * do some clear work
     */
    public void release() {
        // Cleared before unregistering, so a broadcast already in flight finds no callback.
        callback = Optional.empty();
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(privacyReceiver);
            context.unregisterReceiver(permissionReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.warn(TAG, "Receiver not registered");
        }
    }

    /**
     * check the transcription privacy and request it as an isolated function if needed
     * @return user's privacy agree result
     */
    public boolean checkOrRequestPrivacy() {
        // If the transcription function is already passed, the answer is simply whether general
        // privacy is agreed. Otherwise the isolated-function flow is dispatched only when general
        // privacy is already agreed. In both of those latter cases the method returns false.
        if (FunctionPrivacyUtil.isFunctionPassed("function_privacy_transcription")) {
            return ZiriUtil.ensurePrivacyAgreed(context, 41, null);
        } else if (ZiriUtil.ensurePrivacyAgreed(context, 41, null)) {
            // These extras mark the dispatched flow as an isolated request for the transcription
            // function rather than a full welcome flow.
            Intent intent = new Intent();
            intent.putExtra("is_isolated_function", "true");
            intent.putExtra("isolated_function_type",
                    "function_privacy_transcription");
            ZiriUtil.dispatchWelcomeOrUpdate(context, 41, intent);
        }
        return false;
    }
}

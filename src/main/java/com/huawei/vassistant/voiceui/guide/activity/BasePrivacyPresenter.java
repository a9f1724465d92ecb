/*
 * Holds shared state for consent presenters and listens for a permission-granted broadcast. The
 * constructor registers PermissionResultReceiver at once, and checkToDestroy must be called later
 * to unregister it; isRegister makes both steps happen at most once. Subclasses implement
 * agreeClick, rejectClick and doNext. MyOnClickListener routes the reject and agree buttons to the
 * first two, and the receiver calls doNext when a granted result arrives for the PrivacyPresenter
 * caller.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

abstract class BasePrivacyPresenter {
    private static final String TAG = "BasePrivacyPresenter";
    /**
     * A broadcaster must hold this permission for the receiver to accept its intent.
     */
    private static final String SENDER_PERMISSION = "com.huawei.vassistant.permission.SEND_VASSISTANT_PERMISSION_PERMITTED";

    /**
     * These fields are package-private so subclasses read them directly; the constructor sets the
     * first three, and originIntent is set only through setOriginIntent.
     */
    Activity activity;
    int startModel;
    boolean isSkipPowerKeyGuide;
    boolean isStartUseStatus = false;
    Intent originIntent;
    private boolean isRegister = false;
    private PermissionResultReceiver permissionResultReceiver = null;

    public BasePrivacyPresenter(Activity activity, int model, boolean isShowPowerKeyClosed) {
        this.activity = activity;
        this.startModel = model;
        this.isSkipPowerKeyGuide = isShowPowerKeyClosed;
        registerReceiver();
    }

    private void registerReceiver() {
        VaLog.info(TAG, "registerReceiver isRegister:{}", isRegister);
        // With a null activity nothing is registered and isRegister stays false, so checkToDestroy
        // later does nothing.
        if (activity != null && !isRegister) {
            permissionResultReceiver = new PermissionResultReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.hiassistant.action.permission_permitted");
            // A null scheduler handler makes onReceiveMsg run on the main thread.
            activity.registerReceiver(permissionResultReceiver, intentFilter, SENDER_PERMISSION, null);
            isRegister = true;
        }
    }

    public void checkToDestroy() {
        if (activity != null && isRegister) {
            try {
                activity.unregisterReceiver(permissionResultReceiver);
            } catch (IllegalArgumentException ex) {
                VaLog.i(TAG, "unregisterReceiver exception");
            }
            isRegister = false;
        }
    }

    public abstract void agreeClick();

    public abstract void rejectClick();

    public abstract void doNext();

    public void setOriginIntent(Intent intent) {
        // Stores the caller's reference for subclasses to read.
        originIntent = intent;
    }


    /**
     * 封装上报信息
     *
     */
    public static class ReportInfo {
    }

    /**
     * 封装点击监听
     *
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Must be assigned before any click arrives, because onClick calls it without a null
         * check.
         */
        public BasePrivacyPresenter presenter;

        @Override
        public void onClick(View view) {
            if (view == null) {
                VaLog.error(TAG, "view is null");
                return;
            }
            // Views other than the reject and agree buttons are only logged.
            if (view.getId() == R.id.btn_reject) {
                presenter.rejectClick();
            } else if (view.getId() == R.id.btn_agree) {
                presenter.agreeClick();
            } else {
                VaLog.i(TAG, "else");
            }
        }
    }

    public class PermissionResultReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (context == null || intent == null) {
                VaLog.error(TAG, "context or intent is null");
                return;
            }
            String action = intent.getAction();
            VaLog.info(TAG, "PermissionResultReceiver {}", action);
            // The filter registers only this action, so the else branch just logs anything else
            // that arrives.
            if ("com.huawei.hiassistant.action.permission_permitted".equals(action)) {
                boolean permissionPermitted = SecureIntentUtil.safeGetBooleanExtraWithDefault(
                        intent, "permission_permitted", false);
                String callerName = SecureIntentUtil.safeGetStringExtraOrNull(
                        intent, "permission_caller_name");
                // doNext runs only when permission was granted to the request PrivacyPresenter
                // made under its own TAG. Missing extras default to false or null and are ignored.
                if (permissionPermitted && "PrivacyPresenter".equals(callerName)) {
                    doNext();
                }
            } else {
                VaLog.info(TAG, "unprocess {}", action);
            }
        }

    }

}

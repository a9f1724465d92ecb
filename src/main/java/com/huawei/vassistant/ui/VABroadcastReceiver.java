/*
 * Reacts to two kinds of broadcast. After boot it schedules a wakeup update when wakeup V2 is
 * active and an enrollment exists, then runs the app's configuration step. On an operator-name
 * change for SIM slot 1 or 2 it builds a display name from the PLMN and SPN extras. It stores that
 * name in the app's private preferences under simcard1 or simcard2, replacing the earlier value.
 */
package com.huawei.vassistant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.internal.telephony.TelephonyIntentsEx;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.wakeup.service.UpdateService;

public class VABroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "VABroadcastReceiver";

    private static final String SPN_STRINGS_SUB1_UPDATED_ACTION = "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED";
    private static final String SPN_STRINGS_SUB2_UPDATED_ACTION = "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED";

    private static final int MAX_LENGTH_SPN = 512;
    private static final int MAX_LENGTH_PLMN = 512;
    public static final String SIM_CARD_1 = "simcard1";
    public static final String SIM_CARD_2 = "simcard2";

    /**
     * Opened lazily on the first SIM update, under the package name in private mode.
     */
    private SharedPreferences mCurrSimSharePreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        VALog.i(TAG, "onReceive:" + intent.getAction());
        String mAction = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(mAction)) {
            if (VAssistantConfig.isWakeupV2() && EngineUtils.isEnrolled()) {
                UpdateService.addScheduleUpdate(context);
            }
            // Runs on every boot, whether or not an update was scheduled.
            VAUtils.doConfigures(context);
        } else if (SPN_STRINGS_SUB1_UPDATED_ACTION.equals(mAction) || SPN_STRINGS_SUB2_UPDATED_ACTION.equals(mAction)) {
            getSimNameFromBroadcast(intent, context);
        }
    }

    public void getSimNameFromBroadcast(Intent intent, Context context) {
        boolean showSpn;
        boolean showPlmn;
        String spn;
        String plmn;
        // 保存SIM卡运营商名称
        if (SPN_STRINGS_SUB1_UPDATED_ACTION.equals(intent.getAction())
                || SPN_STRINGS_SUB2_UPDATED_ACTION.equals(intent.getAction())) {
            if (null == mCurrSimSharePreferences) {
                mCurrSimSharePreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            }
            showSpn = intent.getBooleanExtra(TelephonyIntentsEx.getExtraShowSpn(), false);
            showPlmn = intent.getBooleanExtra(TelephonyIntentsEx.getExtraShowPlmn(), false);
            spn = intent.getStringExtra(TelephonyIntentsEx.getExtraSpn());
            plmn = intent.getStringExtra(TelephonyIntentsEx.getExtraPlmn());
            VALog.sd(TAG, "VABroadcastReceivergetSimNameFromBroadcastaction:" + intent.getAction());
            VALog.sd(TAG, "VABroadcastReceiveraction:" + intent.getAction()
                    + " networkName showSpn = " + showSpn + " spn = " + spn
                    + " showPlmn = " + showPlmn + " plmn = " + plmn);
            StringBuilder str = new StringBuilder();
            boolean something = false;
            // Each part counts only if its show flag is set, it is non-null and it is shorter than
            // 512 characters; longer names are dropped, not truncated.
            if (showPlmn && plmn != null && plmn.length() < MAX_LENGTH_PLMN) {
                str.append(plmn);
                something = true;
            }
            if (showSpn && spn != null && spn.length() < MAX_LENGTH_SPN) {
                // A separator goes in only when the PLMN was added: PLMN "A" and SPN "B" both
                // shown give "A|B", SPN alone gives "B", and neither gives "".
                if (something) {
                    str.append('|');
                }
                str.append(spn);
            }

            SharedPreferences.Editor preferencesEditor = mCurrSimSharePreferences.edit();
            // An empty string is still stored, which clears the previous name for that slot.
            if (SPN_STRINGS_SUB1_UPDATED_ACTION.equals(intent.getAction())) {
                VALog.sd(TAG, "VABroadcastReceiver sim1: " + str.toString());
                preferencesEditor.putString(SIM_CARD_1, str.toString());
                // commit writes synchronously, so the value is saved before onReceive returns.
                preferencesEditor.commit();
            } else {
                VALog.sd(TAG, "VABroadcastReceiver sim2: " + str.toString());
                preferencesEditor.putString(SIM_CARD_2, str.toString());
                preferencesEditor.commit();

            }
        }
    }
}

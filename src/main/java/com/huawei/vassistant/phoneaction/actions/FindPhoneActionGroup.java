/*
 * Opens the app's own find-phone activity after removing the float view; launch failures are
 * logged and not passed back to the caller.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;

/**
 * 【找手机】：打开找手机页面
 *
 */
public class FindPhoneActionGroup extends PhoneBaseActionGroup {

    private static final String TAG = "FindPhoneActionGroup";


    /**
     * Missing-activity and permission errors are caught and logged, so the caller cannot tell
     * whether the launch succeeded.
     */
    private void removeFloatViewAndStartActivity(Intent intent) {
        removeFloatView();
        Context context = AppConfig.getAppContext();
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
        } catch (SecurityException e) {
            VaLog.error(TAG, "not have the permission for the app");
        }
    }

    @Action(name = "Find", nameSpace = "Phone")
    public int findPhone(Payload payload) {
        VaLog.info(TAG, "executeAppJump called");
        Context context = AppConfig.getAppContext();
        Intent activityIntent = new Intent();
        activityIntent.setClassName(context, "com.huawei.vassistant.platform.ui.findphone" + ".activity.FindPhoneActivity");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it Android throws.
        if (!(context instanceof Activity)) {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Limits resolution of the intent to this app's own package.
        activityIntent.setPackage(context.getPackageName());
        removeFloatViewAndStartActivity(activityIntent);
        // Returns 4 whether or not the activity actually started.
        return 4;
    }

}

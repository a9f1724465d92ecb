package com.huawei.hiscenario;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.wisescenario.fragment.create.basecapability.ExecuteSystemActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the page of a system action picked in the action list. The result comes back to the list
 * under request code 1006.
 */
public final class SystemActionLauncher {
    /**
     * Id of the message-reminder entry the list adds itself.
     */
    private static final String MESSAGE_REMINDER_ID = "-1";

    private SystemActionLauncher() {
    }

    /**
     * The picked capability goes first in "ids", followed by the ones taken out of the list
     * (moveInfoList), which the page shows beside it. The message reminder opens the message
     * editor ("executeSystem" 0); every other action its detail page ("executeSystem" 1).
     */
    public static void launch(Activity activity, SystemCapabilityInfo content, List<SystemCapabilityInfo> moveInfoList) {
        List<SystemCapabilityInfo> ids = new ArrayList<>();
        ids.add(content);
        if (moveInfoList != null) {
            ids.addAll(moveInfoList);
        }
        Intent intent = new Intent(activity, ExecuteSystemActivity.class);
        intent.putExtra("title", content.getLabel());
        intent.putExtra("ids", GsonUtils.toJson(ids));
        intent.putExtra("systemCapabilityInfo", GsonUtils.toJson(content));
        intent.putExtra("executeSystem", MESSAGE_REMINDER_ID.equals(content.getId()) ? 0 : 1);
        SafeIntentUtils.safeStartActivityForResult(activity, intent, 1006);
    }
}

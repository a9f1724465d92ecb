/*
 * Decides whether a dialog id belongs to the current session. It takes the text before the id's
 * last hyphen and compares it with BusinessSession's id.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.VaLog;

public class DialogUtil {
    private static final String TAG = "DialogUtil";
    public static boolean isDialogInCurrentSession(String dialogId) {
        int index = dialogId.lastIndexOf("-");
        // For example, "abc-12" gives "abc". An id without a hyphen gives an empty session id.
        String sessionId = index >= 0 ? dialogId.substring(0, index) : "";
        VaLog.d(TAG, "dialogId: {}, sessionId: {}, interactionId: {}", dialogId,
            BusinessSession.getSessionId(), BusinessDialog.getInteractionId());
        // 根据sessionId判断是否在同一会话内
        return TextUtils.equals(sessionId, BusinessSession.getSessionId());
    }
}

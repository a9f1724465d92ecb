package com.huawei.vassistant.platform.ui.common.chatrecord.base;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 历史纪录
 */
public interface ChatRecordModel {
    String TAG = "ChatRecordModel";
    int SESSION_MODEL_DEFAULT = 0;

    /**
     * add a new session
     * @param type session type
     */
    void onChatRecordStart(int type);

    /**
     * add a chat entry into record
     * @param viewEntry chat entry
     */
    void addChatRecord(ViewEntry viewEntry);

    /**
     * current session done
     */
    void onChatRecordEnd();

    /**
     * get chat record
     *
     * @param requestListener result callback
     * @param start  start position
     * @param count record counts
     */
    default void getChatRecords(RecordRequestListener requestListener, int start, int count) {
        // Only logs by default. Implementations that serve history must override this, or the
        // listener is never called.
        VaLog.i(TAG, "this is getChatRecords");
    }
}

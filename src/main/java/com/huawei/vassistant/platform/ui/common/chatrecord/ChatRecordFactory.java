/*
 * Thin layer over a ChatRecordDbManager that it creates in its constructor and that closeDb shuts
 * down. Each method drops an empty id, or a null listener, before forwarding the call. When the
 * manager is null, each method falls back to a default: an empty record, a count of 0, or no
 * action. It also creates the record model and hands it this factory.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.ChatRecordModel;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.GetRecordNumListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.db.ChatRecordDbManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.model.RecordModelImpl;

/**
 * ChatRecordFactory
 *
 */
public class ChatRecordFactory {
    private static final String TAG = "ChatRecordFactory";

    /**
     * Public and non-final, so it can be replaced or set to null from outside; every method checks
     * it for null before using it.
     */
    public ChatRecordDbManager chatRecordDbManager;

    public ChatRecordFactory() {
        chatRecordDbManager = new ChatRecordDbManager();
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        if (chatRecordDbManager != null) {
            chatRecordDbManager.onDestroy();
        }
    }

    /**
     * 创建ChatRecordModel
     *
     * @return ChatRecordModel
     */
    public ChatRecordModel createRecordModel() {
        return new RecordModelImpl(this);
    }

    /**
     * 清空表查询
     */
    public void deleteAllChatRecords() {
        VaLog.info(TAG, "deleteAllChatRecord");
        if (chatRecordDbManager != null) {
            chatRecordDbManager.clearAll();
        }
    }

    /**
     * 删除指定条数
     *
     * @param limit 条数
     */
    public void deleteRecordByKey(String limit) {
        // The string is passed unchanged to deleteRecordsExceptAsync; a null or empty value
        // returns without deleting anything.
        if (TextUtils.isEmpty(limit)) {
            return;
        }
        if (chatRecordDbManager != null) {
            chatRecordDbManager.deleteRecordsExceptAsync(limit);
        }
    }

    /**
     * 删除单条对话
     *
     * @param loopId 对话唯一id
     */
    public void deleteChatRecord(String loopId) {
        if (TextUtils.isEmpty(loopId)) {
            return;
        }
        if (chatRecordDbManager != null) {
            chatRecordDbManager.deleteRecordById(loopId);
        }
    }

    /**
     * 获取详情
     *
     * @param loopId 对话唯一Id
     */
    public ChatRecord getChatRecord(String loopId) {
        // A new empty record is returned for an empty id or a missing manager; otherwise the
        // manager's result is returned as is.
        ChatRecord chatRecordEntity = new ChatRecord();
        if (TextUtils.isEmpty(loopId)) {
            return chatRecordEntity;
        }
        if (chatRecordDbManager != null) {
            chatRecordEntity = chatRecordDbManager.getRecordContent(loopId);
        }
        return chatRecordEntity;
    }

    /**
     * 获取对话列表
     *
     * @param listener 回调
     * @param queryNum 每页数量
     * @param index 查询的起始位置
     */
    public void getChatRecords(RecordRequestListener listener, int queryNum, int index) {
        VaLog.info(TAG, "getChatRecords");
        if (chatRecordDbManager != null) {
            // Paging passes straight through, with queryNum as the page size and index as the
            // start position. Results arrive through the listener, not a return value, and with no
            // manager the listener is never called.
            chatRecordDbManager.getChatRecords(listener, queryNum, index);
        }
    }

    /**
     * 获取所有记录
     *
     * @return Integer 所有记录
     */
    public int getTotalRecordsNum() {
        if (chatRecordDbManager != null) {
            return chatRecordDbManager.countChatItems();
        }
        return 0;
    }

    /**
     * 获取对话数目
     */
    public void getChatRecordSize(GetRecordNumListener listener) {
        // A null listener returns early because the count is only delivered through the callback.
        if (listener == null) {
            return;
        }
        if (chatRecordDbManager != null) {
            chatRecordDbManager.checkRecordsEmpty(listener);
        }
    }

    /**
     * 添加对话
     *
     * @param chatRecordEntity 单条记录对象
     */
    public void addChatRecord(ChatRecord chatRecordEntity) {
        VaLog.info(TAG, "addChatRecord");
        if (chatRecordDbManager != null) {
            // The entity is not checked here; a null is handed to the database manager as is.
            chatRecordDbManager.addChatRecord(chatRecordEntity);
        }
    }

    /**
     * 更新对话
     *
     * @param dialogId 对话唯一id
     * @param conversation 对话
     */
    public void updateChatRecord(String dialogId, String conversation) {
        if (TextUtils.isEmpty(dialogId)) {
            return;
        }
        // Only dialogId is checked; conversation may be empty or null.
        if (chatRecordDbManager != null) {
            chatRecordDbManager.updateRecordContent(dialogId, conversation);
        }
    }
}

/*
 * Front for chat history with two roles: storage calls (delete, update, count, fetch) go to a
 * ChatRecordFactory, and the ChatRecordModel calls for a live conversation go to a model that the
 * factory creates. initFactory must be called first, and until then, or after release, every
 * forwarding call does nothing or returns its default. onChatRecordStart creates the model lazily,
 * addChatRecord needs it to exist, and onChatRecordEnd drops it so the next start gets a new one.
 * getGson shares a static Gson that skips View and Bitmap classes.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.ChatRecordModel;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.GetRecordNumListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ChatRecordManager
 *
 */
public class ChatRecordManager implements ChatRecordModel {
    /**
     * Built once in the static initializer below and returned by getGson; it is public and
     * non-final, so it can be reassigned.
     */
    public static Gson chatRecordGson = null;
    private static final String TAG = "ChatRecordManager";

    public ChatRecordModel chatRecordModel;
    public ChatRecordFactory chatRecordFactory;

    static {
        // Gson that skips View and Bitmap types
        chatRecordGson = new GsonBuilder().setExclusionStrategies(
                new ChatRecordExclusionStrategy(Arrays.asList(View.class, Bitmap.class)))
                .create();
    }

    /**
     * No single field is skipped; only whole classes listed in excludedClasses are skipped.
     */
    public static class ChatRecordExclusionStrategy implements ExclusionStrategy {
        public List<Class<?>> excludedClasses = new ArrayList<>();

        public ChatRecordExclusionStrategy(List<Class<?>> list) {
            excludedClasses = list;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Uses List.contains, so a class matches only when it equals a listed class:
            // View.class matches, but a subclass of View is not matched by this check.
            return excludedClasses.contains(clazz);
        }
    }

    /**
     * 获得Gson对象
     *
     * @return Gson对象
     */
    public static Gson getGson() {
        VaLog.info(TAG, "getChatRecordGson");
        return chatRecordGson;
    }

    /**
     * 创建工厂类
     */
    public void initFactory() {
        VaLog.info(TAG, "onCreate");
        chatRecordFactory = new ChatRecordFactory();
    }

    /**
     * 清空数据
     */
    public void deleteAllRecords() {
        VaLog.info(TAG, "deleteAllChatRecord");
        if (chatRecordFactory != null) {
            chatRecordFactory.deleteAllChatRecords();
        }
    }

    /**
     * 数据库关闭
     */
    public void release() {
        VaLog.info(TAG, "onDestroy");
        // The live model is ended before the database is closed, and the factory is set to null so
        // later calls do nothing until initFactory runs again.
        onChatRecordEnd();
        if (chatRecordFactory != null) {
            chatRecordFactory.closeDb();
            chatRecordFactory = null;
        }
    }

    /**
     * 更新数据库
     *
     * @param loopId 对话记录唯一id
     * @param responseInfo 返回matchInfo
     */
    public void updateChatRecord(String loopId, String responseInfo) {
        if (TextUtils.isEmpty(loopId)) {
            return;
        }
        if (chatRecordFactory != null) {
            chatRecordFactory.updateChatRecord(loopId, responseInfo);
        }
    }

    /**
     * 删除指定数据
     *
     * @param dialogId 对话唯一Id
     */
    public void deleteChatRecord(String dialogId) {
        if (TextUtils.isEmpty(dialogId)) {
            return;
        }
        VaLog.info(TAG, "deleteChatRecord");
        if (chatRecordFactory != null) {
            chatRecordFactory.deleteChatRecord(dialogId);
        }
    }

    /**
     * 删除超过一定数目的数据
     *
     * @param dialogId 对话唯一Id
     */
    public void deleteRecordByKey(String dialogId) {
        // The dialogId goes to the factory, which passes it unchanged to deleteRecordsExceptAsync.
        if (TextUtils.isEmpty(dialogId)) {
            return;
        }
        if (chatRecordFactory != null) {
            chatRecordFactory.deleteRecordByKey(dialogId);
        }
    }

    /**
     * 获得chatRecordEntity
     *
     * @param loopId 对话唯一Id
     * @return ChatRecordEntity
     */
    public ChatRecord getChatRecord(String loopId) {
        // An empty id or a missing factory gives a new empty record instead of null.
        ChatRecord chatRecordEntity = new ChatRecord();
        if (TextUtils.isEmpty(loopId)) {
            return chatRecordEntity;
        }
        if (chatRecordFactory != null) {
            chatRecordEntity = chatRecordFactory.getChatRecord(loopId);
        }
        return chatRecordEntity;
    }

    /**
     * 获取所有记录
     *
     * @return Integer 所有记录
     */
    public int getTotalRecordsNum() {
        VaLog.info(TAG, "getTotalRecordsInfoNum");
        if (chatRecordFactory != null) {
            return chatRecordFactory.getTotalRecordsNum();
        }
        return 0;
    }

    /**
     * 获得对话大小
     *
     * @param getRecordNumListener 监听
     */
    public void getChatRecordSize(GetRecordNumListener getRecordNumListener) {
        if (getRecordNumListener == null) {
            return;
        }
        VaLog.info(TAG, "getChatRecordSize");
        if (chatRecordFactory != null) {
            chatRecordFactory.getChatRecordSize(getRecordNumListener);
        }
    }

    /**
     * 获取对话列表
     *
     * @param listener 回调
     * @param queryNum 每页数量
     * @param index 查询的起始位置
     */
    @Override
    public void getChatRecords(RecordRequestListener listener, int queryNum, int index) {
        VaLog.info(TAG, "getChatRecords");
        if (chatRecordFactory != null) {
            chatRecordFactory.getChatRecords(listener, queryNum, index);
        }
    }

    /**
     * 添加单条对话
     *
     * @param viewEntry 单条对话
     */
    @Override
    public void addChatRecord(ViewEntry viewEntry) {
        VaLog.debug(TAG, "addChatRecord");
        // Works only between onChatRecordStart and onChatRecordEnd; outside that window the entry
        // is logged and dropped.
        if (chatRecordModel == null) {
            VaLog.error(TAG, "addChatRecord error return;chatRecordModel null");
            return;
        }
        chatRecordModel.addChatRecord(viewEntry);
    }

    /**
     * 创建ChatRecordModel（如尚未创建），并通知其对话开始
     *
     * @param id 对话唯一id
     */
    @Override
    public void onChatRecordStart(int id) {
        VaLog.info(TAG, "onChatRecordStart");
        // Without a factory no model can be created, so the start is ignored. An existing model is
        // reused, so two starts in a row both go to the same model, each with its own id.
        if (chatRecordFactory == null) {
            VaLog.error(TAG, "onChatRecordStart, chatRecordFactory is null");
            return;
        }
        if (chatRecordModel == null) {
            chatRecordModel = chatRecordFactory.createRecordModel();
        }
        chatRecordModel.onChatRecordStart(id);
    }

    /**
     * chatRecordModel 对象置空
     */
    @Override
    public void onChatRecordEnd() {
        VaLog.info(TAG, "onChatRecordEnd");
        if (chatRecordModel != null) {
            // The model is told to end before the reference is cleared; a second call only logs.
            chatRecordModel.onChatRecordEnd();
            chatRecordModel = null;
        } else {
            VaLog.debug(TAG, "chatRecordModel is already onChatRecordEnd,null");
        }
    }
}

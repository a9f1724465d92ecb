/*
 * Holds one chat session: its id, date and state, plus the list of cards added so far. When the
 * list has cards, getContent serializes it to JSON with the shared Gson from ChatRecordManager.
 * When the list is empty, getContent returns whatever setContent last stored, which is the path
 * for records that carry content but have no cards in memory.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.entity;

import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录实体类：包括聊天卡片实体列表
 *
 */
public class ChatRecord {
    /**
     * 新聊天
     */
    public static final int STATE_NEW = 0;

    /**
     * 已录入卡片的聊天
     */
    public static final int STATE_OLD = 1;

    /**
     * 聊天卡片列表的初始容量
     */
    public static final int CONTENT_MAX_NUM = 32;

    /**
     * Starts with room for 32 cards, but it is an ArrayList, so it grows past that with no limit.
     */
    private List<ChatRecordInfo> chatRecordInfoLists = new ArrayList<>(CONTENT_MAX_NUM);

    /**
     * 本次聊天记录的唯一id，由录入起始时间戳生成
     */
    private String chatRecordId;

    /**
     * 本次聊天记录的所有内容，即卡片列表的json
     */
    private String content;

    /**
     * 聊天记录本身的发生的时间，对应时间戳字符串
     */
    private String date;

    /**
     * 聊天记录的状态
     */
    private int state;

    /**
     * 增加一条聊天记录卡片信息，包括：卡片类型+卡片数据
     *
     * @param chatRecordInfo 聊天记录的卡片信息，包括其卡片类型和内容
     */
    public void addChatRecordInfo(ChatRecordInfo chatRecordInfo) {
        // Null cards are dropped silently, so the JSON never holds null elements added through
        // this method.
        if (chatRecordInfo != null) {
            chatRecordInfoLists.add(chatRecordInfo);
        }
    }

    /**
     * 本次聊天记录的唯一id，由录入起始时间戳生成
     *
     * @return 本次聊天记录表的唯一id
     */

    public String getChatRecordId() {
        return chatRecordId;
    }

    /**
     * 获取所有聊天的卡片列表
     *
     * @return 本次聊天的所有聊天记录卡片列表
     */
    public List<ChatRecordInfo> getChatRecordInfoLists() {
        // Returns the live list, not a copy, so changes made by callers show up in the next
        // getContent result.
        return chatRecordInfoLists;
    }

    /**
     * 获取所有聊天的卡片列表的json识别
     *
     * @return 本次聊天的所有聊天记录卡片列表的json识别
     */
    public String getContent() {
        if (!chatRecordInfoLists.isEmpty()) {
            // Each call rebuilds the JSON and overwrites any value passed to setContent. Stored
            // content survives only while the list is empty.
            content = ChatRecordManager.getGson().toJson(chatRecordInfoLists);
        }
        return content;
    }

    /**
     * 获取本次聊天记录的起始时间戳
     *
     * @return 本次聊天记录的起始时间戳
     */
    public String getDate() {
        return date;
    }

    /**
     * 获取本次聊天卡片的状态
     *
     * @return 本次聊天卡片的状态
     */
    public int getState() {
        return state;
    }

    /**
     * 本次聊天记录的唯一id
     *
     * @param chatRecordId 本次聊天的伪主键
     */

    public void setChatRecordId(String chatRecordId) {
        this.chatRecordId = chatRecordId;
    }

    /**
     * 本次聊天记录的所有内容
     *
     * @param content 本次聊天的所有内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 本次聊天记录的记录生成时间
     *
     * @param date 聊天记录的聊天记录时间
     */

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 设置本次聊天卡片的状态
     *
     * @param state 本次聊天状态的状态
     */
    public void setState(int state) {
        this.state = state;
    }
}

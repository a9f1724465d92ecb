package com.huawei.vassistant.service.chathistory;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * 上下文记录存储
 */
public interface ChatHistoryAdapter {
    /**
     * 历史记录保存最大值
     */
    int MAX_SIZE = 10;

    /**
     * 添加对话记录
     * @param record 上下文记录
     */
    void addRecord(HistoryCardEntry record);

    /**
     * 添加图片记录
     * @param fileEntries 图片路径列表
     */
    void addFileRecord(List<HistoryFileEntry> fileEntries);

    /**
     * 根据id删除记录
     * @param dialogId 会话id
     * @param id 需要删除的id
     */
    void delete(String dialogId, String id);

    /**
     * 根据会话id删除所有记录
     * @param dialogId 会话id
     * @param agentId agent id
     */
    void deleteAll(String dialogId, String agentId);

    /**
     * Takes the same dialog and agent ids as deleteAll but returns nothing, so callers cannot
     * learn how many rows went.
     */
    void deleteAllExcludesHeader(String dialogId, String agentId);

    /**
     * 根据类型删除对话记录
     * @param dialogId 会话id
     * @param agentId agentId
     * @param type 类型
     * @return 返回删除的条目
     */
    int deleteCardsByType(String dialogId, String agentId, int type);

    /**
     * 删除指定时间
     * @param dialogId 会话id
     * @param time 时间
     */
    void deleteBeforeTime(String dialogId, long time);

    /**
     * Scoped by dialogId only, with no agentId, unlike deleteAll and deleteCardsByType. It matches
     * against a list of content strings.
     */
    void deleteByContent(String dialogId, List<String> content);

    /**
     * 查询指定会话下的图片/文件列表
     * @return Cursor
     */
    Cursor getHisStoryImageCursor();

    /**
     * 查询表结构
     * @return Cursor
     */
    Cursor getHisStoryCursor();

    /**
     * 获取上一条记录的时间戳
     * @return 时间戳
     */
    long getLastHistoryTime();

    /**
     * 查询记录
     * @param dialogId 会话id
     * @param timestamp 时间戳
     * @param limit 数量
     * @param agentId agentId
     * @return 结果信息
     */
    CompletableFuture<HistoryEntrys> query(String dialogId, long timestamp, int limit, String agentId);

    /**
     * 分页查询
     * @param dialogId 会话id
     * @param limit 数量
     * @param agentId agent
     * @return 结果
     */
    CompletableFuture<HistoryEntrys> queryNext(String dialogId, int limit, String agentId);

    /**
     * 倒叙查询
     * @param dialogId 会话id
     * @param limit 查询结果限制
     * @param agentId agent id
     * @param firstItemTimestamp 第一个item的时间戳
     * @return 结果
     */
    CompletableFuture<HistoryEntrys> queryLater(String dialogId, int limit, String agentId, long firstItemTimestamp);

    /**
     * 前向查询
     * @param dialogId 会话id
     * @param timestamp 时间戳
     * @param limit 数量
     * @param agentId agentId
     * @return 结果
     */
    CompletableFuture<HistoryEntrys> queryByCreateTime(String dialogId, long timestamp, int limit, String agentId);

    /**
     * Returns the result directly rather than as a CompletableFuture like query, queryNext,
     * queryLater and queryByCreateTime, so the caller waits for it. The timestamp is a String
     * here, while the other queries take a long.
     */
    HistoryEntrys queryDialog(String dialogId, String agentId, String timestamp);

    /**
     * 会话id返回记录
     * @param dialogId 会话id
     * @param id 记录id
     * @return 记录
     */
    HistoryCardEntry queryById(String dialogId, String id);

    /**
     * 查询指定时间的记录
     * @param dialogId 会话id
     * @param timestamp 时间戳
     * @return 结果
     */
    List<HistoryCardEntry> queryBeforeTime(String dialogId, long timestamp);

    /**
     * 按照agentId查询
     * @param dialogId 会话id
     * @param agentId agentId
     * @return 结果
     */
    List<HistoryCardEntry> queryByAgentId(String dialogId, String agentId);

    /**
     * 保存file到存储空间
     * @param files 文件列表
     * @param itemId item id
     * @return result
     */
    List<HistoryFileEntry> saveFile(List<String> files, String itemId);

    /**
     * 保存图片
     * @param uiCard uiCard
     * @param originImages 原始图片
     * @param hdImages 高清图片
     * @return result
     */
    List<HistoryFileEntry> saveImage(UiConversationCard uiCard, List<Bitmap> originImages,
        List<Bitmap> hdImages);

    /**
     * 保存图片
     * @param uiCard uiCard
     * @param originBytes 原始图片
     * @param hdBytes 高清图片
     * @param thumbnailsBytes 缩略图
     * @return result
     */
    List<HistoryFileEntry> saveImage(UiConversationCard uiCard, List<Bitmap> originBytes,
        List<Bitmap> hdBytes, List<byte[]> thumbnailsBytes);

    /**
     * 保存图片
     * @param uiCard uiCard
     * @param originImage 原始图片
     * @param hdImage 高清图片
     * @return result
     */
    List<HistoryFileEntry> saveImageAsync(UiConversationCard uiCard, Bitmap originImage, Bitmap hdImage);
}

package com.huawei.vassistant.memory.access;

import com.huawei.vassistant.memory.databean.notes.ModifyNote;
import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryInfo;

import java.util.List;

/**
 * 小艺笔记记录内容接口类
 *
 */
public interface XiaoyiNotesInterface {
    /**
     * 笔记云侧操作接口
     */
    interface Model {
        /**
         * 查询云侧小艺笔记信息
         *
         * @param cursor 查询游标
         * @param callback 回调对象
         */
        void startQuery(String cursor, Callback callback);

        /**
         * 删除云侧笔记接口
         *
         * @param utteranceIds 表示被删除对话的id列表.
         * @param callback 回调对象
         */
        void deleteNotes(List<String> utteranceIds, Callback callback);

        /**
         * 删除云侧全部笔记信息
         *
         * @param callback 回调对象
         */
        void deleteAll(Callback callback);

        /**
         * 修改云侧笔记接口
         *
         * @param modifyNotes 表示被修改对话内容
         * @param callback 回调对象
         */
        void modifyNotes(List<ModifyNote> modifyNotes, ModifyCallback callback);
    }

    /**
     * 笔记从云侧查询的数据回调
     */
    interface Callback {
        /**
         * 查询接口成功回调
         *
         * @param cursor 游标数据
         * @param hasMore 是否有下一页
         * @param notesMemoryInfo 笔记记录
         */
        void onQueryResult(String cursor, boolean hasMore, NotesMemoryInfo notesMemoryInfo);

        /**
         * 查询接口失败回调
         *
         * @param errCode 错误码
         */
        void onQueryFailed(int errCode);

        /**
         * 删除接口回调
         *
         * @param isSuccess 是否删除成功
         * @param noteSessionId 被删除的对话所在 session id
         * @param utteranceIds 被删除的对话列表
         */
        void onDeleteResult(boolean isSuccess, String noteSessionId, List<String> utteranceIds);

        /**
         * 清空接口回调
         *
         * @param isSuccess 是否删除成功
         * @param noteSessionId 被删除的对话所在 session id
         */
        void onDeleteAllResult(boolean isSuccess, String noteSessionId);
    }

    /**
     * 笔记修改回调接口
     */
    interface ModifyCallback {
        /**
         * 笔记修改成功
         *
         * @param noteSessionId 修改的笔记对话会话id
         */
        void onModifySuccess(String noteSessionId);

        /**
         * 笔记修改失败
         *
         * @param noteSessionId 修改的笔记对话会话id
         * @param message 失败原因
         */
        void onModifyFailed(String noteSessionId, String message);
    }

    /**
     * 本地数据访问接口
     */
    interface StorageModel {
        /**
         * 查询本地存储数据内容
         *
         * @param userEtag 用户标识符
         * @param callback 回调对象
         */
        void startQuery(String userEtag, StorageCallback callback);

        /**
         * 删除本地存储数据内容
         *
         * @param userEtag 用户唯一标识符
         * @param utteranceIds 被删除的对话id列表
         * @param callback 回调对象
         */
        void deleteNotes(String userEtag, List<String> utteranceIds, StorageCallback callback);

        /**
         * 全部删除回调接口
         *
         * @param userEtag 用户唯一标识符
         * @param callback 删除的回调
         */
        void deleteAll(String userEtag, StorageCallback callback);

        /**
         * 插入数据
         *
         * @param noteStorageEntries 表示插入数记录实体
         * @param configEntry 配置
         * @param callback 插入回调
         */
        void insertStorage(List<NoteStorageEntry> noteStorageEntries, NoteRecordConfigEntry configEntry,
            StorageCallback callback);

        /**
         * 检查本地是否有缓存
         *
         * @param userEtag 用户标识符
         * @return true 有缓存
         */
        boolean isHasCache(String userEtag);
    }

    /**
     * 本地数据访问回调
     */
    interface StorageCallback {
        /**
         * 本地查询回调接口
         *
         * @param errCode 错误码
         * @param storageEntries 表示查询到的数据
         * @param configEntry 配置，用于配置校验
         */
        void onStorageQuery(int errCode, List<NoteStorageEntry> storageEntries, NoteRecordConfigEntry configEntry);

        /**
         * 本地删除回调接口
         *
         * @param isSuccess 是否删除成功
         */
        void onStorageDelete(int isSuccess);

        /**
         * Reports how many entries the local insert stored, along with an error code for the
         * operation.
         */
        void onInsertResult(int insertCount, int errCode);
    }

    /**
     * 笔记通知回调接口
     */
    interface View {
        /**
         * 云侧数据回调
         *
         * @param hasMore 是否有下一页
         * @param notesMemoryInfo 笔记记录
         */
        void onCloudDataFetch(boolean hasMore, NotesMemoryInfo notesMemoryInfo);

        /**
         * 云侧数据拉取失败
         *
         * @param errCode 错误码
         */
        void onCloudDataFailed(int errCode);

        /**
         * 被删除的对话所在 session
         *
         * @param isSuccess 是否删除成功
         * @param utteranceIds 表示被删除对话的id列表
         */
        void onNotesDelete(boolean isSuccess, List<String> utteranceIds);

        /**
         * 编辑成功后通知视图刷新
         *
         * @param modifyNote 被修改内容
         */
        void onEditNote(ModifyNote modifyNote);

        /**
         * 全部清空
         */
        void onNotesDeleteAll(boolean isSuccess);

        /**
         * 显示删除对话框
         *
         * @param uttIds 等着被删除的对话id
         */
        void showDeleteConfirmDialog(List<String> uttIds);

        /**
         * 全部清空
         */
        void showDeleteAllConfirmDialog();

        /**
         * 本地查询结果
         *
         * @param errCode 错误码
         * @param noteStorageEntries 查询到的数据
         * @param configEntry 配置
         */
        void onStorageQuery(int errCode, List<NoteStorageEntry> noteStorageEntries,
            NoteRecordConfigEntry configEntry);
    }

    /**
     * 实现 MVP 展示逻辑
     */
    interface Presenter {
        /**
         * Begins deleting the given utterances; the list has the same shape as the one
         * View.showDeleteConfirmDialog receives.
         */
        void startDelete(List<String> uttIds);

        /**
         * Removes the given utterance ids; the outcome arrives through View.onNotesDelete with the
         * success flag and the same ids.
         */
        void doDelete(List<String> utteranceIds);

        /**
         * Begins clearing all notes; it has no arguments, like View.showDeleteAllConfirmDialog.
         */
        void startDeleteAll();

        /**
         * Clears all notes; the outcome arrives through View.onNotesDeleteAll.
         */
        void doDeleteAll();

        /**
         * Applies one edit; the View is notified through onEditNote with the same ModifyNote.
         */
        void editNote(ModifyNote modifyNote);

        /**
         * Pass the cursor from the previous Callback.onQueryResult to fetch the next page; paging
         * continues only while hasMore is true.
         */
        void queryNext(String cursor);

        /**
         * Reads the locally stored notes for this user; the entries and config come back through
         * View.onStorageQuery.
         */
        void queryStorage(String userEtag);

        /**
         * Has the same contract as StorageModel.isHasCache for the same user identifier.
         */
        boolean isHasCache(String userEtag);

        /**
         * Queries again without a caller-supplied cursor.
         */
        void refreshQuery();
    }
}

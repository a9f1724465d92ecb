/*
 * Copies chat-record rows from the chatrecord table out through the clone provider and writes
 * incoming rows back, converting the stored content between formats. queryRecords and
 * queryDecryptedRecords read every row from the database of a ChatRecordDbHelper into an in-memory
 * MatrixCursor with recordid, date, state and content columns. queryRecords also reshapes the JSON
 * content into the ChatRecordInfoOld list form, through getOldRecordInfo, getOldRecordInfoFromNew
 * and convertToOld. insertRecord decrypts incoming content, re-encrypts it with AES-GCM and stores
 * each row with encrypt mode 2. It also updates the success and failure counts of the shared
 * static reportEntity.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.util.AesEncrypt;
import com.huawei.vassistant.phonebase.util.EncryptUtil;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.db.ChatRecordDbHelper;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfoOld;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class ChatRecords {
    /**
     * The tag is CloneProvider's simple name, so log lines from this class appear under the
     * provider's tag.
     */
    public static final String TAG = CloneProvider.class.getSimpleName();

    /**
     * Gson needs a TypeToken to keep the List<ChatRecordInfo> element type at runtime;
     * getOldRecordInfoFromNew parses with it.
     */
    public static final Type RECORD_LIST_TYPE = new TypeToken<List<ChatRecordInfo>>() { }.getType();

    /**
     * insertRecord returns this URI for every outcome, success or failure.
     */
    public static final Uri CHAT_RECORD_URI = Uri.withAppendedPath(CloneProvider.CLONE_URI, "chatrecord");

    /**
     * The table's encrypt column is read but not exported, so consumers of the returned cursors
     * see only these four columns.
     */
    public static final String[] PROJECTION_COLUMNS = {"recordid", "date", "state", "content"};

    /**
     * This is a static anonymous entity, so the counts that insertRecord adds to it build up
     * across all calls in the process, reported under the type name "ChatRecords".
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "ChatRecords";
        }
    };

    public ChatRecords() {
    }

    /**
     * Returns empty when the helper is null or the query throws SQLException or
     * IllegalStateException. Otherwise it returns one row per table row, in query order. A row
     * whose content fails any conversion step is still added, with an empty string as its content.
     */
    public static Optional<Cursor> queryRecords(ChatRecordDbHelper helper) {
        if (helper == null) {
            VaLog.error(TAG, "queryRecord error , null return");
            return Optional.empty();
        }
        // Closing the source cursor here is fine because the values are added to the MatrixCursor
        // before it closes. The database is the shared helper's and stays open.
        try (Cursor cursor = helper.getReadableDatabase()
                .rawQuery("select recordid,date,state,content,encrypt from chatrecord", null)) {
            if (cursor != null) {
                VaLog.d(TAG, "queryRecord end, size= {}", cursor.getCount());
                // The MatrixCursor holds its own copy of every value, so it stays usable after the
                // try-with-resources closes the source cursor.
                MatrixCursor recordCursor = new MatrixCursor(PROJECTION_COLUMNS);
                VaLog.d(TAG, "queryOldRecord count : {}", cursor.getCount());
                while (cursor.moveToNext()) {
                    MatrixCursor.RowBuilder row = recordCursor.newRow();
                    row.add("recordid", cursor.getString(cursor.getColumnIndex("recordid")));
                    row.add("date", cursor.getString(cursor.getColumnIndex("date")));
                    row.add("state", cursor.getInt(cursor.getColumnIndex("state")));
                    // Each row is converted using its own encrypt mode, so rows stored in
                    // different modes can share one export.
                    String content = getOldRecordInfo(cursor.getString(cursor.getColumnIndex("content")),
                        cursor.getInt(cursor.getColumnIndex("encrypt")));
                    row.add("content", content);
                }
                return Optional.of(recordCursor);
            }
        } catch (SQLException | IllegalStateException except) {
            VaLog.error(TAG, "queryRecord exception");
        }
        return Optional.empty();
    }

    /**
     * 查询新版本聊天记录(解密，不转码)
     *
     * @param helper chat record db helper
     * @return this session all chat record item
     */
    public static Optional<Cursor> queryDecryptedRecords(ChatRecordDbHelper helper) {
        // The same query as queryRecords, but the content keeps its JSON layout instead of being
        // reshaped into the old record list.
        try (Cursor cursor = helper.getReadableDatabase()
                .rawQuery("select recordid,date,state,content,encrypt from chatrecord", null)) {
            if (cursor != null) {
                VaLog.d(TAG, "queryRecord end, size= {}", cursor.getCount());
                MatrixCursor recordCursor = new MatrixCursor(PROJECTION_COLUMNS);
                while (cursor.moveToNext()) {
                    MatrixCursor.RowBuilder row = recordCursor.newRow();
                    row.add("recordid", cursor.getString(cursor.getColumnIndex("recordid")));
                    row.add("date", cursor.getString(cursor.getColumnIndex("date")));
                    row.add("state", cursor.getInt(cursor.getColumnIndex("state")));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    int encryptMode = cursor.getInt(cursor.getColumnIndex("encrypt"));
                    // Content stored with encrypt mode 1 passes through unchanged. Any other mode
                    // is decrypted with EncryptUtil.decryptByMode and re-encoded with AesEncrypt.
                    if (encryptMode != 1) {
                        String decryptContent = EncryptUtil.decryptByMode(encryptMode, content);
                        content = AesEncrypt.encode(AppConfig.getAppContext(), decryptContent);
                    }
                    row.add("content", content);
                }
                return Optional.of(recordCursor);
            }
        } catch (SQLException | IllegalStateException except) {
            VaLog.error(TAG, "queryRecord exception");
        }
        return Optional.empty();
    }

    /**
     * 获取旧版本格式聊天记录
     *
     * @param content 聊天记录
     * @param encryptMode 加密模式
     * @return 转换后的格式
     */
    public static String getOldRecordInfo(String content, int encryptMode) {
        // Each stage below returns an empty string instead of null when it fails, so callers only
        // need to check for empty.
        if (TextUtils.isEmpty(content)) {
            VaLog.d(TAG, "getOldRecordInfo, content is empty");
            return "";
        }
        // Decrypts according to the row's stored mode, giving plain JSON text for the reshaping
        // step.
        String newContentInfo = EncryptUtil.decryptByMode(encryptMode, content);
        if (TextUtils.isEmpty(newContentInfo)) {
            VaLog.d(TAG, "getOldRecordInfo, newContentInfo is empty");
            return "";
        }

        String tempContentInfo = getOldRecordInfoFromNew(newContentInfo);
        if (TextUtils.isEmpty(tempContentInfo)) {
            VaLog.d(TAG, "getOldRecordInfo, tempContentInfo is empty");
            return "";
        }
        // The reshaped JSON is encoded with AesEncrypt, the form the exported content column
        // carries.
        String oldContentInfo = AesEncrypt.encode(AppConfig.getAppContext(), tempContentInfo);
        if (TextUtils.isEmpty(oldContentInfo)) {
            VaLog.d(TAG, "getOldRecordInfo, oldContentInfo is empty");
            return "";
        }
        return oldContentInfo;
    }

    /**
     * Returns an empty string for empty input, malformed JSON or an empty list. Returns the input
     * unchanged when the first item has no card. Otherwise returns the converted old-format JSON.
     */
    public static String getOldRecordInfoFromNew(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        List<ChatRecordInfo> items = null;
        try {
            // A JsonSyntaxException is only logged, leaving items null so that the check below
            // returns an empty string.
            items = ChatRecordManager.getGson().fromJson(content, RECORD_LIST_TYPE);
        } catch (JsonSyntaxException exception) {
            VaLog.error(TAG, "getOldRecordInfoFromNew gson from json error");
        }
        if (items == null || items.isEmpty()) {
            VaLog.d(TAG, "items is null");
            return "";
        }
        // Only the first item's card decides the path: if it is null, the whole content is taken
        // to be in the old layout already and is returned as is.
        UiConversationCard card = items.get(0).getCard();
        if (card == null) { // 当前版本刚好没有这个字段
            VaLog.d(TAG, "adapter to old chatRecordInfo");
            return content;
        }
        List<ChatRecordInfoOld> newOldChatRecordInfos = convertToOld(items);
        // This is empty when no item has card type 1 or 2, since convertToOld drops every other
        // type.
        if (newOldChatRecordInfos.isEmpty()) {
            return "";
        }
        VaLog.d(TAG, "adapter to new chatRecordInfo");
        // Parsing uses ChatRecordManager's Gson instance, while serialization uses the one from
        // GsonUtils.
        return GsonUtils.getGson().toJson(newOldChatRecordInfos);
    }

    /**
     * 将新版ChatRecordInfo集合转成旧版本ChatRecordInfoOld集合
     *
     * @param oldItems 新版聊天记录集合
     * @return 旧版聊天记录集合
     */
    public static List<ChatRecordInfoOld> convertToOld(List<ChatRecordInfo> oldItems) {
        // Null or empty input gives a new empty list. Otherwise the result keeps the input order
        // but can be shorter.
        if (oldItems == null || oldItems.isEmpty()) {
            VaLog.i(TAG, "convertRecordInfoToOld oldItems is null or empty!");
            return new ArrayList<>(0);
        }
        List<ChatRecordInfoOld> newOldChatRecordInfos = new ArrayList<>();
        for (ChatRecordInfo record : oldItems) {
            ChatRecordInfoOld recordTemp = null;
            UiConversationCard card = record.getCard();
            // Card type 1 maps to infoType 0 and card type 2 to infoType 1, and both copy the
            // template text; other types are logged and skipped. For example, card types [1, 3, 2]
            // give two old records, with infoType 0 and 1.
            switch (record.getCardType()) {
                case 1:
                    recordTemp = new ChatRecordInfoOld();
                    recordTemp.setInfo(card.getTemplateData().getText());
                    recordTemp.setInfoType(0);
                    break;
                case 2:
                    recordTemp = new ChatRecordInfoOld();
                    recordTemp.setInfo(card.getTemplateData().getText());
                    recordTemp.setInfoType(1);
                    break;
                default:
                    VaLog.i(TAG, "convertRecordInfoToOld unsupported type: {}", record.getCardType());
                    break;
            }
            if (recordTemp != null) {
                newOldChatRecordInfos.add(recordTemp);
            }
        }
        return newOldChatRecordInfos;
    }

    /**
     * Returns CHAT_RECORD_URI whatever the outcome, so success or failure shows only in the
     * reportEntity counts. The caller's ContentValues is modified in place before the insert.
     */
    public static Optional<Uri> insertRecord(ChatRecordDbHelper helper, ContentValues values) {
        VaLog.debugSensitive(TAG, "insertRecord:{}", values);
        try {
            // Every inserted row is marked with encrypt mode 2, to match the AES-GCM encryption
            // applied below.
            values.put("encrypt", 2);
            if (values.containsKey("content")) {
                // Incoming content is decrypted as mode 1 and then encrypted with AesGcmAlg. A row
                // without a content key is inserted with no content conversion.
                String t = values.getAsString("content");
                String newT = EncryptUtil.decryptByMode(1, t);
                values.put("content", AesGcmAlg.encrypt(newT));
            }
            long rowId = helper.getWritableDatabase().insert("chatrecord", null, values);
            VaLog.d(TAG, "insertRecord rowId {} ", rowId);
            // SQLiteDatabase.insert returns -1 on failure rather than throwing, so that case is
            // counted as a failure here.
            if (rowId == -1) {
                reportEntity.failIncrement();
                return Optional.of(CHAT_RECORD_URI);
            }
        } catch (SQLException | IllegalStateException except) {
            VaLog.error(TAG, "insertRecord exception");
            reportEntity.failIncrement();
            return Optional.of(CHAT_RECORD_URI);
        }
        reportEntity.successIncrement();
        return Optional.of(CHAT_RECORD_URI);
    }
}

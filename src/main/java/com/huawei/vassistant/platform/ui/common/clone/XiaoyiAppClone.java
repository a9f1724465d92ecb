/*
 * Moves the assistant chat history in and out of clone transfer. For export, getHistoryCardCursor
 * copies each row of the history card cursor from ChatHistoryAdapter into a MatrixCursor with the
 * historyCardColumns layout, decrypting the content column. getHistoryImageCursor passes the image
 * cursor through unchanged. For import, insertHistoryCard and insertHistoryImage map ContentValues
 * onto entries, re-encrypt card content and store them through the adapter. isFeatureEnabled and
 * hasHistoryDirectory report whether the feature flag is on and whether the history directory
 * exists.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;

import java.io.File;
import java.util.Collections;

public class XiaoyiAppClone {
    /**
     * Column order of the exported card cursor; computeCardValue picks the value type by these
     * same names, so a new column needs a case there too or its value stays null.
     */
    public static final String[] historyCardColumns =
            new String[] {
                    "_id",
                    "dialog_id",
                    "type",
                    "name",
                    "source",
                    "create_time",
                    "content",
                    "uid_hash",
                    "content_text_256",
                    "agentId"
            };

    public static MatrixCursor getHistoryCardCursor(final Integer uid) {
        VaLog.d("XiaoyiAppClone", "getHisCardCursor");
        MatrixCursor matrixCursor = new MatrixCursor(historyCardColumns);
        // try-with-resources closes the source cursor; a null cursor is allowed by the language,
        // and the loop guard then yields an empty result.
        try (Cursor cursor = VoiceRouter.createService(ChatHistoryAdapter.class).getHisStoryCursor()) {
            while (cursor != null && cursor.moveToNext()) {
                // newRow starts a row of nulls, and only columns found in the source are filled,
                // by name.
                MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
                for (String command : historyCardColumns) {
                    int columnIndex = cursor.getColumnIndex(command);
                    // A column absent from the source stays null in the exported row instead of
                    // failing the export.
                    if (columnIndex < 0) {
                        continue;
                    }
                    computeCardValue(cursor, rowBuilder, command, columnIndex);
                }
            }
        }
        return matrixCursor;
    }

    private static void computeCardValue(Cursor cursor, MatrixCursor.RowBuilder rowBuilder,
                                         String key, int columnIndex) {
        switch (key) {
            case "_id":
            case "dialog_id":
            case "name":
            case "uid_hash":
            case "content_text_256":
            case "agentId":
                // These columns, including _id, are copied as strings.
                rowBuilder.add(key, cursor.getString(columnIndex));
                break;
            case "type":
            case "source":
                rowBuilder.add(key, cursor.getInt(columnIndex));
                break;
            case "create_time":
                rowBuilder.add(key, cursor.getLong(columnIndex));
                break;
            case "content":
                // Content is held encrypted, since insertHistoryCard encrypts it with
                // AesGcmAlg.encrypt, so export decrypts it and the receiving side gets plain text.
                rowBuilder.add(key, AesGcmAlg.decrypt(cursor.getString(columnIndex)));
                break;
            // Unknown column names add nothing.
            default:
        }
    }

    public static Cursor getHistoryImageCursor(final Integer uid) {
        VaLog.d("XiaoyiAppClone", "getHistoryImageCursor");
        ChatHistoryAdapter chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        // Returned as-is and not closed here, so the caller owns the cursor and must close it.
        return chatHistoryAdapter.getHisStoryImageCursor();
    }

    public static Uri insertHistoryCard(final ContentValues values) {
        ChatHistoryAdapter chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        HistoryCardEntry historyCardEntry = new HistoryCardEntry();
        // With null values nothing is stored, but the same uri is still returned.
        if (values != null) {
            historyCardEntry.setId(values.getAsString("_id"));
            historyCardEntry.setDialogId(values.getAsString("dialog_id"));
            // getAsInteger and getAsLong give null for missing or unconvertible values, and those
            // nulls go straight to the setters.
            historyCardEntry.setType(values.getAsInteger("type"));
            historyCardEntry.setName(values.getAsString("name"));
            historyCardEntry.setSource(values.getAsInteger("source"));
            historyCardEntry.setCreateTime(values.getAsLong("create_time"));
            historyCardEntry.setContent(AesGcmAlg.encrypt(values.getAsString("content")));
            historyCardEntry.setUidHash(values.getAsString("uid_hash"));
            historyCardEntry.setContentText(values.getAsString("content_text_256"));
            String agentId = values.getAsString("agentId");
            // An empty or missing agentId is replaced by "1"; for example, a card from a source
            // without that column gets agentId "1".
            historyCardEntry.setAgentId(TextUtils.isEmpty(agentId) ? "1" : agentId);
            VaLog.log("XiaoyiAppClone", "insertHistoryCard {}", historyCardEntry.getName());
            chatHistoryAdapter.addRecord(historyCardEntry);
        }
        // The returned uri is fixed and does not identify the inserted row.
        return Uri.withAppendedPath(CloneProvider.CLONE_URI, "xiaoyiapp_history_card");
    }

    public static Uri insertHistoryImage(final ContentValues values) {
        ChatHistoryAdapter chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        HistoryFileEntry historyFileEntry = new HistoryFileEntry();
        if (values != null) {
            historyFileEntry.setId(values.getAsLong("_id"));
            historyFileEntry.setCardId(values.getAsString("card_id"));
            historyFileEntry.setType(values.getAsInteger("type"));
            historyFileEntry.setThumbnail(values.getAsString("thumbnail"));
            historyFileEntry.setHdImg(values.getAsString("hd_img"));
            historyFileEntry.setFile(values.getAsString("file"));
            VaLog.log("XiaoyiAppClone", "insertHistoryImage {}", historyFileEntry.getCardId());
            // Each call stores a single file record, wrapped in a one-element list.
            chatHistoryAdapter.addFileRecord(Collections.singletonList(historyFileEntry));
        }
        return Uri.withAppendedPath(CloneProvider.CLONE_URI, "xiaoyiapp_history_image");
    }

    public static boolean isFeatureEnabled() {
        return FeatureCustUtil.isXiaoyiApp;
    }

    public static boolean hasHistoryDirectory() {
        File file = new File(ChatConstants.APP_DIR_PATH);
        // Both checks are needed: a regular file at that path gives false.
        return file.exists() && file.isDirectory();
    }
}

/*
 * Registers the file-summary card template under id 212 and name fileSummaryCard, inflates its
 * layout into a FileSummaryCardViewHolder, and builds a FileSummaryCardViewEntry from the card's
 * JSON parameters. The entry is created with the same id and name the creator reports. Building an
 * entry also records the doc id to file path mapping in SummaryFileManager.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.filesummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.phonebase.util.SummaryFileManager;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

public class FileSummaryTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 212;
    }

    @Override
    public String getTemplateName() {
        return "fileSummaryCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.file_summary_card_layout, parent, false);
        return new FileSummaryCardViewHolder(view, viewType);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard currentCard) {
        // These cards always use the right-side avatar, whatever the card.
        return CardViewHolder.AvatarType.RIGHT_AVATAR;
    }

    @Override
    public String getLastWord(@NonNull ViewEntry currentViewEntry) {
        // Preview text for the conversation list: the file tag followed by the title, or the tag
        // alone for other entry types.
        if (currentViewEntry instanceof FileSummaryCardViewEntry) {
            FileSummaryCardViewEntry fileSummaryCardViewEntry = (FileSummaryCardViewEntry) currentViewEntry;
            return "[文件] " + fileSummaryCardViewEntry.getTitle();
        }
        return "[文件]";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        // Each field is read by key from the card parameters. The fileId key becomes the doc id
        // that the holder prefers over the card id, and uploadCode drives the holder's progress
        // state.
        FileSummaryCardViewEntry viewEntry = new FileSummaryCardViewEntry(212, "fileSummaryCard");
        JsonObject cardParams = getCardParams(uiConversationCard);
        String docId = JsonUtil.getString(cardParams, "fileId");
        String filePath = JsonUtil.getString(cardParams, "filePath");

        viewEntry.setTitle(JsonUtil.getString(cardParams, "title"));
        viewEntry.setFileSize(JsonUtil.getLong(cardParams, "fileSize"));
        viewEntry.setFilePath(filePath);
        viewEntry.setFileType(JsonUtil.getString(cardParams, "fileType"));
        viewEntry.setUploadCode(JsonUtil.getInt(cardParams, "uploadCode"));
        viewEntry.setDocId(docId);
        viewEntry.setFileSha256(JsonUtil.getString(cardParams, "fileSha256"));
        viewEntry.setFileUrl(JsonUtil.getString(cardParams, "url"));
        viewEntry.setFromUrl(JsonUtil.getBoolean(cardParams, "isFromUrl"));
        viewEntry.setHitCache(JsonUtil.getBoolean(cardParams, "isHitCache"));
        viewEntry.setCanRetry(JsonUtil.getBoolean(cardParams, "canRetry"));
        // 初始化文件路径信息
        SummaryFileManager.getInstance().putEntry(docId, filePath);
        return viewEntry;
    }
}

/*
 * Turns a conversation card into a document-translation card. createTemplateViewEntry copies the
 * file fields from the card's JSON parameters into a FileDownloadCardViewEntry, and
 * createViewHolder inflates the file-summary layout and wraps it in a DocumentTranslateViewHolder,
 * which shows that entry. getLastWord builds the short text preview from the same entry. The
 * template id and name returned here are also passed into each entry the creator builds.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;

/**
 * 文档翻译卡片
 */
public class DocumentTranslateCardCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The entry takes the same id and name that getTemplateId and getTemplateName return, so
        // the entry and this creator stay paired.
        FileDownloadCardViewEntry cardViewEntry = new FileDownloadCardViewEntry(
                getTemplateId(), getTemplateName());
        JsonObject jsonObject = getCardParams(card);
        String fileName = JsonUtil.getString(jsonObject, "fileName");
        long fileSize = JsonUtil.getLong(jsonObject, "fileSize");
        String filePath = JsonUtil.getString(jsonObject, "filePath");
        String fileType = JsonUtil.getString(jsonObject, "fileType");
        int statusCode = JsonUtil.getInt(jsonObject, "statusCode");
        // The JSON key is isHandled. Its value decides whether the view holder starts a new task
        // or restores an existing state.
        boolean isHandle = JsonUtil.getBoolean(jsonObject, "isHandled");
        String fileId =  JsonUtil.getString(jsonObject, "fileId");
        String fileUrl =  JsonUtil.getString(jsonObject, "fileUrl");
        String sourceFileId = JsonUtil.getString(jsonObject, "sourceFileId");
        cardViewEntry.setHandled(isHandle);
        cardViewEntry.setTitle(fileName);
        cardViewEntry.setFileSize(fileSize);
        cardViewEntry.setFilePath(filePath);
        cardViewEntry.setFileType(fileType);
        cardViewEntry.setStatusCode(statusCode);
        cardViewEntry.setFileId(fileId);
        cardViewEntry.setFileUrl(fileUrl);
        cardViewEntry.setSourceFileId(sourceFileId);
        return cardViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int type) {
        // Passing false for attachToRoot means the parent only supplies layout parameters; the
        // returned view is attached later by its container.
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.file_summary_card_layout, parent, false);
        return new DocumentTranslateViewHolder(itemView, type);
    }

    @Override
    public int getTemplateId() {
        return 218;
    }

    @Override
    public String getTemplateName() {
        return "DocumentTranslateCard";
    }

    @Override
    public String getLastWord(@NonNull ViewEntry templateViewEntry) {
        // For an entry titled "a.pdf" this returns "[文件] a.pdf". Any other entry type gets the
        // bare prefix.
        if (templateViewEntry instanceof FileDownloadCardViewEntry) {
            return "[文件] " + ((FileDownloadCardViewEntry) templateViewEntry).getTitle();
        }
        return "[文件]";
    }
}

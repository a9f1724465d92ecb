/*
 * Supplies the platform with the table card template: an inflated excel_message_view wrapped in an
 * ExcelMsgViewHolder, template id 73, name "ExcelCard" and a left-avatar layout, plus a one-line
 * summary of the card built from its first data entry.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.excelmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.List;
import java.util.Map;

/**
 * 表格卡片的创建器
 *
 */
public class ExcelCardCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int pageSourceType) {
        // The view is inflated with attachToRoot false because the list that owns viewGroup
        // attaches the holder's view itself; the page source type is passed on unchanged.
        final View view = LayoutInflater.from(context).inflate(R.layout.excel_message_view, viewGroup, false);
        return new ExcelMsgViewHolder(view, pageSourceType);
    }

    @Override
    public int getTemplateId() {
        return 73;
    }

    @Override
    public String getTemplateName() {
        return "ExcelCard";
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard conversationCard) {
        return CardViewHolder.AvatarType.LEFT_AVATAR_NO_RIGHT;
    }

    @Override
    public String getLastWord(@NonNull ViewEntry entry) {
        List<Map<String, String>> dataMap = entry.getTemplateData().getDataList();
        // A missing or empty data list still yields the bare "[文件]" tag, so the summary never
        // fails on a card without data.
        if (dataMap == null || dataMap.size() == 0) {
            return "[文件]";
        }
        // Only the first entry's fileName is read; bindFileData in the view holder stores a
        // generated name there when none was given.
        String name = dataMap.get(0).get("fileName");
        return "[文件] " + name;
    }
}

/*
 * Turns a conversation card into a RobotMsgCardEntry and creates its view holder.
 * createTemplateViewEntry first sets the reuse flag from the card's template attribute fields. It
 * then parses the template data's reference value as JSON and copies its items array into
 * ReferenceItem objects; a missing or empty list leaves the entry without references.
 * createViewHolder picks one of two message layouts from IaUtils.hasIpModeName and the window type
 * and wraps it in a RobotMsgViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceItem;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 机器人消息卡片
 *
 */
public class RobotMsgCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "RobotMsgCardTemplateCreator";
    private static final String REFERENCE_KEY = "reference";
    private static final String ITEMS_KEY = "items";
    /**
     * Its value is read as a String and parsed with Boolean.parseBoolean, so only "true" in any
     * letter case turns reuse on; "yes", "1" or null give false.
     */
    private static final String CARD_CAN_USE_KEY = "cardCanReUse";

    @Override
    public int getTemplateId() {
        return 2;
    }

    @Override
    public String getTemplateName() {
        return "RobotMsgCard";
    }

    /**
     * Checks presence only: a key mapped to null passes, and applyCanReUseFlag then sets false.
     */
    public static boolean hasCanReUseFlag(Map fields) {
        return fields.containsKey(CARD_CAN_USE_KEY);
    }

    public static void applyCanReUseFlag(RobotMsgCardEntry entry, Map fields) {
        entry.setCanReUsed(Boolean.parseBoolean((String) fields.get(CARD_CAN_USE_KEY)));
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        RobotMsgCardEntry entry = new RobotMsgCardEntry(getTemplateId(), getTemplateName());
        entry.setCard(card);
        // False is the default; the Optional chain below overrides it only when the card, its
        // attributes, its fields and the reuse key are all present.
        entry.setCanReUsed(false);
        // 设置卡片是否可重用的标志
        Optional.ofNullable(card)
                .map(UiConversationCard::getTemplateAttrs)
                .map(UiConversationCard.TemplateAttrs::getFields)
                .filter(RobotMsgCardTemplateCreator::hasCanReUseFlag)
                .ifPresent(fields -> applyCanReUseFlag(entry, fields));
        // The flag chain tolerates a null card on its own; this return keeps a null card away from
        // getTemplateData.
        if (card == null) {
            return entry;
        }
        List<ReferenceItem> referenceItemList = parseReferenceItems(card.getTemplateData());
        if (CollectionUtil.isEmpty(referenceItemList)) {
            VaLog.d(TAG, "the reference item list is empty");
            return entry;
        }
        entry.setReferenceItemList(referenceItemList);
        return entry;
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        return CardViewHolder.AvatarType.LEFT_AVATAR_NO_RIGHT;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int parentWindowType) {
        View itemView;
        // The second layout is used only when IaUtils.hasIpModeName is true and the window type is
        // not 3. For example, a window type of 3 with that flag set inflates the default layout,
        // and so does any type without the flag.
        if (!(IaUtils.hasIpModeName() && parentWindowType != 3)) {
            itemView = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_robot_default, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_robot_ip, parent, false);
        }
        return new RobotMsgViewHolder(itemView, parentWindowType);
    }

    @Override
    public String getLastWord(@NonNull ViewEntry viewEntry) {
        return viewEntry.getText();
    }

    /**
     * 解析引用列表
     * @param templateData 模板数据
     * @return 引用列表
     */
    public final List<ReferenceItem> parseReferenceItems(UiConversationCard.TemplateData templateData) {
        if (templateData == null) {
            return null;
        }
        String referenceJson = templateData.getValue(REFERENCE_KEY);
        // Any input that does not yield a JsonObject ends the parse with null, as do a null
        // template data above and an empty items result below.
        JsonObject referenceJsonObj = GsonUtils.fromJsonSanitized(referenceJson, JsonObject.class);
        if (referenceJsonObj == null) {
            VaLog.warn(TAG, "the reference object is null");
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<ReferenceItem> at runtime,
        // so Gson can build ReferenceItem elements instead of generic maps.
        List<ReferenceItem> referenceItemList =
                GsonUtils.fromJsonElementWithType(JsonUtil.getJsonArray(referenceJsonObj, ITEMS_KEY),
                        new TypeToken<List<ReferenceItem>>() {}.getType());
        if (CollectionUtil.isEmpty(referenceItemList)) {
            VaLog.warn(TAG, "the referenceItemList is empty");
            return null;
        }
        return referenceItemList;
    }
}

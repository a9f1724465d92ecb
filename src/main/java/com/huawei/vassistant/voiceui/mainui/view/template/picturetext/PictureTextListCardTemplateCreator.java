/*
 * Turns a conversation card's JSON into a PictureTextViewEntry for template 117 and inflates the
 * matching list-card view holder. createTemplateViewEntry reads cardData.items[0]. It takes the
 * first entry of that item's inner items array and the first entry of its providers array, and
 * passes both to createPictureTextViewEntry. That method reads the provider's nickname and icon.
 * parseContent then builds up to SHOW_COUNT PictureTextData rows, filling each one with
 * buildPictureTextData, parseImageInfo, parsePrimaryInfo and parseAuxiliaryInfo in that order.
 * When the expected JSON is missing or empty, a plain ViewEntry that carries only the card is
 * returned instead.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.picturetext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.picturetext.beans.PictureTextData;
import com.huawei.vassistant.voiceui.mainui.view.template.picturetext.beans.VideoPictureTextData;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文模板创建器
 *
 */
public class PictureTextListCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "PictureTextListCardTemplateCreator";

    @Override
    public int getTemplateId() {
        return 117;
    }

    @Override
    public String getTemplateName() {
        return "listTemplate";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent supply layout params without attaching
        // the view, leaving attachment to the caller.
        View nameCard = VoiceUiUtil.getEmuiInflater(context)
            .inflate(R.layout.va_card_picturetextlist, parent, false);
        return new PictureTextListCardViewHolder(nameCard, viewType);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // This plain entry is what every early return below hands back; it holds only the card, so
        // PictureTextListCardViewHolder.updateCardData would ignore it because it is not a
        // PictureTextViewEntry.
        ViewEntry viewEntry = new ViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        JsonObject cardData = getCardParams(card);
        if (cardData == null) {
            return viewEntry;
        }
        JsonArray items = JsonUtil.getJsonArray(cardData, "items");
        if (items == null || items.size() < 1) {
            VaLog.i(TAG, "createTemplateViewEntry, items is empty");
            return viewEntry;
        }
        // Only the first outer item is used: its nested items array holds the row content and its
        // providers array holds the user info.
        JsonObject itemObject = JsonUtil.getJsonObjectAt(items, 0);
        JsonArray items2 = JsonUtil.getJsonArray(itemObject, "items");
        if (items2 == null || items2.size() < 1) {
            VaLog.i(TAG, "createTemplateViewEntry, items2 is empty");
            return viewEntry;
        }
        JsonArray providers = JsonUtil.getJsonArray(JsonUtil.getJsonObjectAt(items, 0), "providers");
        // Only items2[0] and providers[0] are read; any further entries are ignored.
        ViewEntry pictureTextViewEntry = createPictureTextViewEntry(JsonUtil.getJsonObjectAt(items2, 0),
                JsonUtil.getJsonObjectAt(providers, 0));
        // The card is set again because the returned entry is a new object, not the fallback built
        // above.
        pictureTextViewEntry.setCard(card);
        return pictureTextViewEntry;
    }

    public final PictureTextData buildPictureTextData(JsonObject item) {
        JsonObject detailUrlJsonObject = JsonUtil.getJsonObject(item, "detailUrl");
        // The videoPlayer value decides the subclass: a JSON object yields VideoPictureTextData,
        // while an absent key or a non-object value such as a string yields a plain
        // PictureTextData.
        if (detailUrlJsonObject.has("videoPlayer")) {
            JsonElement videoPlayer = detailUrlJsonObject.get("videoPlayer");
            try {
                // Gson's getAsJsonObject throws IllegalStateException when the element is not an
                // object; that case is logged and falls through to the plain data below.
                JsonObject pictureTextData = videoPlayer.getAsJsonObject();
                VideoPictureTextData data = new VideoPictureTextData();
                data.setResourceUrl(JsonUtil.getString(pictureTextData, "url"));
                data.setVideoName(JsonUtil.getString(pictureTextData, "videoName"));
                return data;
            } catch (IllegalStateException e) {
                VaLog.i(TAG, "buildPictureTextData, videoPlayer IllegalStateException");
            }
        }
        return new PictureTextData();
    }

    public final void parseImageInfo(PictureTextData data, JsonObject item) {
        JsonObject imageInfo = JsonUtil.getJsonObject(item, "imageInfo");
        JsonArray listContent = JsonUtil.getJsonArray(imageInfo, "imageInfoList");
        // With no images the thumbnail stays unset, and only the first image's url is ever used.
        if (listContent == null || listContent.size() < 1) {
            VaLog.i(TAG, "parseImageInfo, imageInfoList is empty");
            return;
        }
        JsonObject first = JsonUtil.getJsonObjectAt(listContent, 0);
        data.setThumbNailUrl(JsonUtil.getString(first, "url"));
    }

    public final void parsePrimaryInfo(PictureTextData data, JsonObject item) {
        JsonObject primaryInfo = JsonUtil.getJsonObject(item, "primaryInfo");
        // The title path is item.primaryInfo.primaryText.text.
        JsonObject primaryText = JsonUtil.getJsonObject(primaryInfo, "primaryText");
        String title = JsonUtil.getString(primaryText, "text");
        data.setTitle(title);
    }

    public final void parseAuxiliaryInfo(PictureTextData data, JsonObject item) {
        JsonArray auxiliaryInfo = JsonUtil.getJsonArray(item, "auxiliaryInfo");
        if (auxiliaryInfo == null || auxiliaryInfo.size() < 1) {
            VaLog.i(TAG, "parseAuxiliaryInfo, auxiliaryInfo is empty");
            return;
        }
        JsonObject first = JsonUtil.getJsonObjectAt(auxiliaryInfo, 0);
        JsonArray auxiliaryText = JsonUtil.getJsonArray(first, "auxiliaryText");
        if (auxiliaryText == null || auxiliaryText.size() < 1) {
            VaLog.i(TAG, "parseAuxiliaryInfo, auxiliaryText is empty");
            return;
        }
        // The two flags fill text1 and then text2 in array order, and a third entry hits the
        // break. Example: texts a, b, c give text1=a and text2=b, and c is dropped; a single entry
        // leaves text2 unset.
        boolean setText1 = false;
        boolean setText2 = false;
        for (int i = 0; i < auxiliaryText.size(); i++) {
            JsonObject text = JsonUtil.getJsonObjectAt(auxiliaryText, i);
            String auxText = JsonUtil.getString(text, "text");
            if (!setText1) {
                data.setText1(auxText);
                setText1 = true;
                continue;
            }
            if (!setText2) {
                data.setText2(auxText);
                setText2 = true;
                continue;
            }
            break;
        }
    }

    public final void parseContent(PictureTextViewEntry entry, JsonObject item) {
        JsonObject content = JsonUtil.getJsonObject(item, "content");
        JsonArray listContent = JsonUtil.getJsonArray(content, "listContent");
        // A missing or empty listContent returns before setDataList, so the entry's list stays
        // null and createPictureTextViewEntry turns the index off.
        if (listContent == null || listContent.size() < 1) {
            VaLog.i(TAG, "setContent, listContent is empty");
            return;
        }
        List<PictureTextData> dataList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < listContent.size(); i++) {
            // count is increased before the check, so at most SHOW_COUNT rows are built: with 20
            // entries, indices 0 to 14 are parsed and the 16th pass breaks.
            count++;
            if (count > PictureTextViewEntry.SHOW_COUNT) {
                break;
            }
            JsonObject list = JsonUtil.getJsonObjectAt(listContent, i);
            // buildPictureTextData must run first because it picks the object type that the later
            // parse steps fill.
            PictureTextData pictureTextData = buildPictureTextData(list);
            parseImageInfo(pictureTextData, list);
            parsePrimaryInfo(pictureTextData, list);
            parseAuxiliaryInfo(pictureTextData, list);
            dataList.add(pictureTextData);
        }
        entry.setDataList(dataList);
    }

    public final void parseUserInfo(PictureTextViewEntry viewEntry, JsonObject userInfo) {
        String nickname = JsonUtil.getString(userInfo, "nickname");
        String iconUrl = JsonUtil.getString(userInfo, "iconUrl");
        viewEntry.setTitle(nickname);
        viewEntry.setIconUrl(iconUrl);
    }

    public final ViewEntry createPictureTextViewEntry(JsonObject item, JsonObject userInfo) {
        PictureTextViewEntry viewEntry = new PictureTextViewEntry(getTemplateId(), getTemplateName());
        parseUserInfo(viewEntry, userInfo);
        parseContent(viewEntry, item);
        // Index numbers are shown only for two or more rows; a null list or a single row turns
        // them off.
        boolean isNeedShowIndex = (viewEntry.getDataList() != null && viewEntry.getDataList().size() > 1);
        viewEntry.setNeedShowIndex(isNeedShowIndex);
        VaLog.d(TAG, "getViewEntry viewEntry = {}", viewEntry);
        return viewEntry;
    }
}

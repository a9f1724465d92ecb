/*
 * Turns the image URLs found in an FA card's execute parameters into a GridImageCard display
 * payload. getImageUrls walks every contentDataList entry and takes the first string of
 * elementParams[0].detail.values from each. buildCard wraps each URL in a result object with a
 * fresh random key and nests the group under templateAttrs.dataMap.fileIdGroups. It then
 * serializes the whole cardParams object to a string, stored as the jsParameters entry of the
 * template data. The same GridImageCard name serves as both the template name and the fileType
 * marker.
 */
package com.huawei.vassistant.phoneaction.fa;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.FaCardPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridImageCardBuilder implements CardBuilder {
    private static final String TAG = "GridImageCardBuilder";

    private static final String CARD_TITLE_ID = "cardTitleId";

    private static final String TEMPLATE_NAME = "templateName";

    private static final String TEMPLATE_ATTR = "templateAttrs";

    private static final String TEMPLATE_DATA = "templateData";

    private static final String JS_PARAMETERS = "jsParameters";

    private static final String TEMPLATE_DATA_DATA_LIST = "dataList";

    private static final String CARD_PARAM = "cardParams";

    private static final String GRID_IMAGE_CARD = "GridImageCard";

    private static final String FILE_TYPE = "fileType";

    private static final String GRID_DATA_MAP = "dataMap";
    // 插件的key
    private static final String PLUGIN_KEY = "key";
    // 文件地址
    private static final String IMAGE_URL = "url";
    // 组内图片
    private static final String IMAGE_GROUP = "fileIdGroups";
    // 插件的method
    private static final String METHOD_KEY = "method";

    private static final String EXE_KEY_ABILITY_DATAS = "abilityDatas";
    private static final String EXE_KEY_CONTENT_CARD_INFO = "contentCardInfo";
    private static final String EXE_KEY_FORM_INTENT_INFO = "formIntentInfo";
    private static final String EXE_KEY_CONTENT_DATA_LIST = "contentDataList";
    private static final String EXE_KEY_ELEMENT_PARAMS = "elementParams";
    private static final String EXE_KEY_DETAIL = "detail";
    private static final String EXE_KEY_VALUES = "values";

    @Override
    public DisplayCardPayload buildCard(FaCardPayload payload) {
        // An empty list still produces a card, with an empty fileIdGroups array.
        List<String> urlList = getImageUrls(payload);

        JSONObject jsContent = new JSONObject();
        JSONObject dataMap = new JSONObject();
        JSONObject cardAttr = new JSONObject();
        JSONObject responseJson = new JSONObject();
        JSONObject cardParamsJson = new JSONObject();

        // If a JSONException occurs, it is only logged, and whatever was put before it is still
        // serialized below.
        try {
            JSONArray imageGroup = new JSONArray();
            for (int i = 0; i < urlList.size(); i++) {
                JSONObject result = new JSONObject();
                // A new random UUID is made per image, so keys are unique within a card and differ
                // on every call; the output is never deterministic.
                result.put(PLUGIN_KEY, UUID.randomUUID().toString());
                result.put(IMAGE_URL, urlList.get(i));
                result.put(METHOD_KEY, "");

                JSONObject item = new JSONObject();
                item.put("result", result);
                imageGroup.put(item);
            }
            dataMap.put(IMAGE_GROUP, imageGroup);
            cardAttr.put(GRID_DATA_MAP, dataMap);
            // The title id is random per call, just like the item keys.
            cardAttr.put(CARD_TITLE_ID, UUID.randomUUID().toString());
            // The JSON template data carries an empty dataList; the images travel only through
            // templateAttrs.
            jsContent.put(TEMPLATE_DATA_DATA_LIST, new JSONArray());
            responseJson.put(TEMPLATE_ATTR, cardAttr);
            responseJson.put(TEMPLATE_NAME, GRID_IMAGE_CARD);
            responseJson.put(TEMPLATE_DATA, jsContent);
            cardParamsJson.put(CARD_PARAM, responseJson);
        } catch (JSONException e) {
            VaLog.error(TAG, "JSONException");
        }
        // Example: URLs "a" and "b" give cardParams with templateName GridImageCard, templateData
        // {"dataList":[]} and templateAttrs holding cardTitleId plus dataMap.fileIdGroups. That
        // group has two items, each shaped as {"result":{"key":<uuid>,"url":"a" or
        // "b","method":""}}.
        String jsonContentStr = cardParamsJson.toString();

        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        // The serialized JSON is stored as a single string value rather than as nested objects.
        templateData.getDataMap().put(JS_PARAMETERS, jsonContentStr);
        Map<String, String> fileType = new HashMap<>();
        fileType.put(FILE_TYPE, GRID_IMAGE_CARD);
        // This adds one dataList entry, mapping fileType to GridImageCard.
        templateData.getDataList().add(fileType);

        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(GRID_IMAGE_CARD);
        card.setTemplateData(templateData);

        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        return displayCardPayload;
    }

    /**
     * Unlike getCardName, this reads every contentDataList entry, not just the first. If the path
     * up to contentDataList is missing, the loop runs over an empty array and the result is empty.
     */
    public final List<String> getImageUrls(FaCardPayload payload) {
        JSONArray contentDataList = Optional.ofNullable(payload.getExecuteParam())
                .map(execute -> execute.optJSONArray(EXE_KEY_ABILITY_DATAS))
                .filter(abilityDatas -> abilityDatas.length() > 0)
                .map(abilityDatas -> abilityDatas.optJSONObject(0))
                .map(abilityData -> abilityData.optJSONObject(EXE_KEY_CONTENT_CARD_INFO))
                .map(contentCardInfo -> contentCardInfo.optJSONObject(EXE_KEY_FORM_INTENT_INFO))
                .map(formIntentInfo -> formIntentInfo.optJSONArray(EXE_KEY_CONTENT_DATA_LIST))
                .orElse(new JSONArray());

        List<String> urlList = new ArrayList<>();
        // Entries with no elementParams, no detail, no values or an empty first value are dropped.
        // For example, three entries where the second lacks detail yield a two-item list in the
        // original order.
        for (int i = 0; i < contentDataList.length(); i++) {
            String url = Optional.ofNullable(contentDataList.optJSONObject(i))
                    .map(contentData -> contentData.optJSONArray(EXE_KEY_ELEMENT_PARAMS))
                    .filter(elementParams -> elementParams.length() > 0)
                    .map(elementParams -> elementParams.optJSONObject(0))
                    .map(elementParam -> elementParam.optJSONObject(EXE_KEY_DETAIL))
                    .map(detail -> detail.optJSONArray(EXE_KEY_VALUES))
                    .filter(values -> values.length() > 0)
                    .map(values -> values.optString(0))
                    .orElse("");
            if (!TextUtils.isEmpty(url)) {
                urlList.add(url);
            }
        }
        return urlList;
    }
}

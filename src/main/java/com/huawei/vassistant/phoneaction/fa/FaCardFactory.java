/*
 * Picks a builder for an FA card payload and delegates to it. getCardName reads a name from the
 * payload's execute parameters by following
 * abilityDatas[0].contentCardInfo.formIntentInfo.contentDataList[0].elementParams[0].name. If any
 * step is missing, or any array on the path is empty, it falls back to an empty string.
 * buildDisplayCard looks that name up in the shared static map and hands the payload to the
 * matching builder; the map holds a single entry, "gridTopImage".
 */
package com.huawei.vassistant.phoneaction.fa;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.FaCardPayload;

import java.util.HashMap;
import java.util.Optional;

/**
 * FA卡片工厂类，用于生成FA卡片Payload
 */
public class FaCardFactory {
    private static final String TAG = "FaCardFactory";

    /**
     * Maps card names to builders. The map is public, static and mutable, so entries put by any
     * code affect every later buildDisplayCard call.
     */
    public static final HashMap<String, CardBuilder> cardBuilders =
            new HashMap<String, CardBuilder>(){
                {
                    put("gridTopImage", new GridImageCardBuilder());
                }
            };

    /**
     * 得到显示卡片的payload
     *
     * @param payload FA卡片携带的参数
     */
    public static DisplayCardPayload buildDisplayCard(FaCardPayload payload) {
        String cardName = getCardName(payload);
        VaLog.d(TAG, "cardName: {}", cardName);
        CardBuilder cardBuilder = cardBuilders.get(cardName);
        // An empty or unregistered name yields null here, so callers must handle a null payload.
        if (cardBuilder == null) {
            return null;
        }
        return cardBuilder.buildCard(payload);
    }

    /**
     * The payload must be non-null, because getExecuteParam is called on it directly.
     */
    public static String getCardName(FaCardPayload payload) {
        // Example: an execute parameter with elementParams [{"name":"gridTopImage"}] at the end of
        // this path gives "gridTopImage", which selects GridImageCardBuilder.
        return Optional.ofNullable(payload.getExecuteParam())
            .map(execute -> execute.optJSONArray("abilityDatas"))
                .filter(abilityDatas -> abilityDatas.length() > 0)
                .map(abilityDatas -> abilityDatas.optJSONObject(0))
                .map(abilityData -> abilityData.optJSONObject("contentCardInfo"))
                .map(contentCardInfo -> contentCardInfo.optJSONObject("formIntentInfo"))
                .map(formIntentInfo -> formIntentInfo.optJSONArray("contentDataList"))
                .filter(contentDataList -> contentDataList.length() > 0)
                .map(contentDataList -> contentDataList.optJSONObject(0))
                .map(contentData -> contentData.optJSONArray("elementParams"))
                .filter(elementParams -> elementParams.length() > 0)
                .map(elementParams -> elementParams.optJSONObject(0))
                .map(elementParam -> elementParam.optString("name"))
                .orElse("");
    }
}

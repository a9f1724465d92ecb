package com.huawei.hiscenario.util.bubble.strategy;

import com.google.gson.JsonArray;
import com.huawei.hiscenario.util.bubble.BubbleTitleFactory;

/**
 * The title of the bubble: the names of the chosen items.
 */
public class FullHouseRulesTitleStrategy implements CommonTitleStrategy {
    @Override
    public void checkTitle(JsonArray titleParams, boolean isCondition, BubbleTitleFactory.BubbleTitleCallback callback) {
        CommonTitleStrategy.joinNames(titleParams, item -> true, callback);
    }
}

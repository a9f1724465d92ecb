/*
 * Holds the template name strings that identify JS cards, and a set of the names whose cards must
 * not react to outside clicks; isDisableCardType answers membership for a given type.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import java.util.HashSet;

/**
 * js card template names
 *
 */
public interface JsCardConst {
    String JS_TEMPLATE_NAME_RECIPE = "recipe-recipeInfo";

    String JS_TEMPLATE_NAME_TRAVEL = "travel-travelTipsInfo";

    String JS_TEMPLATE_NAME_SCENIC = "travel-scenicInfo";

    String JS_TEMPLATE_NAME_SIGNS = "signs-signInfo";
    String JS_TEMPLATE_NAME_ALMANACS = "almanacs-almancInfo";

    String JS_TEMPLATE_NAME_FOOD_LIST = "food-shopList";

    String JS_TEMPLATE_NAME_FOOD_DETAIL = "food-shopDetail";

    String JS_TEMPLATE_NAME_SPORTS = "sports-scheduleInfo";

    String JS_TEMPLATE_NAME_TRANSLATION = "translation-translationInfo";

    String JS_TEMPLATE_NAME_TAXI_ADDRESS = "taxi-addressList";

    String JS_TEMPLATE_NAME_TAXI_INFO = "taxi-prepareInfo";

    String JS_TEMPLATE_NAME_VIDEO = "audioVideo-allScenarioVideo";

    String JS_TEMPLATE_NAME_STOCKS = "stockFund-stockQuery";

    String JS_TEMPLATE_NAME_MEETIME = "meetimeList";

    // 禁止外部点击卡片列表
    HashSet<String> DISABLE_CLICK_LIST = new HashSet<String>() {
        {
            // Only the video, taxi address list and meetime names are added; the double-brace
            // initializer fills an anonymous HashSet subclass once, when the interface is
            // initialized.
            add(JS_TEMPLATE_NAME_VIDEO);
            add(JS_TEMPLATE_NAME_TAXI_ADDRESS);
            add(JS_TEMPLATE_NAME_MEETIME);
        }
    };

    /**
     * 是否禁止外链点击
     *
     * @param type card type
     * @return 是否禁止
     */
    static boolean isDisableCardType(String type) {
        // Matching is exact string equality, so any other name gives false, and so does a null
        // type, since HashSet accepts null lookups.
        return DISABLE_CLICK_LIST.contains(type);
    }
}

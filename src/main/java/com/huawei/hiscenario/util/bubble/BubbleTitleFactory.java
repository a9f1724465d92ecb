/*
 * Maps a bubble layout id to the title strategy that formats its bubble title. The map is filled
 * once in the static block and only read afterwards.
 */
package com.huawei.hiscenario.util.bubble;

import com.huawei.hiscenario.util.bubble.strategy.AppTitleStrategy;
import com.huawei.hiscenario.util.bubble.strategy.CarTypeTitleStrategy;
import com.huawei.hiscenario.util.bubble.strategy.CommonTitleStrategy;
import com.huawei.hiscenario.util.bubble.strategy.FullHouseRulesTitleStrategy;
import com.huawei.hiscenario.util.bubble.strategy.WeatherTitleStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * bubble
 */
public class BubbleTitleFactory {
    private static Map<String, CommonTitleStrategy> factory;

    static {
        factory = new HashMap<>();
        // 智能体选择应用
        factory.put("ui.huawei.selectApps", new AppTitleStrategy());
        // 首页规则
        factory.put("ui.huawei.nodisplayAipreScenario", new FullHouseRulesTitleStrategy());
        // 车辆选择
        factory.put("ui.huawei.app.petaltravels.carType", new CarTypeTitleStrategy());
        // 天气首屏规则
        factory.put("ui.huawei.system.condition.weather.status.multi", new WeatherTitleStrategy());
    }

    /**
     * Returns null for any layout id not registered above, so callers must handle a missing
     * strategy.
     */
    public static CommonTitleStrategy getTitleHandler(String layoutId) {
        return factory.get(layoutId);
    }

    /**
     * Callback through which a title and a margin value are handed back; the parameter keeps its
     * spelling marign.
     */
    public interface BubbleTitleCallback {
        /**
         * callback
         *
         * @param title  title
         * @param marign margin
         */
        void callback(String title, int marign);
    }
}

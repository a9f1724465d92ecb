/*
 * Shared constants for the voice-assistant scenario code: a name prefix, a deeplink prefix, float
 * card priorities, an event-bus event name and cache keys.
 */
package com.huawei.hiscenario.va.constant;

/**
 * VaConstants
 */
public interface VaConstants {
    String PREFIX_HISCENARIO = "hiscenario_";
    /**
     * Already ends with '&' after its fixed query parameters, so further key=value pairs can be
     * appended directly.
     */
    String PREFIX_ALL_SEARCH_DEEPLINK = "hw://vassistant/hiscenario?login=true&type=allSearch&from=all_search&";

    /**
     * 卡片优先级
     */
    interface Priority {
        /**
         *发现卡片优先级
         */
        float DISCOVERY_CARD = 1.0f;
        /**
         * 我的卡片优先级
         */
        float MINE_CARD = 2.0f;
    }

    /**
      * 事件总线定义
      */
    interface EventBus {
        /**
         * AIGC对话框执行成功
         */
        String VA_AIGC_DIALOG_EXECUTE_SUCCESS = "VA_AIGC_DIALOG_EXECUTE_SUCCESS";
    }

    /**
     * 缓存关键字
     */
    interface CacheKey {
        /**
         * 多论对话的历史指令缓存
         */
        String CACHE_KEY_AIGC_LIST = "CACHE_KEY_AIGC_LIST";

        /**
         * 全局搜索最后一次捐献时间缓存
         */
        String CACHE_KEY_ALL_SEARCH_LAST_DONATED_TIME = "CACHE_KEY_ALL_SEARCH_LAST_DONATED_TIME";


    }
}

/*
 * Defines the search box's states and a pluggable rule for filtering scenario briefs by a query.
 */
package com.huawei.hiscenario.mine.interfaces;

import android.text.TextUtils;

import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

/**
 * 我的页面搜索框相关功能类
 *
 */
public interface Search {
    /**
     * 搜索框状态
     *
     */
    enum State {
        EMPTY_FOCUSED,
        QUERY_FOCUSED,
        QUERY_UNFOCUSED,
        CANCEL
    }

    /**
     * 过滤搜索条件接口
     *
     */
    interface Condition {
        /**
         * An empty or null query matches every brief; otherwise the title must contain the query,
         * case-sensitively.
         */
        Condition TITLE_MATCH = (brief, query) -> TextUtils.isEmpty(query)
            ? true : brief.getTitle().contains(query);

        boolean match(ScenarioBrief brief, String query);
    }
}

/*
 * Lombok data bean grouping operations template data with default and hot search keyword lists;
 * Lombok generates accessors, equality, both constructors and a builder.
 */
package com.huawei.hiscenario.service.bean.discovery;

import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RecommendSearchInfo {

    //运营数据
    private HotTemplatesBean hotTemplates;

    //默认搜索词
    private List<String> defaultSearchKey;

    //热搜词列表
    private List<String> hotSearchKey;

    /**
     * Nested bean of scenario and theme card lists, a view type and a has-more flag, which default
     * to 0 and false.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    public static class HotTemplatesBean {
        private List<DiscoveryCardInfo> scenarios;
        private List<DiscoveryCardInfo> themes;
        private int viewType;
        private boolean hasMore;

    }
}

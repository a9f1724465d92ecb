/*
 * Holds search recommendations: a block of hot templates plus lists of default and hot search
 * keywords. Lombok generates accessors, a builder and both constructors, and the fields are also
 * public.
 */
package com.huawei.hiscenario.ui.bean.discovery;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 搜索推荐实体
 *
 */
@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RecommendSearchInfo
{
    public HotTemplatesBean hotTemplates;

    public List<String> defaultSearchKey;

    public List<String> hotSearchKey;

    @Getter
    @Setter
    @ToString
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class HotTemplatesBean
    {
        public List<DiscoveryCardInfo> scenarios;

        public List<DiscoveryCardInfo> themes;

        /**
         * Layout code for the hot templates block, kept as a plain int.
         */
        public int viewType;

        /**
         * Tells whether more hot templates exist beyond those listed.
         */
        public boolean hasMore;
    }
}

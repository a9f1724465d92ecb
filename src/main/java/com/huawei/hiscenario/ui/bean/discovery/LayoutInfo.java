/*
 * Page layout made of an id and a list of parallel tab groups, each group a list of TabInfo.
 * Lombok generates the accessors, constructors and builder.
 */
package com.huawei.hiscenario.ui.bean.discovery;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class LayoutInfo {
    public Long layoutId;

    /**
     * Can be null when built without it, since no default is set.
     */
    public List<ParallelTabs> parallelTabs;

    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @ToString
    public static class ParallelTabs {
        public List<TabInfo> tabInfoList;
    }
}

/*
 * Holds one global-search result card: id, title, description, deeplink, icon and a float ranking
 * hint, with Lombok generating accessors, equality, toString, a no-arg constructor and a builder.
 */
package com.huawei.hiscenario.va.bean;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 全局搜索业务卡片
 *
 */

@Getter
@Setter
@ToString
@NoArgsConstructor
@EqualsAndHashCode
public class AllSearchCard {
    private String id;
    private String title;
    private String description;
    private String deeplinkUrl;
    private String icon;
    private float rangkingHint;

    /**
     * The builder goes through this constructor, so any field left unset on the builder becomes
     * null, and rangkingHint becomes 0.0.
     */
    @Builder
    public AllSearchCard(String id, String title, String description, String deeplinkUrl, String icon, float rangkingHint) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.deeplinkUrl = deeplinkUrl;
        this.icon = icon;
        this.rangkingHint = rangkingHint;
    }
}

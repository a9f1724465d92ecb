package com.huawei.hiscenario.ui.fragment.discovery.share;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * share data class
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
@AllArgsConstructor
public class ShareInfo {
    /**
     * Fields are public and also exposed through the Lombok getters, setters and builder.
     */
    public String type;
    public String id;
    public String nickName;
    public String logo;
    public String shareCode;
    public String url;
    /**
     * The channel of the shared scene's card.
     */
    public String channel;
    /**
     * The shared scene's or template's title; null until the share-code reply fills it.
     */
    public String title;
}

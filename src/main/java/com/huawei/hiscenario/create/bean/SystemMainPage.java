/*
 * Plain data holder for a page's title, display styles, an action as raw JSON, a tip and a list of
 * capability items.
 */
package com.huawei.hiscenario.create.bean;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SystemMainPage {

    private String titleUIStyle;

    private String titleName;

    private String showUIStyle;

    /**
     * An untyped Gson tree, so its keys and shape are not checked by this class.
     */
    private JsonObject idAction;

    private SceneCreateDeviceEventTips tip;

    private List<SystemCapabilityItemInfo> list;
}

/*
 * Holds the five strings a shared scene needs; UgcShareFragment.newInstance copies each into its
 * argument bundle.
 */
package com.huawei.wisescenario.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * UGC分享bean
 */
@Data
@Builder
@AllArgsConstructor
public class UgcShareBean {
    public String logo;
    public String sceneTitle;
    public String nickName;
    public String userIcon;
    public String sceneJsonString;
}

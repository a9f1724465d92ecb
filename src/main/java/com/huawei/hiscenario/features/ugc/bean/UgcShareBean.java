/*
 * Lombok-generated value holder with builder for a shared scene's logo, title, author nickname,
 * icon and scene JSON.
 */
package com.huawei.hiscenario.features.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * 分享实体
 *
 */
@AllArgsConstructor
@Data
@Builder
public class UgcShareBean {
    private String logo;
    private String sceneTitle;
    private String nickName;
    private String userIcon;
    private String sceneJsonString;
}

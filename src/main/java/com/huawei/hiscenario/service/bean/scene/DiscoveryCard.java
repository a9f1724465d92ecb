package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Discovery 发现页卡片
 *
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class DiscoveryCard {
    /**
     * Discovery 发现页卡片 Id
     */
    private String templateCardId;

    /**
     * Discovery 发现页卡片 标题
     */
    private String title;

    /**
     * Discovery 发现页卡片 描述
     */
    private String description;

    /**
     * Discovery 发现页卡片 图片地址
     */
    private String pictureUrl;
}

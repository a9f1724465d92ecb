package com.huawei.hiscenario.service.bean.recommend;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 推荐偏好
 *
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class RecommendPreference {
    /**
     * 偏好名称
     */
    private String preferenceName;

    /**
     * 是否选中
     */
    private boolean isSelected;
}

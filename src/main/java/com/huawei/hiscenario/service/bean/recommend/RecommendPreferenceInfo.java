package com.huawei.hiscenario.service.bean.recommend;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 推荐偏好 bean
 *
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class RecommendPreferenceInfo {
    /**
     * 类型
     */
    private String type;

    /**
     * 推荐开关
     */
    private String switchValue;

    /**
     * 推荐偏好选择
     */
    private List<RecommendPreference> preferences;
}

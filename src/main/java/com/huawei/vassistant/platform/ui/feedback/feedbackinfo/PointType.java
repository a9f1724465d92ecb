package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：问题反馈结果枚举
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PointType {
    /**
     * 解决了
     */
    String POINT_HAVE = "1";
    /**
     * 未解决
     */
    String POINT_NO = "0";
}

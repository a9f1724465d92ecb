package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：操作时机
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MotionType {
    /**
     * 进入问题列表页
     */
    String FEEDBACK_ENTER_HISTORY = "1";
    /**
     * 点击问题详情
     */
    String FEEDBACK_CLICK_HISTORY = "2";
    /**
     * 点击问题反馈
     */
    String FEEDBACK_CLICK_RECODE = "3";
}

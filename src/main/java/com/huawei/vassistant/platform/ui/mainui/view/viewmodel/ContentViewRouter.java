package com.huawei.vassistant.platform.ui.mainui.view.viewmodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注内容视图模型处理的显示类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentViewRouter {
    /**
     * 处理的显示类型
     *
     * @return 显示类型列表
     */
    int[] displayTypes();
}

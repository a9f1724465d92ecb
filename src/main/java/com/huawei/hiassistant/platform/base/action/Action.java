package com.huawei.hiassistant.platform.base.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注处理某条指令（namespace.name）的ActionGroup方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    String name();

    String nameSpace();

    OperateType operateType() default OperateType.OPER_APP;
}

/*
 * Checks that a Collection under the KfsNotEmpty constraint holds at least one element, treating
 * null as valid. The failure message is set once by initialize from the constraint and default,
 * then read back by getMessage.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.util.Collection;

/**
 * Collection类型非空对象校验
 */
public class KfsNotEmptyValidatorForCollection implements KfsConstraintValidator<KfsNotEmpty, Collection> {
    public String message;

    /**
     * 对错误消息初始化
     *
     * @param defaultMessage 默认消息
     * @param constraint     注解类
     */
    @Override
    public void initialize(String defaultMessage, KfsNotEmpty constraint) {
        this.message = StringUtil.getNotEmptyMessage(constraint, defaultMessage);
    }

    /**
     * 校验目标对象合法性
     *
     * @param value 被校验的对象
     * @return 被校验对象是否合法
     */
    @Override
    public boolean isValid(Collection value) {
        // A null collection passes; only an existing empty one is rejected.
        if (value == null) {
            return true;
        }
        // Elements are not inspected, so a list holding a single null has size 1 and passes.
        return value.size() > 0;
    }

    /**
     * 返回校验的错误消息
     *
     * @return 被校验的错误消息
     */
    @Override
    public String getMessage() {
        return this.message;
    }
}

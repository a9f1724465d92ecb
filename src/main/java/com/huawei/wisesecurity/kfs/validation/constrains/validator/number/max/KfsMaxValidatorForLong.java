/*
 * Checks that a Long under KfsMax does not exceed the bound taken from the constraint, letting
 * null through. initialize must run before isValid and getMessage, since it sets both the bound
 * and the message; until then maxValue is 0 and message is null.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.max;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * Long类型最大值对象校验
 */
public class KfsMaxValidatorForLong implements KfsConstraintValidator<KfsMax, Long> {
    public String message;

    /**
     * Inclusive upper bound; a value equal to it passes.
     */
    public long maxValue;
    /**
     * 对错误消息初始化
     *
     * @param defaultMessage 默认消息
     * @param constraint     注解类
     */
    @Override
    public void initialize(String defaultMessage, KfsMax constraint) {
        this.message = StringUtil.getMaxMessage(constraint, defaultMessage);
        // Stored as a long, so the comparison below needs no range narrowing.
        this.maxValue = constraint.value();
    }

    /**
     * 校验目标对象合法性
     *
     * @param value 被校验的对象
     * @return 被校验对象是否合法
     */
    @Override
    public boolean isValid(Long value) {
        // Null is accepted; only a present value above the bound fails.
        if (value == null) {
            return true;
        }
        // compareTo is positive only when value exceeds maxValue: with maxValue 10, a value of 10
        // gives 0 and passes, while 11 gives a positive result and fails.
        return (value.compareTo(maxValue) > 0) ? false : true;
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

package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.max;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * Integer类型最大值对象校验
 */
public class KfsMaxValidatorForInteger implements KfsConstraintValidator<KfsMax, Integer> {
    public String message;

    /**
     * Kept as a long to match the annotation value, so it can exceed int range.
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
        this.maxValue = constraint.value();
    }

    /**
     * 校验目标对象合法性
     *
     * @param value 被校验的对象
     * @return 被校验对象是否合法
     */
    @Override
    public boolean isValid(Integer value) {
        // Null passes; only a present value above the bound fails.
        if (value == null) {
            return true;
        }
        // A bound at or above Integer.MAX_VALUE admits every Integer and one below Integer.MIN_VALUE
        // admits none. This must stay before parseInt, which throws for a long outside int range,
        // such as 3000000000.
        if (maxValue >= Integer.MAX_VALUE) {
            return true;
        }
        if (maxValue < Integer.MIN_VALUE) {
            return false;
        }
        // The bound is inclusive: with a bound of 100, a value of 100 passes and 101 fails.
        return (value.compareTo(Integer.parseInt(maxValue + "")) > 0) ? false : true;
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

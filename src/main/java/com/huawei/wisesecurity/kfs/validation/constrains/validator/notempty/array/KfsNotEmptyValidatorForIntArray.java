/*
 * Checks that an int[] under KfsNotEmpty has at least one element; null is treated as valid. The
 * message is computed once in initialize and only read by getMessage, so initialize must run
 * first.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty.array;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * int[]类型非空对象校验
 */
public class KfsNotEmptyValidatorForIntArray implements KfsConstraintValidator<KfsNotEmpty, int[]> {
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
    public boolean isValid(int[] value) {
        // Null is accepted before length is touched.
        if (value == null) {
            return true;
        }
        // Element values are irrelevant: {-1} passes with length 1, {} fails.
        return value.length > 0;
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

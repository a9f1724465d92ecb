/*
 * Checks that a CharSequence under the KfsNotEmpty constraint has at least one character, with a
 * null value passing. initialize must run before getMessage, since it alone sets the message that
 * getMessage returns.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * CharSquence类型非空对象校验
 */
public class KfsNotEmptyValidatorForCharSequence implements KfsConstraintValidator<KfsNotEmpty, CharSequence> {
    /**
     * Stays null until initialize assigns it.
     */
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
    public boolean isValid(CharSequence value) {
        // Null is accepted here, so only a present value with length 0 fails.
        if (value == null) {
            return true;
        }
        // Only length counts: "" fails while " " passes with length 1.
        return value.length() > 0;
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

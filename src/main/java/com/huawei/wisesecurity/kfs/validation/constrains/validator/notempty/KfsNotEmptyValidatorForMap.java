/*
 * Checks that a Map under the KfsNotEmpty constraint has at least one entry; null counts as valid.
 * initialize has to run first, as it is the only place the message returned by getMessage is set.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.notempty;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

import java.util.Map;

/**
 * Map类型非空对象校验
 */
public class KfsNotEmptyValidatorForMap implements KfsConstraintValidator<KfsNotEmpty, Map> {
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
    public boolean isValid(Map value) {
        // Null short-circuits to valid before size is read.
        if (value == null) {
            return true;
        }
        // Entries are not inspected: a map with one key mapped to null has size 1 and passes.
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

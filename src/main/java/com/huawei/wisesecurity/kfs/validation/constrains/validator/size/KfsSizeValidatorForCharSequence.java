/*
 * Accepts a character sequence whose length lies between the KfsSize min and max, both inclusive;
 * initialize checks and stores the bounds and message, then isValid tests lengths.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * 字符串类型的@KfsSize支持
 *
 */
public class KfsSizeValidatorForCharSequence implements KfsConstraintValidator<KfsSize, CharSequence> {
    public int min;
    public int max;
    public String message;

    @Override
    public void initialize(String paramName, KfsSize annotation) throws KfsValidationException {
        // Runs before any field is assigned, so if it throws, the bounds and message stay unset.
        ConstraintParamChecker.checkSize(annotation);
        this.min = annotation.min();
        this.max = annotation.max();
        this.message = StringUtil.buildSizeMessage(annotation, paramName);
    }

    @Override
    public boolean isValid(CharSequence charSequenceValue) {
        if (charSequenceValue == null) {
            return true;
        }
        // length() counts UTF-16 char units, so a character outside the Basic Multilingual Plane
        // counts as two.
        int strLength = charSequenceValue.length();
        return strLength >= this.min && strLength <= this.max;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}

/*
 * Accepts a byte array whose length lies between the KfsSize min and max, both inclusive;
 * initialize checks and stores the bounds and message, which isValid and getMessage then read.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * Byte数组类型的@KfsSize支持
 *
 */
public class KfsSizeValidatorForByteArray implements KfsConstraintValidator<KfsSize, byte[]> {
    public int min;
    public int max;
    public String message;

    @Override
    public void initialize(String paramName, KfsSize annotation) throws KfsValidationException {
        // Runs before any field is assigned, so if it throws, min, max and message keep their
        // defaults.
        ConstraintParamChecker.checkSize(annotation);
        this.min = annotation.min();
        this.max = annotation.max();
        this.message = StringUtil.buildSizeMessage(annotation, paramName);
    }

    @Override
    public boolean isValid(byte[] arrayValue) {
        // A null array passes, so absence alone never fails this check.
        if (arrayValue == null) {
            return true;
        }
        int arraySize = arrayValue.length;
        // With min 16 and max 32, lengths 16 and 32 pass while 15 and 33 fail.
        return arraySize >= this.min && arraySize <= this.max;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}

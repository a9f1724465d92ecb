/*
 * Accepts a long array whose length lies between the KfsSize min and max, both inclusive;
 * initialize checks and stores the bounds and message, which isValid and getMessage then read.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size.array;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

/**
 * Long数组类型的@KfsSize支持
 *
 */
public class KfsSizeValidatorForLongArray implements KfsConstraintValidator<KfsSize, long[]> {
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
    public boolean isValid(long[] arrayValue) {
        // A null array passes, so absence alone never fails this check.
        if (arrayValue == null) {
            return true;
        }
        int arraySize = arrayValue.length;
        // With min 1 and max 5, an empty array fails, lengths 1 through 5 pass, and 6 fails.
        return arraySize >= this.min && arraySize <= this.max;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}

/*
 * Accepts a collection whose element count lies between the KfsSize min and max, both inclusive;
 * initialize checks and stores the bounds and message, which isValid and getMessage then read.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

import java.util.Collection;

/**
 * 集合类型的@KfsSize支持
 *
 */
public class KfsSizeValidatorForCollection implements KfsConstraintValidator<KfsSize, Collection> {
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
    public boolean isValid(Collection collectionValue) {
        if (collectionValue == null) {
            return true;
        }
        int collectionSize = collectionValue.size();
        // With min 1 and max 3, an empty collection fails, sizes 1 through 3 pass, and size 4
        // fails.
        return collectionSize >= this.min && collectionSize <= this.max;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}

/*
 * Accepts a map whose entry count lies between the KfsSize min and max, both inclusive; initialize
 * checks and stores the bounds and message before isValid and getMessage use them.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.size;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;
import com.huawei.wisesecurity.kfs.validation.core.ConstraintParamChecker;

import java.util.Map;

/**
 * Map类型的@KfsSize支持
 *
 */
public class KfsSizeValidatorForMap implements KfsConstraintValidator<KfsSize, Map> {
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
    public boolean isValid(Map mapValue) {
        if (mapValue == null) {
            return true;
        }
        int mapSize = mapValue.size();
        // With min 0 and max 2, an empty map passes, two entries pass, and three entries fail.
        return mapSize >= this.min && mapSize <= this.max;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}

/*
 * Accepts a Long that is at or above the KfsMin bound; initialize stores the bound and message,
 * and must run before isValid and getMessage are used.
 */
package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.min;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * Long型的@KfsMin支持
 *
 */
public class KfsMinValidatorForLong implements KfsConstraintValidator<KfsMin, Long> {
    public long minValue;

    public String message;

    @Override
    public void initialize(String paramName, KfsMin annotation) {
        this.message = StringUtil.buildMinMessage(annotation, paramName);
        minValue = annotation.value();
    }

    @Override
    public boolean isValid(Long longValue) {
        if (longValue == null) {
            return true;
        }
        // Both sides are long, so the comparison is exact with no narrowing: with a bound of 10, a
        // value of 10 passes and 9 fails.
        return longValue.compareTo(minValue) >= 0;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}

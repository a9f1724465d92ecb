package com.huawei.wisesecurity.kfs.validation.constrains.validator.number.min;

import com.huawei.wisesecurity.kfs.util.StringUtil;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator;

/**
 * Integer的@KfsMin支持
 *
 */
public class KfsMinValidatorForInteger implements KfsConstraintValidator<KfsMin, Integer> {
    public long minValue;

    public String message;

    /**
     * Reads the bound as a long, so it can lie outside the int range.
     */
    @Override
    public void initialize(String paramName, KfsMin kfsMin) {
        this.message = StringUtil.buildMinMessage(kfsMin, paramName);
        minValue = kfsMin.value();
    }

    @Override
    public boolean isValid(Integer integerValue) {
        // Null passes; only present values are bounded.
        if (integerValue == null) {
            return true;
        }

        // A bound above Integer.MAX_VALUE fails every non-null value, a bound below Integer.MIN_VALUE
        // passes every one, and parseInt below never sees a number outside the int range.
        if (minValue > Integer.MAX_VALUE) {
            return false;
        }
        if (minValue < Integer.MIN_VALUE) {
            return true;
        }

        // The bound is inclusive: with min 5, 5 passes and 4 fails.
        return integerValue.compareTo(Integer.parseInt(minValue + "")) >= 0;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}

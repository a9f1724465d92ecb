// Stand-in for the maker's security (wisesecurity) KFS validation SDK: checks a @KfsSize annotation
// before it is used (bounds not negative, max not below min).
package com.huawei.wisesecurity.kfs.validation.core;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

public class ConstraintParamChecker {
    public static void checkSize(KfsSize size) throws KfsValidationException {
        if (size.min() < 0 || size.max() < size.min()) {
            throw new KfsValidationException("invalid KfsSize bounds: min " + size.min() + ", max " + size.max());
        }
    }
}

// Stand-in for the maker's security (wisesecurity) KFS validation SDK: builds a constraint's error
// message: the annotation's own message when it has one, else one naming the parameter and the bound.
package com.huawei.wisesecurity.kfs.util;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

public class StringUtil {
    private static String pick(String own, String built) {
        return own == null || own.isEmpty() ? built : own;
    }

    public static String getNotEmptyMessage(KfsNotEmpty constraint, String paramName) {
        return pick(constraint.message(), paramName + " must not be empty");
    }

    public static String getMaxMessage(KfsMax constraint, String paramName) {
        return pick(constraint.message(), paramName + " must be less than or equal to " + constraint.value());
    }

    public static String buildMinMessage(KfsMin constraint, String paramName) {
        return pick(constraint.message(), paramName + " must be greater than or equal to " + constraint.value());
    }

    public static String buildSizeMessage(KfsSize constraint, String paramName) {
        return pick(constraint.message(),
            paramName + " size must be between " + constraint.min() + " and " + constraint.max());
    }
}

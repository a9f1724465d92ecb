// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.kfs.validation.constrains.validator.KfsConstraintValidator:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

public interface KfsConstraintValidator<T, U> {
    void initialize(String p0, com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty p1);

    boolean isValid(java.lang.CharSequence p0);

    String getMessage();

    boolean isValid(java.util.Collection p0);

    boolean isValid(java.util.Map p0);

    boolean isValid(boolean[] p0);

    boolean isValid(byte[] p0);

    boolean isValid(char[] p0);

    boolean isValid(double[] p0);

    boolean isValid(float[] p0);

    boolean isValid(int[] p0);

    boolean isValid(long[] p0);

    boolean isValid(Object[] p0);

    boolean isValid(short[] p0);

    void initialize(String p0, com.huawei.wisesecurity.kfs.validation.constrains.KfsMax p1);

    boolean isValid(java.lang.Integer p0);

    boolean isValid(java.lang.Long p0);

    void initialize(String p0, com.huawei.wisesecurity.kfs.validation.constrains.KfsMin p1);

    void initialize(String p0, com.huawei.wisesecurity.kfs.validation.constrains.KfsSize p1) throws com.huawei.wisesecurity.kfs.exception.KfsValidationException;
}

// Stand-in for the maker's security (wisesecurity) KFS validation SDK: the validator contract the
// project's Kfs*Validator classes implement (A: the constraint annotation, T: the checked value type).
package com.huawei.wisesecurity.kfs.validation.constrains.validator;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;

import java.lang.annotation.Annotation;

public interface KfsConstraintValidator<A extends Annotation, T> {
    void initialize(String paramName, A constraint) throws KfsValidationException;

    boolean isValid(T value);

    String getMessage();
}

// Stand-in for the maker's security (wisesecurity) KFS validation SDK: thrown when a constraint
// annotation is itself wrong (see ConstraintParamChecker).
package com.huawei.wisesecurity.kfs.exception;

public class KfsValidationException extends Exception {
    public KfsValidationException(String message) {
        super(message);
    }
}

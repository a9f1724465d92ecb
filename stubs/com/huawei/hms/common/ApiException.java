// Stand-in for the maker's HMS class com.huawei.hms.common.ApiException: a failed HMS call and its status code.
package com.huawei.hms.common;

public class ApiException extends Exception {
    /** Status code the stand-in kits give: the HMS service is not available here. */
    public static final int SERVICE_UNAVAILABLE = -1;

    /** Status code of the stand-in account kit's silent sign-in: nobody has signed in. */
    public static final int SIGN_IN_REQUIRED = -2;

    /** Status code of the stand-in account kit's sign-in page: the user backed out. */
    public static final int SIGN_IN_CANCELLED = -3;

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

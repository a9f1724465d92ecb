package com.huawei.hwactionexecute.constant;

/**
 * Empty class: it declares no error codes, fields or methods.
 */
public class ErrorCode {
}

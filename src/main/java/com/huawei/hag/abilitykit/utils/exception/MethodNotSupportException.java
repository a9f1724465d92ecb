/*
 * Checked exception with no added fields or constructors, thrown when a method is unsupported.
 */
package com.huawei.hag.abilitykit.utils.exception;

/**
 * 功能说明：方法不支持
 *
 */
public class MethodNotSupportException extends Exception {
    private static final long serialVersionUID = -3708036026789780305L;
}

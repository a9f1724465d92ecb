/*
 * Tags the source of an account refresh passed to the result callbacks.
 */
package com.huawei.vassistant.commonservice.api.hms;

/**
 * AccountRequestType
 *
 */
public enum AccountRequestType {
    LOCAL,
    ONLINE_APPEND_LOCAL,
    CACHE

}

/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package com.huawei.vassistant.phonebase.util;

/**
 * 定制action名称
 *
 */
final class CustActionsName {
    public CustActionsName() {
    }

}

/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package com.huawei.vassistant.phonebase.util;

/**
 * 定制包名
 *
 */
final class CustPackageName {
    public CustPackageName() {
    }

}

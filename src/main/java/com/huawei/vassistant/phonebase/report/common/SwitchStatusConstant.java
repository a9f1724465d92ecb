/*
 * Package-private class with only a public no-argument constructor and no fields.
 */
package com.huawei.vassistant.phonebase.report.common;

class SwitchStatusConstant {
    public SwitchStatusConstant() {
    }
}

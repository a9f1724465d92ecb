/*
 * Declares a class with only a public no-argument constructor.
 */
package com.huawei.vassistant.iconnect;

class TransferConstanst {
    public TransferConstanst() {}
}

/*
 * Declares an empty class whose only member is a public no-argument constructor.
 */
package com.huawei.betalog;

public class BetaLogEmpty {
    public BetaLogEmpty() {
    }
}

/*
 * Holds no members; the result codes used by the map service are inline literals.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

public class HwMapResultCodeConst {
}

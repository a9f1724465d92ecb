/*
 * Empty class with no fields, constants or methods.
 */
package com.huawei.vassistant.caption.logic.ability.cloud;

public class CloudConst {
}

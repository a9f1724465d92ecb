/*
 * Declares an empty class; it holds no constants or members.
 */
package com.huawei.vassistant.ability.auth;

public class CloudConst {
}

/*
 * Empty class with no members or constants.
 */
package com.huawei.vassistant.caption.logic.ability.cloud.hiai;

public class TranslateAbilityConstants {}

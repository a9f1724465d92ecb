/*
 * Empty class: it declares no fields, constants or methods.
 */
package com.huawei.vassistant.voiceui.setting.personalized;

public class PersonalizedConstants {
}

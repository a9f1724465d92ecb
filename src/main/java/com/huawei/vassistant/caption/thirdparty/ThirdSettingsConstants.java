package com.huawei.vassistant.caption.thirdparty;

/**
 * ThirdSettingsConstants
 *
 */
public class ThirdSettingsConstants {
}

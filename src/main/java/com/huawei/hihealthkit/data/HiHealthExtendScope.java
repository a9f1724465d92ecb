package com.huawei.hihealthkit.data;

/**
 * hihealthkit extend scope
 */
public class HiHealthExtendScope {
}

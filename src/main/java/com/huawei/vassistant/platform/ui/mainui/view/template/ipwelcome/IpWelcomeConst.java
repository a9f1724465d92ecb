package com.huawei.vassistant.platform.ui.mainui.view.template.ipwelcome;

/**
 * 与ipwelcome相关的常量类
 *
 */
public class IpWelcomeConst {
}

package com.huawei.vassistant.platform.ui.common.onlinepage;

/**
 * 在线页面对应类型
 *
 */
public class OnlinePageType {
}

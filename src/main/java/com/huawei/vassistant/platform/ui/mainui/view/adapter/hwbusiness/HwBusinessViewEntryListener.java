package com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness;

/**
 * 华为业务卡片条目的视图监听
 */
public interface HwBusinessViewEntryListener {
}

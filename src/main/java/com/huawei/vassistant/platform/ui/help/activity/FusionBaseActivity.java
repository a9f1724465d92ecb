package com.huawei.vassistant.platform.ui.help.activity;

import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;

/**
 * 技能中心、技能详情等统一壳子内页面的基类
 */
public class FusionBaseActivity extends ToolBarBaseActivity {
}

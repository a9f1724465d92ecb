package com.huawei.vassistant.voiceui.mainui.view.template;

/**
 *  加载模板数据上报
 */
public class ReportConst {
}

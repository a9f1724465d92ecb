package com.huawei.vassistant.xiaoyiapp.ui.bindingadapter;

/**
* 配置问候语卡片的数据绑定
*/
public class ConfigGreetingCardBindingAdapter {

}

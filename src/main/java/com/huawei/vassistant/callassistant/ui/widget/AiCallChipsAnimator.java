package com.huawei.vassistant.callassistant.ui.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 通话助手推荐回复列表的条目动画
 */
public class AiCallChipsAnimator extends DefaultItemAnimator {
}

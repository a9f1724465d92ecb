package com.huawei.vassistant.phoneaction.actions;

import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;

/**
 * 大模型相关动作组. 流式文本(UserInteraction.DisplayStreamingText)由界面直接显示, 本组暂无端侧动作.
 */
public class LargeModelActionGroup extends PhoneBaseActionGroup {
}

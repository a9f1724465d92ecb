/*
 * A text color span fixed to one color resource; AgentPopHelper uses its presence to mark the
 * "@name" agent mention.
 */
package com.huawei.vassistant.platform.ui.agent;

import android.text.style.ForegroundColorSpan;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.R;

/**
 * agentColor_span_class
 */
public class AgentColorSpan extends ForegroundColorSpan {
    public AgentColorSpan() {
        super(AppConfig.getAppContext()
            .getColor(R.color.emui_functional_blue));
    }
}

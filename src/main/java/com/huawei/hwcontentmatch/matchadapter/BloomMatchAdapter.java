/*
 * Applies only the base input check, and only when both the node list and the component are
 * non-null. With either one null it returns empty at once, so even empty text then yields no
 * failed result.
 */
package com.huawei.hwcontentmatch.matchadapter;

import android.content.ComponentName;

import com.huawei.hwcommon.bean.NodeInfo;

import java.util.List;
import java.util.Optional;

/**
 * 仅做基础输入校验，不做额外匹配
 */
public class BloomMatchAdapter extends BaseMatchAdapter {
    @Override
    public Optional<MatchAdapterBean> preMatchIntent(int orderType, List<NodeInfo> list, String asrText,
                                                     ComponentName componentName) {
        if (list == null || componentName == null) {
            return Optional.empty();
        }
        return super.preMatchIntent(orderType, list, asrText, componentName);
    }
}

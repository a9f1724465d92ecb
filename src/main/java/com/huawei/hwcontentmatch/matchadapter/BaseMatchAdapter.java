/*
 * Holds the first step of the match adapters. preMatchIntent returns a failed result for null or
 * empty recognized text. Otherwise it records the component's package and activity and returns
 * empty, so a subclass goes on matching. Subclasses call it first and return any present result as
 * is, then wrap their own results through getMatchAdapterBean.
 */
package com.huawei.hwcontentmatch.matchadapter;

import android.content.ComponentName;
import android.text.TextUtils;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.match.VoiceTextMatchMgr;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.List;
import java.util.Optional;

/**
 * 基类
 */
public class BaseMatchAdapter {
    protected static final String GLOBAL_SUCCESS = "match global command success";
    private static final String TAG = "BaseMatchAdapter";

    /**
     * Both names are set only by preMatchIntent and persist across calls; a null component leaves
     * the earlier values unchanged.
     */
    protected String mActivityName;

    protected String mPackageName;

    public Optional<MatchAdapterBean> getMatchAdapterBean(MatchResultBean matchResultBean) {
        MatchAdapterBean bean = new MatchAdapterBean();
        bean.setResultBean(matchResultBean);
        return Optional.of(bean);
    }

    public MatchResultBean getSuccessMatchResultBean(int orderType, String errorText) {
        // Builds a result with result type 0 and the given order type, putting the message into
        // the error text field.
        return new MatchResultBean.Builder()
                .setResultType(0)
                .setErrorText(errorText)
                .setOrderType(orderType)
                .build();
    }

    public Optional<MatchAdapterBean> preMatchIntent(int orderType, List<NodeInfo> list, String asrText,
                                                     ComponentName componentName) {
        if (TextUtils.isEmpty(asrText)) {
            VoiceLogUtil.logWarning(TAG, "input check failed!");
            MatchAdapterBean bean = new MatchAdapterBean();
            bean.setResultBean(VoiceTextMatchMgr.getFailedMatchResultBean("input string is null"));
            return Optional.of(bean);
        }

        if (componentName != null) {
            mPackageName = componentName.getPackageName();
            mActivityName = componentName.getClassName();
        }

        return Optional.empty();
    }
}

/*
 * Adds global brightness and volume commands on top of the base input check. Once that check
 * passes, matchGlobalOsd maps the recognized text to order type 20, 21, 22 or 23 through the
 * predicates of VoiceTextMatchMgr. This happens only when an OSD service helper is present;
 * otherwise, or when no predicate holds, the result is empty.
 */
package com.huawei.hwcontentmatch.matchadapter;

import android.content.ComponentName;

import com.huawei.hwactionexecute.ActionExecuteManager;
import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.match.VoiceTextMatchMgr;

import java.util.List;
import java.util.Optional;

/**
 * 车机形态的匹配适配
 */
public class Hms4CarMatchAdapter extends BaseMatchAdapter {
    private Optional<MatchResultBean> matchGlobalOsd(String match) {
        // Without the OSD service helper no command is recognized, even when the text would match.
        // The predicates are tried in a fixed order and the first true one decides, so text that
        // satisfies several gets the earlier order type.
        if (ActionExecuteManager.getInstance().getOsdServiceHelper().isPresent()) {
            // 亮度和音量的调节命令
            if (VoiceTextMatchMgr.isBrightnessUp(match)) {
                return Optional.of(getSuccessMatchResultBean(20, GLOBAL_SUCCESS));
            } else if (VoiceTextMatchMgr.isBrightnessDown(match)) {
                return Optional.of(getSuccessMatchResultBean(21, GLOBAL_SUCCESS));
            } else if (VoiceTextMatchMgr.isVolumeUp(match)) {
                return Optional.of(getSuccessMatchResultBean(22, GLOBAL_SUCCESS));
            } else if (VoiceTextMatchMgr.isVolumeDown(match)) {
                return Optional.of(getSuccessMatchResultBean(23, GLOBAL_SUCCESS));
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<MatchAdapterBean> preMatchIntent(int orderType, List<NodeInfo> list, String asrText,
                                                     ComponentName componentName) {
        if (list == null || componentName == null) {
            return Optional.empty();
        }
        Optional<MatchAdapterBean> optionalBean = super.preMatchIntent(orderType, list, asrText, componentName);
        if (optionalBean.isPresent()) {
            return optionalBean;
        }

        // 然后再走全局的
        Optional<MatchResultBean> optionalMatchResultBean = matchGlobalOsd(asrText);
        // The result is wrapped the same way getMatchAdapterBean does it; no node list or
        // recognized text is set on the bean.
        if (optionalMatchResultBean.isPresent()) {
            MatchAdapterBean bean = new MatchAdapterBean();
            bean.setResultBean(optionalMatchResultBean.get());
            return Optional.of(bean);
        }

        return Optional.empty();
    }
}

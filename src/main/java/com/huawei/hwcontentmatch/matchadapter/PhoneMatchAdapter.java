/*
 * Adds phone-specific handling after the base input check. For order type 2 it looks for search
 * input nodes when the text starts with a search or input verb, and returns a match built from
 * those nodes. For any other order type it always returns a bean carrying only the recognized
 * text, rewritten for one package. A present result here therefore does not mean a match was
 * found.
 */
package com.huawei.hwcontentmatch.matchadapter;

import android.content.ComponentName;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.MatchResultBean;
import com.huawei.hwcontentmatch.match.VoiceTextMatchMgr;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 手机的一些特化处理
 */
public class PhoneMatchAdapter extends BaseMatchAdapter {
    private static final String TAG = "PhoneMatchAdapter";

    private String asrGeneralize(String asrText) {
        // 抖音中将点赞类说法统一为“喜欢”
        String localText = asrText;
        // mPackageName comes from the component recorded by the base preMatchIntent, which runs
        // before this method. Only the three exact phrases are rewritten; longer text that
        // contains them is left as is.
        if ("com.ss.android.ugc.aweme".equals(mPackageName)) {
            if ("点赞".equals(localText) || "赞".equals(localText) || "点击赞".equals(localText)) {
                VoiceLogUtil.debugLongMessage(TAG, "matchVisibleIntent translate asr text from "
                        + localText + " to '喜欢' for douyin app");
                localText = "喜欢";
            }
        }
        return localText;
    }

    private List<NodeInfo> getSearchList(List<NodeInfo> list, String asrText) {
        if (list == null) {
            return Collections.emptyList();
        }
        List<NodeInfo> newList = new ArrayList<>();
        for (NodeInfo item : list) {
            // Nodes of view type 8 are kept, and their text is overwritten with the full
            // recognized text, prefix included. The nodes in the caller's list change as well.
            if (item.getViewType() == 8) {
                item.setText(asrText);
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * 针对搜索输入框，优化搜索的内容
     *
     * @param list 内容
     * @param text 语音文本
     * @return 匹配结果
     */
    private Optional<MatchResultBean> matchSearch(List<NodeInfo> list, String text) {
        List<NodeInfo> searchNode = new ArrayList<>();
        // Text that starts with neither prefix skips the node scan, so the result is empty even
        // when search nodes exist.
        if (text.startsWith("搜索") || text.startsWith("输入")) {
            searchNode.addAll(getSearchList(list, text));
        }
        // 如果找到了搜索框
        if (searchNode.size() > 0) {
            // The extra list is passed empty; 64 is only its initial capacity.
            ArrayList<String> extraPullNodeList = new ArrayList<>(64);
            return Optional.of(VoiceTextMatchMgr.getSuccessMatchResultBean(VoiceTextMatchMgr
                            .getViewInfoBean(searchNode), 1,
                    extraPullNodeList));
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

        if (orderType == 2) {
            Optional<MatchResultBean> optionalMatchResultBean = matchSearch(list, asrText);
            if (optionalMatchResultBean.isPresent()) {
                return getMatchAdapterBean(optionalMatchResultBean.get());
            } else {
                return Optional.empty();
            }
        } else {
            // No result bean is set, so getResultBean on this bean returns null.
            MatchAdapterBean bean = new MatchAdapterBean();
            bean.setAsrText(asrGeneralize(asrText));
            return Optional.of(bean);
        }
    }
}

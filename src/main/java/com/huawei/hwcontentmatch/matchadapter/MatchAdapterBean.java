/*
 * Carries what an adapter's preMatchIntent hands back: either a ready MatchResultBean, or, from
 * the phone adapter, only rewritten recognized text with no result. Every field stays null until
 * its setter is called.
 */
package com.huawei.hwcontentmatch.matchadapter;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.hwcontentmatch.bean.MatchResultBean;

import java.util.List;

/**
 * 参数处理类
 */
public class MatchAdapterBean {
    private List<NodeInfo> list;

    private String mAsrText;

    private MatchResultBean mResultBean;

    public String getAsrText() {
        return mAsrText;
    }

    public List<NodeInfo> getList() {
        return list;
    }

    public MatchResultBean getResultBean() {
        return mResultBean;
    }

    public void setAsrText(String mAsrText) {
        this.mAsrText = mAsrText;
    }

    public void setList(List<NodeInfo> list) {
        this.list = list;
    }

    public void setResultBean(MatchResultBean mResultBean) {
        this.mResultBean = mResultBean;
    }
}

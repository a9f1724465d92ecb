package com.huawei.hiscenario.bean.scene;

import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.List;

/**
 * One block of a rank page: view type 0 is the podium of the top cards, 1 the ranked list.
 */
public class RankViewBean {
    private final int viewType;

    private List<DiscoveryCardInfo> list;

    public RankViewBean(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public List<DiscoveryCardInfo> getList() {
        return list;
    }

    public void setList(List<DiscoveryCardInfo> list) {
        this.list = list;
    }
}

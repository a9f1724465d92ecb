/*
 * Wraps a list of LocalTipBean objects in one bean. The list is null until setLocalTipBeans is
 * called.
 */
package com.huawei.vassistant.systemtips.bean;

import java.util.List;

public class LocalTipListBean {
    private List<LocalTipBean> localTipBeans;

    public List<LocalTipBean> getLocalTipBeans() {
        return localTipBeans;
    }

    public void setLocalTipBeans(List<LocalTipBean> localTipBeans) {
        this.localTipBeans = localTipBeans;
    }
}

/*
 * Wraps a POI query result: an int result code starting at 0 and a list of PoiInfoBean entries
 * that stays null until setPoiInfoBeanList runs.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

import java.util.List;

/**
 * POI查询结果信息
 *
 */
public class PoiResultBean {
    private int resultCode = 0;
    private List<PoiInfoBean> poiInfoBeanList;

    public List<PoiInfoBean> getPoiInfoBeanList() {
        return poiInfoBeanList;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setPoiInfoBeanList(List<PoiInfoBean> poiInfoBeanList) {
        this.poiInfoBeanList = poiInfoBeanList;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

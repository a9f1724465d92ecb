package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;

import java.util.List;

/**
 * 公交线路查询指令参数
 */
public class TranspotationQueryBean extends Payload {
    private String lineName;
    private String packageName;
    private int type;
    private List<ResponseBean> responses;

    public String getLineName() {
        return lineName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }
}

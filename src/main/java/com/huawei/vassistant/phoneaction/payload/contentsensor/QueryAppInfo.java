package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 查询应用信息指令参数
 */
public class QueryAppInfo extends Payload {
    private List<AppInfo> appInfos;

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }
}

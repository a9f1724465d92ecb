/*
 * Payload of reply texts for an app: a package and app name, a list of ResponseBean entries and an
 * int condition. Three constants give condition values 0x00, 0x01 and 0x02, and setCondition
 * stores any int without checking it against them.
 */
package com.huawei.vassistant.commonservice.bean.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 回复词类
 *
 */
public class PreResponseBean extends Payload {
    /**
     * The values are 0, 1 and 2; condition defaults to 0, which equals CONDITION_NO_LIMITED.
     */
    public static final int CONDITION_IN_NAVIGATE = 0x01;
    public static final int CONDITION_IN_RUNNING = 0x02;
    public static final int CONDITION_NO_LIMITED = 0x00;
    private int condition;
    private String packageName;
    private String appName;
    /**
     * Null until setResponses runs.
     */
    private List<ResponseBean> responses;

    public String getAppName() {
        return appName;
    }

    public int getCondition() {
        return condition;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

}

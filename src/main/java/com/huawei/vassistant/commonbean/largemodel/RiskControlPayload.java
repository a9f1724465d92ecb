/*
 * Holds a user id and a list of context strings as a plain mutable payload, with no checks on
 * either field.
 */
package com.huawei.vassistant.commonbean.largemodel;

import java.util.List;

public class RiskControlPayload {
    private String uid;
    private List<String> context;

    public List<String> getContext() { return context; }

    public String getUid() { return uid; }

    public void setContext(List<String> context) { this.context = context; }

    public void setUid(String uid) { this.uid = uid; }
}

// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.entities.request.RequestMsg:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.entities.request;

public class RequestMsg {
    public boolean getCallerInfo() {
        return false;
    }

    public <R> R getIntents() {
        return null;
    }
}

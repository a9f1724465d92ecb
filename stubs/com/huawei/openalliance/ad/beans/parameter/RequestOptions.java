// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.beans.parameter.RequestOptions:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad.beans.parameter;

public class RequestOptions {
    public static class Builder {
    }
}

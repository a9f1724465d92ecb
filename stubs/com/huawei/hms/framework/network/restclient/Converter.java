// Stand-in for the maker's HMS network (restclient) class com.huawei.hms.framework.network.restclient.Converter:
// the same converter shape as the network kit's, whose RestClient runs these calls.
package com.huawei.hms.framework.network.restclient;

public abstract class Converter<F, T> extends com.huawei.hms.network.restclient.Converter<F, T> {
    public abstract static class Factory extends com.huawei.hms.network.restclient.Converter.Factory {
    }
}

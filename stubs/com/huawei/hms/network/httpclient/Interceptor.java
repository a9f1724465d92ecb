// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.Interceptor:
// here an okhttp interceptor, since the stand-in HttpClient runs on okhttp.
package com.huawei.hms.network.httpclient;

public abstract class Interceptor implements okhttp3.Interceptor {
}

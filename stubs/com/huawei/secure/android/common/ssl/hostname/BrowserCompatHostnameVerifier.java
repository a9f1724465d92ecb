// Stand-in for the maker's security SDK class com.huawei.secure.android.common.ssl.hostname.BrowserCompatHostnameVerifier:
// the platform's default HTTPS host name check.
package com.huawei.secure.android.common.ssl.hostname;

public class BrowserCompatHostnameVerifier extends StrictHostnameVerifier {
}

// Stand-in for the Tencent QQ open SDK class com.tencent.tauth.DefaultUiListener:
// the service is not available here; calls do nothing and report nothing.
package com.tencent.tauth;

public class DefaultUiListener {
}

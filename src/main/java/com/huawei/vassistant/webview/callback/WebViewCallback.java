/*
 * Callbacks from the web component's script bridge to its hosting screen.
 */
package com.huawei.vassistant.webview.callback;

public interface WebViewCallback {
    void goChat(String text);

    void onWebBackPressed();
}

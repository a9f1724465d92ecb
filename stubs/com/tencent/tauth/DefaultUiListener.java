// Stand-in for the Tencent QQ open SDK DefaultUiListener: result of a share; the default does nothing.
package com.tencent.tauth;

public class DefaultUiListener {
    public void onComplete(Object response) {
    }

    public void onError(int errorCode, String errorMessage) {
    }

    public void onCancel() {
    }
}

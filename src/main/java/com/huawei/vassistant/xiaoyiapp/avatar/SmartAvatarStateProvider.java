/*
 * Answers ContentProvider.call requests from other processes by returning the current avatar state
 * held by SmartAvatarStateRecorder under the key "smartAvatarState".
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.VaLog;

/**
 * AI形象状态Provider
 *
 */
public class SmartAvatarStateProvider extends VaProvider {
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        VaLog.d("SmartAvatarStateProvider", "call method: {}", method);
        Bundle result = new Bundle();
        // Any method name other than "methodSmartAvatarState" gets an empty Bundle instead of an
        // error.
        switch (method) {
            case "methodSmartAvatarState":
                result.putInt("smartAvatarState", SmartAvatarStateRecorder.getInstance().getState());
                break;
            default:
                break;
        }
        return result;
    }
}

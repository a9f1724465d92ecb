/*
 * Message-app handler for the visible-content interface in which only the support check does real
 * work. isSupport defers to VisibleConstants under the key "Message". init and release do nothing,
 * request always yields an empty Optional, and execute always returns 1 without reading the
 * intent. One shared instance is reached through getInstance.
 */
package com.huawei.vassistant.phoneaction.visible.message;

import com.google.gson.JsonObject;
import com.huawei.vassistant.phoneaction.visible.VisibleInterface;
import com.huawei.vassistant.phoneaction.visible.constant.VisibleConstants;
import com.huawei.vassistant.phoneaction.visible.contentsensor.bean.VisibleInfoBean;

import java.util.Optional;

public class MessageManager implements VisibleInterface {
    @Override
    public boolean isSupport(String packageName, long versionCode) {
        // The package name and version code are passed through unchanged, so the support decision
        // rests entirely on VisibleConstants.
        return VisibleConstants.isVisibleSupported("Message", packageName, versionCode);
    }

    @Override
    public void init() {

    }

    @Override
    public Optional<VisibleInfoBean> request(String requestType, String packageName) {
        // Callers always get Optional.empty() here, whatever the request type or package.
        return Optional.empty();
    }

    @Override
    public int execute(JsonObject intentInfo) {
        return 1;
    }

    @Override
    public void release() {

    }

    public static class SingletonHolder {
        /**
         * Built the first time the holder class is used, which is normally through getInstance.
         */
        public static final MessageManager INSTANCE = new MessageManager();
    }

    public MessageManager() {}

    public static MessageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}

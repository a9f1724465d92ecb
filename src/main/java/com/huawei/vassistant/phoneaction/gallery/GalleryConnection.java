/*
 * Binds the assistant to a gallery service by package name and intent action, keeping its state in
 * the fields inherited from HiVoiceServiceConnection. When the service is already connected, bind
 * only re-registers the remote callback. Otherwise it issues a new bindService with
 * BIND_AUTO_CREATE, using a default search action when no action name was given.
 */
package com.huawei.vassistant.phoneaction.gallery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.common.HiVoiceServiceConnection;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

public class GalleryConnection extends HiVoiceServiceConnection {
    /**
     * This may be null or empty; bind then falls back to the built-in search action.
     */
    public String actionName;

    public GalleryConnection(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void bind() {
        VaLog.info("GalleryConnection", "bind()");
        // When already connected, no second bindService call is made; only the callback
        // registration is repeated.
        if (isServiceConnected) {
            VaLog.info("GalleryConnection", "bind isServiceBind : true");
            registerRemoteCallback();
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.GALLERY_PACKAGE);
        intent.setAction(TextUtils.isEmpty(actionName) ? "com.huawei.gallery.action.SEARCH_GALLERY" :
            actionName);
        // The connection object is created only once, and later bind calls reuse it.
        if (connection == null) {
            connection = new VoiceServiceConnection();
        }
        // A true result means Android accepted the bind request; the actual connection arrives
        // later through the connection callback.
        isServiceBind = AppConfig.getAppContext().bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
        VaLog.info("GalleryConnection", "isServiceBind {}", isServiceBind);
    }

    /**
     * unbind
     */
    @Override
    public void unbind() {
        super.unbind();
    }
}

package com.huawei.hiscenario;

import android.net.Uri;

/**
 * A jump into the module given as a deep link address; its query carries the request.
 */
public final class UriJumpMessage implements JumpDispatcher.JumpMessage {
    public final Uri uri;

    public UriJumpMessage(Uri uri) {
        this.uri = uri;
    }
}

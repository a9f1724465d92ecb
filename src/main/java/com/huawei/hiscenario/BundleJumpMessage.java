package com.huawei.hiscenario;

import android.os.Bundle;

/**
 * A jump into the module given as a bundle; "intent_type" names the page.
 */
public final class BundleJumpMessage implements JumpDispatcher.JumpMessage {
    public final Bundle bundle;

    public BundleJumpMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}

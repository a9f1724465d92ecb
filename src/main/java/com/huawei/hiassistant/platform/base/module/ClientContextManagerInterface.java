package com.huawei.hiassistant.platform.base.module;

import android.content.Intent;

/**
 * Provides a default client context for any voice command
 *
 */
public interface ClientContextManagerInterface {
    /**
     * Get global client context intent
     *
     * @return Intent instance
     */
    default Intent getClientContext() {
        // Default gives null, so callers must handle null when an implementation does not override
        // this.
        return null;
    }

    /**
     * Get client context intent by Intent
     *
     * @param intent Intent
     * @return Intent instance
     */
    default Intent getClientContext(Intent intent) {
        return null;
    }
}

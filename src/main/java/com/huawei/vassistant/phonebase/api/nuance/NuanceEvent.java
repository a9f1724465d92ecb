/*
 * Message-bus event constants; each one reports its own declared name as its type string.
 */
package com.huawei.vassistant.phonebase.api.nuance;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

public enum NuanceEvent implements VaEventInterface {
    WAKEUP_EVENT_FIRST,
    WAKEUP_EVENT_SECOND,
    CREATE_ENROLL_ENGINE,
    CREATE_WAKEUP_ENGINE,
    CREATE_ENGINE_WRAPPER,
    GENERATEBLOB,
    GENERATEBLOB_REPLY;

    @Override // com.huawei.vassistant.base.messagebus.api.VaEventInterface
    @NonNull
    public String type() {
        // Because name() is used, renaming a constant also changes the type string it reports.
        return name();
    }
}

package com.huawei.hihealthkit.context;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context of a hosted app (quick app, H5 app) calling the kit on its host's behalf; it carries
 * the hosted app's identity as out-of-band data.
 */
public class HiHealthExtendContext extends ContextWrapper {
    public HiHealthExtendContext(Context base) {
        super(base);
    }

    public OutOfBandData getOutOfBandData() {
        return null;
    }
}

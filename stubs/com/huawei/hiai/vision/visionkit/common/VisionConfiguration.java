// Stand-in for the maker's HiAI vision SDK VisionConfiguration: the parameters of a detector, kept in
// a Bundle (process mode and the detector's own keys) and handed to the engine as such.
package com.huawei.hiai.vision.visionkit.common;

import android.os.Bundle;

public class VisionConfiguration {
    public static final String KEY_PROCESS_MODE = "process_mode";

    protected final Bundle params;

    protected VisionConfiguration(Bundle params) {
        this.params = params;
    }

    public int getProcessMode() {
        return params.getInt(KEY_PROCESS_MODE);
    }

    public Bundle getParam() {
        return new Bundle(params);
    }

    public Bundle toBundle() {
        return new Bundle(params);
    }

    /** Base of the detectors' configuration builders. */
    @SuppressWarnings("unchecked")
    public static class BaseBuilder<B extends BaseBuilder<B>> {
        protected final Bundle params = new Bundle();

        public B setProcessMode(int mode) {
            params.putInt(KEY_PROCESS_MODE, mode);
            return (B) this;
        }
    }
}

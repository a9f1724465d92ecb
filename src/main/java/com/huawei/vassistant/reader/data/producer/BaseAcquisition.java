/*
 * Fallback collector that gathers no text: init stores the intent and callback and reports init at
 * once, and startAcquisition reports a result straight away.
 */
package com.huawei.vassistant.reader.data.producer;

import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;

public class BaseAcquisition implements AcquisitionAbilityInterface {
    public Intent intent;

    /**
     * Starts as a placeholder that only logs warnings, so calls before init or after release do
     * not fail on a null callback.
     */
    public AcquisitionCallback callback = createPseudoCallback();

    public final AcquisitionCallback createPseudoCallback() {
        return new AcquisitionCallback() {
            @Override
            public void onInit() {
                VaLog.warn("PseudoAcquisition", "unexpected method call onInit");
            }

            @Override
            public void onResult() {
                VaLog.warn("PseudoAcquisition", "unexpected method call onResult");
            }
        };
    }

    @Override
    public void init(Intent intent, AcquisitionCallback callback) {
        VaLog.d("PseudoAcquisition", "init");
        this.intent = intent;
        this.callback = callback;
        // Called synchronously, so the callback runs before init returns.
        callback.onInit();
    }

    @Override
    public void release() {
        VaLog.d("PseudoAcquisition", "release");
        callback = createPseudoCallback();
    }

    @Override
    public void startAcquisition() {
        VaLog.d("PseudoAcquisition", "startAcquisition");
        callback.onResult();
    }
}

/*
 * Activity that only starts resolution flows, then closes itself. On creation it reads a Status
 * from the "taskOperationResponse" intent extra and starts that status's resolution. It then
 * registers a listener on the VaBus ACTION unit and requests finish. The listener reacts only to
 * AGD connect-result events, starting resolution for the ConnectionResult in their payload.
 * onDestroy unregisters the listener.
 */
package com.huawei.vassistant.phoneservice.impl.agd;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

/**
 * Activity that starts the AGD resolution from the intent or from the connection result event
 *
 */
public class StartResolutionActivity extends SafeActivity {
    private static final String TAG = "StartResolutionActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.log(TAG, "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            startResolutionFromIntent(intent);
        }
        registerEventListener();
        // The resolution has already been started with this activity as the caller before the
        // close is requested. onResume requests finish again.
        finish();
    }

    @Override
    public void onResume() {
        finish();
        super.onResume();
        VaLog.log(TAG, "onResume begin");
    }

    @Override
    protected void onDestroy() {
        VaBus.unregister(VaUnitName.ACTION, eventListener);
        super.onDestroy();
    }

    public final void registerEventListener() {
        VaUnitName unitName = VaUnitName.ACTION;
        // Unregistering first means repeated calls never leave the listener registered twice.
        VaBus.unregister(unitName, eventListener);
        VaBus.register(unitName, eventListener);
    }

    public static void resolveConnectionResult(StartResolutionActivity activity,
                                               ConnectionResult result) {
        activity.startResolution(result);
    }

    /**
     * event listener
     */
    public VaEventListener eventListener = new VaEventListener() {
        @Override
        public boolean isSticky(VaEventInterface eventInterface) {
            // Marks only the AGD connect-result event as sticky for this listener.
            return PhoneEvent.AGD_CONNECT_RESULT_TYPE.equals(eventInterface);
        }

        @Override
        public void onReceive(VaMessage vaMessage) {
            // Null messages and other events are ignored. A message without a ConnectionResult
            // payload does nothing.
            if (vaMessage == null || !PhoneEvent.AGD_CONNECT_RESULT_TYPE.equals(vaMessage.getEvent())) {
                return;
            }
            VaLog.d(TAG, "onReceive");
            vaMessage.findPayload(ConnectionResult.class)
                    .ifPresent(t -> resolveConnectionResult(StartResolutionActivity.this, t));
        }
    };

    public final void startResolutionFromIntent(Intent intent) {
        Status status = (Status) SecureIntentUtil.safeGetParcelableExtra(intent, "taskOperationResponse");
        // A missing extra gives null, and no resolution is started.
        if (status == null) {
            return;
        }
        try {
            // The status code doubles as the request code. A failure to send is only logged, and
            // the activity still finishes.
            status.startResolutionForResult(this, status.getStatusCode());
        } catch (IntentSender.SendIntentException e) {
            VaLog.d(TAG, "SendIntentException");
        }
    }

    public final void startResolution(ConnectionResult result) {
        try {
            result.startResolutionForResult(this, result.getStatusCode());
        } catch (IntentSender.SendIntentException e) {
            VaLog.d(TAG, "SendIntentException");
        }
    }
}

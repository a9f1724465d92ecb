/*
 * Short-lived activity that gives resolution screens an Activity to start from. In onCreate it
 * reads a task operation Status from its intent and starts that status's resolution, then
 * registers and unregisters a VaBus listener that can resolve a ConnectionResult. It finishes at
 * the end of onCreate and again in onResume.
 */
package com.huawei.vassistant.phoneaction.appdownload;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

public class StartResolutionActivity extends Activity {

    private static final String TAG = "StartResolutionActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(TAG, "onCreate");
        // With no taskOperationResponse extra, as when AgdDownloadManager starts it after a
        // connection failure, nothing is resolved from the intent.
        Intent intent = getIntent();
        if (intent != null) {
            startResolutionFromIntent(intent);
        }
        registerListener();
        finish();
    }

    @Override
    public void onResume() {
        finish();
        super.onResume();
        VaLog.debug(TAG, "onResume begin");
    }

    /**
     * Reacts only to AGD_CONNECT_RESULT_TYPE messages; other events and messages with no
     * ConnectionResult payload are ignored.
     */
    public VaEventListener connectResultListener = new VaEventListener() {
        @Override
        public boolean isSticky(VaEventInterface event) {
            return PhoneEvent.AGD_CONNECT_RESULT_TYPE.equals(event);
        }

        @Override
        public void onReceive(VaMessage message) {
            if (message == null || !PhoneEvent.AGD_CONNECT_RESULT_TYPE.equals(message.getEvent())) {
                return;
            }
            VaLog.info(TAG, "onReceive");
            message.getPayload(ConnectionResult.class).ifPresent(result -> {
                startResolution(result);
            });
        }
    };

    public final void registerListener() {
        VaBus.register(VaUnitName.ACTION, connectResultListener);
        VaBus.unregister(VaUnitName.ACTION, connectResultListener);
    }

    public final void startResolutionFromIntent(Intent intent) {
        Status<TaskOperationResponse> response =
            (Status<TaskOperationResponse>) SecureIntentUtil.safeGetParcelableExtra(intent, "taskOperationResponse");
        // A missing status means there is nothing to resolve, and the activity still finishes.
        if (response == null) {
            return;
        }
        try {
            response.startResolutionForResult(StartResolutionActivity.this,
                response.getStatusCode());
        } catch (IntentSender.SendIntentException exception) {
            // A failed launch is only logged; the user sees no error.
            VaLog.info(TAG, "SendIntentException");
        }
    }

    /**
     * Expects a non-null result; onReceive only calls it with a payload that is present.
     */
    public final void startResolution(ConnectionResult connectionResult) {
        try {
            connectionResult.startResolutionForResult(StartResolutionActivity.this,
                connectionResult.getStatusCode());
        } catch (IntentSender.SendIntentException exception) {
            VaLog.info(TAG, "SendIntentException");
        }
    }
}

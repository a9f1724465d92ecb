/*
 * Runs account verification or parental-control verification, chosen by the intent's operationType
 * extra, and turns the outcome into a boolean message posted to the VaBus ACTION unit. The flow is
 * onCreate, handleIntent, handleOperation, then a start method that records the request code in
 * pendingRequests before asking the service to launch verification with that code.
 * onActivityResult clears the entry, dispatches it and finishes. If the activity is destroyed with
 * entries left, each is dispatched with -999, which is not RESULT_OK, so the request is reported
 * as failed.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.service.api.child.ChildService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 账号校验、家长管控校验界面
 */
public class HmsRequestActivity extends Activity {
    private static final String TAG = "HmsRequestActivity_T";
    private static final String OPERATION_TYPE = "operationType";
    private static final String OPERATION_VERIFY_ACCOUNT = "verifyAccount";
    private static final String OPERATION_VERIFY_PARENT_CONTROL = "verifyParentControl";
    private static final int CODE_ACCOUNT_VERIFY = 100;
    private static final int CODE_PARENT_CONTROL_VERIFY = 110;
    /**
     * Stored as the result of every pending request; since it differs from RESULT_OK (-1), a
     * request that never returns is reported as a failure.
     */
    private static final int PENDING_REQUEST_CODE = -999;
    /**
     * Keys are the request codes 100 or 110 and values are always PENDING_REQUEST_CODE; starting
     * the same code twice overwrites a single entry.
     */
    public Map<Integer, Integer> pendingRequests = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        VaLog.log(TAG, "onActivityResult request code:{}, resultCode:{}", requestCode, resultCode);
        // Removed before dispatch, so after finish the onDestroy pass finds an empty map and does
        // not post again. Example: result for 100 arrives, entry removed, result posted, finish,
        // onDestroy sees nothing pending.
        pendingRequests.remove(requestCode);
        dispatchResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Each unanswered code goes through dispatchResult with null data, e.g. {110: -999} posts
        // a failed parental-control result.
        if (!pendingRequests.isEmpty()) {
            VaLog.i(TAG, "destroy with unHandled requestCode");
            pendingRequests.forEach(this::dispatchPendingResult);
        }
        super.onDestroy();
    }

    public static String getOperationType(Intent intent) {
        // Gives null when the extra is absent; handleIntent's Optional.map turns that into an
        // empty Optional.
        return SecureIntentUtil.safeGetStringExtraOrNull(intent, OPERATION_TYPE);
    }

    public final void dispatchPendingResult(Integer requestCode, Integer resultCode) {
        dispatchResult(requestCode, resultCode, null);
    }

    /**
     * Request codes other than 100 and 110 are only logged.
     */
    public final void dispatchResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case CODE_ACCOUNT_VERIFY:
                handleAccountVerifyResult(resultCode, data);
                break;
            case CODE_PARENT_CONTROL_VERIFY:
                handleParentControlResult(resultCode, data);
                break;
            default:
                VaLog.i(TAG, "unhandled request code:{}", requestCode);
        }
    }

    public final void handleIntent(Intent intent) {
        // A null intent or a missing operationType starts no verification.
        Optional.ofNullable(intent)
            .map(HmsRequestActivity::getOperationType)
            .ifPresent(this::handleOperation);
    }

    public final void handleOperation(String operation) {
        // operation is never null here, because ifPresent only passes non-null values.
        switch (operation) {
            case OPERATION_VERIFY_ACCOUNT:
                startAccountVerify();
                break;
            case OPERATION_VERIFY_PARENT_CONTROL:
                startParentControlVerify();
                break;
            default:
                break;
        }
    }

    public final void startAccountVerify() {
        // Recorded before the service is asked, so even a verification that never returns a result
        // is reported from onDestroy.
        pendingRequests.put(CODE_ACCOUNT_VERIFY, PENDING_REQUEST_CODE);
        VoiceRouter.createService(HmsService.class)
            .startVerifyAccount(this, CODE_ACCOUNT_VERIFY);
    }

    public final void startParentControlVerify() {
        pendingRequests.put(CODE_PARENT_CONTROL_VERIFY, PENDING_REQUEST_CODE);
        VoiceRouter.createService(ChildService.class)
            .startVerifyParentControl(this, CODE_PARENT_CONTROL_VERIFY);
    }

    public final void handleAccountVerifyResult(int resultCode, @Nullable Intent intent) {
        VaLog.d(TAG, "handleVerifyAccountResult:{}", resultCode);
        // Only RESULT_OK counts as success; cancel and the pending value -999 both post false.
        boolean isSuccess = resultCode == RESULT_OK;
        VaMessage message = new VaMessage(PhoneEvent.MSG_VERIFY_ACCOUNT_RESULT, isSuccess);
        VaBus.post(VaUnitName.ACTION, message);
        if (!isSuccess) {
            // The failure details from the resultCode and reason extras are only logged, not
            // posted.
            String code = SecureIntentUtil.safeGetStringExtraOrNull(intent, "resultCode");
            String reason = SecureIntentUtil.safeGetStringExtraOrNull(intent, "reason");
            VaLog.log(TAG, "resultCode:{},reason:{}", code, reason);
        }
    }

    public final void handleParentControlResult(int resultCode, @Nullable Intent data) {
        VaLog.d(TAG, "handleVerifyParentControlResult:{}", resultCode);
        boolean isSuccess = resultCode == RESULT_OK;
        VaMessage message = new VaMessage(PhoneEvent.MSG_VERIFY_PARENT_CONTROL_RESULT, isSuccess);
        // Unlike account verification, no failure details are read from the result intent.
        VaBus.post(VaUnitName.ACTION, message);
    }
}

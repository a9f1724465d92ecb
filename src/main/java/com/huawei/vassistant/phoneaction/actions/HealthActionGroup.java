/*
 * Answers a heart-rate query by reading live heart-rate data through HiHealthDataStore.
 * executeQueryHeartRate resets the message flags, keeps the response texts and starts a silent
 * account sign-in asking for the heart-rate read scope. If sign-in succeeds, startReadingHeartRate
 * starts the listener; if it fails with an ApiException while the action is still running, the
 * sign-in screen is opened. In the listener, onResult handles the start code, where 0 announces
 * the start and begins a 10 s timeout, and onChange formats the first reading. Readings, errors,
 * timeout and stop all end in stopReadingHeartRate. The static sStateMap lets each of the init,
 * waiting and result messages go out at most once per query.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.impl.hms.AccountRequestExecutor;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.common.HeathPayload;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HealthActionGroup
 *
 */
public class HealthActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "HealthActionGroup";
    /**
     * Key in the onChange JSON that holds the heart-rate integer.
     */
    private static final String HEART_INFO = "hr_info";
    // state
    private static final String STATE_INIT = "init";
    private static final String STATE_WAITING = "waiting";
    private static final String STATE_RESULT = "result";
    private static final String EMPTY = "";
    /**
     * Maps each state name to whether its message has been sent in this query. It is static, so
     * all instances share it, and any constructor call or new query resets all three flags to
     * false. The containsKey checks keep unknown states from reaching the Boolean unboxing.
     */
    private static Map<String, Boolean> sStateMap = new Hashtable<>();
    // timer
    private static final long MILLIS_IN_FUTURE = 10000L;
    private static final long COUNTDOWN_INTERVAL = 3000L;
    /**
     * Runs 10000 ms with ticks every 3000 ms; cancelled once a reading arrives, otherwise onFinish
     * reports a timeout.
     */
    private final CountDownTimer timer = new CountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {
            VaLog.info(TAG, "onTick:{}", millisUntilFinished);
            // The first tick comes right at start with millisUntilFinished close to 10000, so it is
            // skipped. A later tick, once at least 3000 ms have passed, shows the waiting text. The
            // waiting state lets that text through only once.
            if (MILLIS_IN_FUTURE - millisUntilFinished >= COUNTDOWN_INTERVAL) {
                sendRobotContentToUi(STATE_WAITING, getDisplay("brieftts_heart_rate_wait"));
            }
        }

        @Override
        public void onFinish() {
            onTimeOut();
        }
    };
    /**
     * The application context is used for health, account and activity calls; responses is
     * replaced by each query's payload.
     */
    private Context context;
    private List<CommonResponse> responses;

    public HealthActionGroup() {
        context = AppConfig.getAppContext();
        responses = new ArrayList<>();
        doStateInit();
    }

    private static void doStateInit() {
        sStateMap.put(STATE_INIT, false);
        sStateMap.put(STATE_WAITING, false);
        sStateMap.put(STATE_RESULT, false);
    }

    /**
     * Returns the display text of the first response whose code matches resultCode ignoring case,
     * or "" for an empty code or list. getTts does the same with the spoken text.
     */
    private String getDisplay(String resultCode) {
        if (TextUtils.isEmpty(resultCode) || responses == null || responses.isEmpty()) {
            return EMPTY;
        }
        return responses.stream()
                .filter(response -> resultCode.equalsIgnoreCase(response.getResultCode()))
                .map(CommonResponse::getDisplayText)
                .findFirst()
                .orElse(EMPTY);
    }

    private String getTts(String resultCode) {
        if (TextUtils.isEmpty(resultCode) || responses == null || responses.isEmpty()) {
            return EMPTY;
        }
        return responses.stream()
                .filter(response -> resultCode.equalsIgnoreCase(response.getResultCode()))
                .map(CommonResponse::getSpeakText)
                .findFirst()
                .orElse(EMPTY);
    }

    /**
     * onResult is acted on only while isReadingHeartBeat is true. startReadingHeartRate sets that
     * flag before calling the store, so the start result gets through, while a reply after stop is
     * dropped.
     */
    private HiRealTimeListener realTimeListener = new HiRealTimeListener() {
        @Override
        public void onResult(int resultCode) {
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
            VaLog.info(TAG, "startReadingHeartRate onResult:{}", resultCode);
            if (!isReadingHeartBeat) {
                VaLog.info(TAG, "onResult, not in query state, ignore!");
                return;
            }
            handleResultCode(resultCode);
        }

        @Override
        public void onChange(int resultCode, String s) {
            // The timer is cancelled before anything else, so a timeout cannot follow a delivered
            // reading.
            timer.cancel();
            if (!isReadingHeartBeat) {
                VaLog.info(TAG, "onChange, not in query state, ignore!");
                stopReadingHeartRate();
                return;
            }
            VaLog.debug(TAG, "startReadingHeartRate onChange resultCode: {} value: {}", resultCode, s);
            // The response texts act as format strings: a display text of "Heart rate %d" with
            // hr_info 72 gives "Heart rate 72". Locale.ENGLISH keeps the digits ASCII.
            if (resultCode == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt(HEART_INFO);
                    String displayStr = getDisplay("brieftts_heart_rate_success");
                    String ttsStr = getTts("brieftts_heart_rate_success");
                    String display = String.format(Locale.ENGLISH, displayStr, result);
                    String tts = String.format(Locale.ENGLISH, ttsStr, result);
                    speakAndDisplay(STATE_RESULT,display, tts);
                } catch (JSONException e) {
                    VaLog.debug(TAG, "startReadingHeartRate JSONException");
                    speakAndDisplay(STATE_RESULT,"brieftts_heart_rate_fail");
                }
            } else {
                speakAndDisplay(STATE_RESULT,"brieftts_heart_rate_fail");
            }
            // Reading stops after the first change, so each query reports a single value.
            stopReadingHeartRate();
        }
    };
    /**
     * Set when reading starts and cleared in stopReadingHeartRate; volatile because the listener,
     * timer and sign-in callbacks read it. isActionExcuting is true from executeQueryHeartRate
     * until stop and gates the sign-in callbacks.
     */
    private volatile boolean isReadingHeartBeat = false;
    private volatile boolean isActionExcuting = false;

    /**
     * 0 means reading has begun: the init text is spoken once and the full 10 s timer restarts. 1
     * and 150 report no connection. 1001 and 1003, logged as permission and privacy-denial errors,
     * open the health app instead of speaking. Any other code gives the generic error. Every
     * nonzero code stops reading.
     */
    private void handleResultCode(int resultCode) {
        int healthResultCode = resultCode;
        switch (healthResultCode) {
            case 0:
                sendAsyncTtsAndDisplay(STATE_INIT,"brieftts_heart_rate_init");
                timer.cancel();
                timer.start();
                isReadingHeartBeat = true;
                break;
            case 1:
            case 150:
                speakAndDisplay(STATE_RESULT,"brieftts_heart_rate_not_connect");
                break;
            case 1001:
                VaLog.info(TAG, "ERR_PERMISSION_EXCEPTION");
                startHealthApp();
                break;
            case 1003:
                VaLog.info(TAG, "ERR_PRIVACY_USER_DENIED");
                startHealthApp();
                break;
            default:
                speakAndDisplay(STATE_RESULT,"brieftts_heart_rate_error");
                break;
        }
        if (healthResultCode != 0) {
            stopReadingHeartRate();
        }
    }

    @Override
    public void stop() {
        VaLog.info(TAG, "stop");
        // The executing flag is cleared first, so sign-in callbacks that arrive later do nothing.
        isActionExcuting = false;
        super.stop();
        stopReadingHeartRate();
    }

    private void onTimeOut() {
        VaLog.info(TAG, "onTimeOut");
        stopReadingHeartRate();
        // If a result message was already sent, the STATE_RESULT flag makes this a no-op.
        speakAndDisplay(STATE_RESULT,"brieftts_heart_rate_timeout");
    }

    /**
     * Silent sign-in requests an id token, an access token and the heart-rate scope, and its
     * listeners run on AccountRequestExecutor. Only ApiException failures open the sign-in screen.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context, not an
     * activity.
     */
    private void requestUserPermission() {
        VaLog.info(TAG, "requestUserPermission");
        List<Scope> scopeList = new ArrayList<>();
        scopeList.add(new Scope(context.getString(R.string.scope_read_heart_permission)));
        HuaweiIdAuthParams mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken().setAccessToken().setScopeList(scopeList).createParams();
        HuaweiIdAuthService mAuthManager = HuaweiIdAuthManager.getService(context, mAuthParam);
        Task<AuthHuaweiId> task = mAuthManager.silentSignIn();
        task.addOnSuccessListener(AccountRequestExecutor.getInstance(), authHuaweiId -> {
            VaLog.debug(TAG, "silentSignIn success");
            startReadingHeartRate();
        }).addOnFailureListener(AccountRequestExecutor.getInstance(), e -> {
            if (e instanceof ApiException) {
                ApiException apiEx = (ApiException) e;
                if (VaLog.isDebug()) {
                    VaLog.debug(TAG, "sign failed exception:{}", e);
                } else {
                    VaLog.info(TAG, "sign failed status:{}", apiEx.getStatusCode());
                }
                if (!isActionExcuting) {
                    VaLog.error(TAG, "OnFailure not excuting, return");
                    return;
                }
                Intent intent = mAuthManager.getSignInIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException exp) {
                    VaLog.error(TAG, "startActivity Exception:{}", exp);
                }
            }
        });
    }

    /**
     * One-shot per state. Speech is skipped if the SDK is already speaking, and the new utterance
     * id is stored under "ignoreTtsId" and sent with the request. The display text is sent either
     * way.
     */
    private void sendAsyncTtsAndDisplay(String state, String resultCode) {
        if (!sStateMap.containsKey(state) || sStateMap.get(state).equals(true)) {
            return;
        }
        sStateMap.put(state, true);
        String display = getDisplay(resultCode);
        String tts = getTts(resultCode);
        if (!AppManager.SDK.isSpeaking()) {
            String utteranceId = UUID.randomUUID().toString();
            sharedDataMap.put("ignoreTtsId", utteranceId);
            Intent intent = new Intent();
            intent.putExtra("utteranceId", utteranceId);
            sendTextToSpeak(tts, intent);
        }
        sendRobotContentToUi(display);
    }

    /**
     * Applies the same one-shot gate before the inherited single-argument display call.
     */
    private void sendRobotContentToUi(String state, String display) {
        if (!sStateMap.containsKey(state) || sStateMap.get(state).equals(true)) {
            return;
        }
        sStateMap.put(state, true);
        sendRobotContentToUi(display);
    }

    /**
     * Looks up both texts by result code. The variant below takes ready-made texts, and both share
     * the gate, so only the first result message of a query is delivered.
     */
    private void speakAndDisplay(String state,String resultCode) {
        if (!sStateMap.containsKey(state) || sStateMap.get(state).equals(true)) {
            return;
        }
        sStateMap.put(state, true);
        String display = getDisplay(resultCode);
        String tts = getTts(resultCode);
        sendTextToSpeak(tts);
        sendRobotContentToUi(display);
    }

    private void speakAndDisplay(String state,String display, String tts) {
        if (!sStateMap.containsKey(state) || sStateMap.get(state).equals(true)) {
            return;
        }
        sStateMap.put(state, true);
        sendTextToSpeak(tts);
        sendRobotContentToUi(display);
    }

    private int startHealthApp() {
        // Only logs the launch result; callers ignore the returned 1.
        VaLog.info(TAG, "startHealthApp result:{}",
                OpenAppUtil.startAppByPackage(AppConfig.getAppContext(), "com.huawei.health", null));
        return 1;
    }

    /**
     * Does nothing once the action has stopped or while a reading is already in progress, so
     * repeated sign-in successes do not start a second listener.
     */
    private void startReadingHeartRate() {
        VaLog.info(TAG, "startReadingHeartRate");
        if (!isActionExcuting) {
            VaLog.error(TAG, "not excuting, return");
            return;
        }
        if (isReadingHeartBeat) {
            VaLog.error(TAG, "isReadingHeartBeat, return");
            return;
        }
        isReadingHeartBeat = true;
        HiHealthDataStore.startReadingHeartRate(context, realTimeListener);
    }

    /**
     * The timer is cancelled on every call. The store is told to stop only once per reading, and
     * its stop listener only logs.
     */
    private void stopReadingHeartRate() {
        timer.cancel();
        if (!isReadingHeartBeat) {
            return;
        }
        VaLog.info(TAG, "stopReadingHeartRate");
        isReadingHeartBeat = false;
        HiHealthDataStore.stopReadingHeartRate(context, new HiRealTimeListener() {
            @Override
            public void onResult(int resultCode) {
                VaLog.info(TAG, "stopReadingHeartRate onResult:{}", resultCode);
            }

            @Override
            public void onChange(int i, String s) {

            }
        });
    }

    /**
     * 查询心率DM入口
     *
     * @param payload dm payload.
     * @return code.
     */
    @Action(name = "QueryHeartRate", nameSpace = "Health")
    public int executeQueryHeartRate(HeathPayload payload) {
        VaLog.debug(TAG, "executeQueryHeartRate called");
        // Starts the delay measurement that realTimeListener.onResult ends.
        DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        doStateInit();
        isActionExcuting = true;
        responses = payload.getResponses();
        requestUserPermission();
        // Returns 1 right after starting sign-in; the answer itself comes later through the
        // callbacks.
        return 1;
    }

    public static class ResponseCode {
    }

    public static class HealthResultCode {
    }
}

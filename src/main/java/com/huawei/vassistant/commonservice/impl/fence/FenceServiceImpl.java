/*
 * Connects the assistant's fence service to the awareness service client. It binds through an
 * AwarenessManager, registers fence requests, runs blocking snapshot and record queries, and sends
 * donation messages through a separate AwarenessClient. The shared fields awarenessManager,
 * serviceConnection and fenceActionListener are set by initAwarenessFence, which must run before
 * registration or reconnection do anything. Fence events arrive on EnvelopeReceiver and pass
 * through handleFenceReceived, which reports state 1 or 0 with the fence arguments to the
 * listener. Blocking reads pair a CountDownLatch with disPatch, which can connect on demand from a
 * worker thread and counts the latch down on dispatch failure so the 2000 ms wait ends early.
 */
package com.huawei.vassistant.commonservice.impl.fence;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.awareness.client.AwarenessEnvelope;
import com.huawei.hiai.awareness.client.AwarenessFence;
import com.huawei.hiai.awareness.client.AwarenessManager;
import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.hiai.awareness.client.AwarenessResult;
import com.huawei.hiai.awareness.client.AwarenessServiceConnection;
import com.huawei.hiai.awareness.client.AwarenessSnapshot;
import com.huawei.hiai.awareness.client.FenceState;
import com.huawei.hiai.awareness.client.OnEnvelopeReceiver;
import com.huawei.hiai.awareness.client.OnResultListener;
import com.huawei.hiai.awareness.client.QueryObject;
import com.huawei.hiai.awareness.dataaccess.AwarenessClient;
import com.huawei.hiai.awareness.dataaccess.message.Content;
import com.huawei.hiai.awareness.dataaccess.message.ContentData;
import com.huawei.hiai.awareness.dataaccess.message.Message;
import com.huawei.hiai.awareness.dataaccess.message.Session;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.fence.FenceService;
import com.huawei.vassistant.commonservice.api.fence.listener.OnFenceActionListener;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.bean.fence.ContentBean;
import com.huawei.vassistant.commonservice.bean.fence.FenceMessage;
import com.huawei.vassistant.commonservice.bean.fence.FenceRequest;
import com.huawei.vassistant.router.Router;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routed as the FenceService implementation. The instance fields are not synchronized and are all
 * replaced on each initAwarenessFence call.
 */
@Router(target = FenceService.class)
public class FenceServiceImpl implements FenceService {

    private static final String TAG = "FenceServiceImpl";

    /**
     * Null until the first initAwarenessFence, and while null registerAwarenessFence and
     * reConnectAwareness return without action.
     */
    public AwarenessManager awarenessManager;

    /**
     * Holds the connected flag that disPatch and reConnectAwareness read. A new instance is
     * created on every init, so the flag of an older connection is no longer consulted.
     */
    public InnerAwarenessServiceConnection serviceConnection;

    /**
     * Listener given to fence registrations built by registerAwarenessFence. disPatch restores it
     * after an on-demand connect, so registrations keep going to the caller's listener rather than
     * to the wrapper.
     */
    public OnFenceActionListener fenceActionListener;

    /**
     * Sends the request at once if the current connection reports connected. Otherwise, off the
     * main thread, it opens a fresh connection and sends the request from its onFenceConnected
     * callback, so the method returns before the request is dispatched. On the main thread without
     * a connection it only logs and returns, and the request is not sent.
     */
    @Override
    public void disPatch(AwarenessRequest request, CountDownLatch countDownLatch) {
        if (serviceConnection != null && InnerAwarenessServiceConnection.isConnected(serviceConnection)) {
            dispatchRequest(request, countDownLatch);
        } else {
            if (Looper.getMainLooper().isCurrentThread()) {
                VaLog.error(TAG, "not init, don't call on main Thread");
                return;
            }
            // Connecting here closes the old connection and replaces serviceConnection. The
            // current fenceActionListener is kept and still receives the connection callbacks.
            OnFenceActionListener previous = fenceActionListener;
            if (awarenessManager != null) {
                awarenessManager.disconnectService();
            }
            // The wrapper forwards each callback to previous and adds the dispatch on connect.
            // previous may be null, hence the Optional guards.
            initAwarenessFence(new OnFenceActionListener() {
                @Override
                public void onReceived(int fenceId, Bundle fenceState) {
                    Optional.ofNullable(previous).ifPresent(l -> l.onReceived(fenceId, fenceState));
                }

                @Override
                public void onFenceConnected() {
                    // Runs on every connect of this connection, including ones triggered by
                    // reConnectAwareness, which reuses the same connection object, so the request
                    // can be dispatched again later.
                    dispatchRequest(request, countDownLatch);
                    Optional.ofNullable(previous).ifPresent(l -> l.onFenceConnected());
                }

                @Override
                public void onFenceDisconnected() {
                    Optional.ofNullable(previous).ifPresent(l -> l.onFenceDisconnected());
                }
            });
            // Restores the caller's listener for later registerAwarenessFence calls, while the new
            // serviceConnection keeps the wrapper.
            fenceActionListener = previous;
        }
    }

    /**
     * A null listener leaves all fields as they were. Otherwise it replaces listener, connection
     * and manager and starts the bind. connFlag is only logged, and the connected flag is set
     * later by onConnected.
     */
    @Override
    public void initAwarenessFence(OnFenceActionListener createListener) {
        if (createListener == null) {
            VaLog.i(TAG, "listener is null!");
            return;
        }
        fenceActionListener = createListener;
        serviceConnection = new InnerAwarenessServiceConnection(fenceActionListener);
        awarenessManager = new AwarenessManager(AppConfig.getAppContext());
        boolean connFlag = awarenessManager.connectService(serviceConnection);
        VaLog.d(TAG, "connFlag:{}", connFlag);
    }

    /**
     * Retries the bind with the existing manager and connection. It does nothing before the first
     * init or while the connected flag is true. On success the connection's listener gets
     * onFenceConnected again.
     */
    @Override
    public void reConnectAwareness() {
        if (this.serviceConnection == null) {
            return;
        }
        boolean connected = InnerAwarenessServiceConnection.isConnected(serviceConnection);
        if (connected || awarenessManager == null) {
            return;
        }
        boolean connFlag = awarenessManager.connectService(serviceConnection);
        VaLog.d(TAG, "connFlag:{}", connFlag);
    }

    /**
     * Builds one registerFence request per FenceRequest, in list order, each bound to the listener
     * current at call time, and sends them as one batch. The connected flag is not checked, and
     * the batch result is only logged by ResultListener.
     */
    @Override
    public void registerAwarenessFence(List<FenceRequest> list) {
        if (awarenessManager == null || list == null || list.isEmpty()) {
            VaLog.i(TAG, "request param is error!");
            return;
        }
        List<AwarenessRequest> awarenessRequests = buildRegisterRequests(list, fenceActionListener);
        awarenessManager.dispatchBatch(awarenessRequests, new ResultListener());
    }

    /**
     * Unbinds but keeps the manager, connection and listener fields, so reConnectAwareness can
     * bind again afterwards. The connected flag changes only when onDisconnected is delivered.
     */
    @Override
    public void destroyAwarenessFence() {
        if (awarenessManager != null) {
            awarenessManager.disconnectService();
        }
    }

    /**
     * Rebuilds the caller's FenceMessage as an awareness Message and sends it with a new
     * AwarenessClient, returning the send result. A null message, content or session returns false
     * without sending.
     */
    @Override
    public boolean sendDonateMessage(FenceMessage message) {
        if (message == null || message.getContent() == null || message.getSession() == null) {
            VaLog.i(TAG, "message param is error!");
            return false;
        }
        Session session = new Session();
        session.setMessageName(message.getSession().getMessageName());
        // Uses a fresh id from Session, not one from the caller. The other session fields are
        // copied as they are.
        session.setMessageId(Session.getNextMessageId());
        session.setDeviceModel(message.getSession().getDeviceModel());
        session.setDeviceCategory(message.getSession().getDeviceCategory());
        session.setDeviceName(message.getSession().getDeviceName());
        Content content = new Content();
        content.setContentVersion(message.getContent().getContentVersion());
        ContentData contentData = new ContentData();
        // Every message carries eventCommonInfo with the default zone's short standard-time
        // display name and the send time in epoch milliseconds. A JSONException is logged and the
        // object is still attached with whatever was put.
        JSONObject eventCommonInfo = new JSONObject();
        try {
            eventCommonInfo.put("timeZone", TimeZone.getDefault().getDisplayName(false, 0));
            eventCommonInfo.put("createTime", System.currentTimeMillis());
        } catch (JSONException e) {
            VaLog.error(TAG, "eventCommonInfo JSONException");
        }
        contentData.setPayload("eventCommonInfo", eventCommonInfo);
        ContentBean contentBean = message.getContent().getContentBean();
        // Without a ContentBean the ContentData holds only eventCommonInfo. Header and payload
        // entries are copied key by key, and null or empty maps are skipped.
        if (contentBean != null) {
            Map<String, String> header = contentBean.getHeader();
            if (header != null && !header.isEmpty()) {
                for (String key : header.keySet()) {
                    contentData.setHeader(key, header.get(key));
                }
            }
            Map<String, JSONObject> payload = contentBean.getPayload();
            if (payload != null && !payload.isEmpty()) {
                for (String key : payload.keySet()) {
                    contentData.setPayload(key, payload.get(key));
                }
            }
        }
        // The content always carries exactly one ContentData.
        content.setContentDatas(Collections.singletonList(contentData));

        Message mMessage = new Message();
        mMessage.setSession(session);
        mMessage.setContent(content);
        AwarenessClient awarenessClient = new AwarenessClient(AppConfig.getAppContext());
        boolean result = awarenessClient.sendMessage(mMessage);
        return result;
    }

    /**
     * Blocks up to 2000 ms for a location snapshot. It returns null on timeout, a failed result, a
     * parse failure, or when disPatch could not dispatch. The receiver and the failure branch both
     * count the single latch down, and whichever comes first ends the wait. On the main thread
     * without a connection, disPatch sends nothing, so this waits the full timeout.
     */
    @Override
    public LocationInfoBean getCaSnapshotLocation() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<LocationInfoBean> atomicReference = new AtomicReference<>();
        disPatch(AwarenessRequest.getSnapshot(AwarenessSnapshot.create(100000000)
                .putArg("data-id", 100000473)
                .putArg("mode", 0), new OnEnvelopeReceiver.Stub() {
            @Override
            public void onReceive(AwarenessEnvelope envelope) throws RemoteException {
                // Set before countDown so the waiting thread sees the parsed value once await
                // returns.
                atomicReference.set(parseLocation(envelope));
                countDownLatch.countDown();
            }
        }).addOnResultListener(new ResultListener() {
            @Override
            public void onResult(AwarenessResult result) throws RemoteException {
                if (result == null) {
                    return;
                }
                VaLog.d(TAG, "onResult:{}", result.isSuccessful());
                // A successful result does not count down, and the wait continues until the
                // envelope arrives.
                if (!result.isSuccessful()) {
                    countDownLatch.countDown();
                }
            }
        }), countDownLatch);
        try {
            boolean isSuccess = countDownLatch.await(2000, TimeUnit.MILLISECONDS);
            VaLog.d(TAG, "End getCaCachedLocation {} ", isSuccess);
            return atomicReference.get();
        } catch (InterruptedException e) {
            VaLog.error(TAG, "InterruptedException");
            // Restores the interrupt flag. The value, possibly null, is still returned below.
            Thread.currentThread().interrupt();
        }
        return atomicReference.get();
    }

    /**
     * Uses the same blocking pattern for a short_term_memory record query. It returns "" when the
     * reply is empty, unparsable, absent within 2000 ms, or the dispatch failed. For example,
     * Content {"deviceFusionFeature":"abc"} returns "abc", and Content without that key returns ""
     * through optString.
     */
    @Override
    public String getFusionData() {
        QueryObject queryObject = QueryObject.create("get_record")
                .putArg("record", "deviceFusionFeature")
                .putArg("contentType", 3);
        AtomicReference<String> fusionDataAtomicRef = new AtomicReference<>("");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        disPatch(AwarenessRequest.buildQuery("short_term_memory", queryObject, new OnEnvelopeReceiver.Stub() {
            @Override
            public void onReceive(AwarenessEnvelope envelope) throws RemoteException {
                Bundle result = envelope.getArgs();
                String dataResult = SecureIntentUtil.safeGetStringFromBundle(result, "Content");
                VaLog.d(TAG, "getFusionData errorCode:{}.",
                        SecureIntentUtil.safeGetInt(result, "Code"));
                if (TextUtils.isEmpty(dataResult)) {
                    VaLog.error(TAG, "result is Empty");
                    fusionDataAtomicRef.set("");
                } else {
                    try {
                        JSONObject dataJson = new JSONObject(dataResult);
                        String fusionData = dataJson.optString("deviceFusionFeature");
                        VaLog.sensitive(TAG, "fusionData:{}", fusionData);
                        fusionDataAtomicRef.set(fusionData);
                    } catch (JSONException e) {
                        VaLog.error(TAG, "fusionData JSONException");
                    }
                }
                countDownLatch.countDown();
            }
        }), countDownLatch);
        try {
            boolean isSuccess = countDownLatch.await(2000, TimeUnit.MILLISECONDS);
            VaLog.d(TAG, "getFusionData isSuccess:{}.", isSuccess);
        } catch (InterruptedException e) {
            // The interrupt is only logged, and the current value is returned.
            VaLog.error(TAG, "InterruptedException");
        }
        return fusionDataAtomicRef.get();
    }

    /**
     * Returns null unless Code equals 10000 and Content is a byte array. The body is decoded with
     * the platform default charset and read as JSON, so malformed JSON also gives null. The bean
     * is created before the fields are read, so a missing field leaves a partly filled bean as the
     * result, not null.
     */
    public final LocationInfoBean parseLocation(AwarenessEnvelope envelope) {
        LocationInfoBean locationInfoBean = null;
        try {
            int errorCode = envelope.getInt("Code");
            if (errorCode != 10000) {
                VaLog.error(TAG, "onReceive error");
                return null;
            }
            byte[] body = null;
            Object object = envelope.getObject("Content");
            if (object instanceof byte[]) {
                body = (byte[]) object;
            }
            if (body == null) {
                return null;
            }
            JSONObject dataJson = new JSONObject(new String(body, Charset.defaultCharset()));
            VaLog.sensitive(TAG, "onReceive dataJson {}", dataJson);
            locationInfoBean = new LocationInfoBean();
            locationInfoBean.setSource(3);
            locationInfoBean.setLatitude(dataJson.getString("latitude"));
            locationInfoBean.setLongitude(dataJson.getString("longitude"));
            locationInfoBean.setLocationSystem(dataJson.getString("coordType"));
            locationInfoBean.setCity(dataJson.getString("cityZh"));
            locationInfoBean.setProvince(dataJson.getString("provinceZh"));
            locationInfoBean.setDistrict(dataJson.getString("districtZh"));
            locationInfoBean.setUpdateTime(dataJson.getLong("addressZhUpdateTime"));
        } catch (JSONException e) {
            VaLog.error(TAG, "onReceive JSONException");
        }
        return locationInfoBean;
    }

    /**
     * A false return or any exception from dispatch counts the latch down, releasing a waiting
     * caller at once instead of after its timeout. A true return leaves the countdown to the
     * request's own receiver.
     */
    public final void dispatchRequest(AwarenessRequest request, CountDownLatch countDownLatch) {
        boolean checkHarmonyStatus = false;
        try {
            checkHarmonyStatus = awarenessManager.dispatch(request);
        } catch (Exception e) {
            VaLog.i(TAG, "dispatch Exception");
        }
        VaLog.d(TAG, "dispatchResult {}", checkHarmonyStatus);
        if (!checkHarmonyStatus) {
            countDownLatch.countDown();
        }
    }

    /**
     * Every request shares the same listener but gets its own EnvelopeReceiver.
     */
    public final List<AwarenessRequest> buildRegisterRequests(List<FenceRequest> requests,
            OnFenceActionListener fenceActionListener) {
        List<AwarenessRequest> awarenessRequests = new ArrayList<>();
        for (FenceRequest request : requests) {
            awarenessRequests.add(AwarenessRequest.registerFence(buildFence(request),
                    new EnvelopeReceiver(fenceActionListener)));
        }
        return awarenessRequests;
    }

    /**
     * Copies the optional arguments by runtime type. Values of other types, and null values, fail
     * every instanceof and are skipped with a debug log. For example, args {"a": Integer 5, "b":
     * String[]} give a fence with only "a".
     */
    public final AwarenessFence buildFence(FenceRequest request) {
        AwarenessFence awarenessFence = AwarenessFence.create(request.getType());
        BaseBundle fenceArgs = request.getArgs();
        if (fenceArgs == null) {
            return awarenessFence;
        }
        Set<String> keys = fenceArgs.keySet();
        for (String key : keys) {
            Object obj = fenceArgs.get(key);
            if (obj instanceof Integer) {
                awarenessFence.putArg(key, (int) obj);
            } else if (obj instanceof Byte) {
                awarenessFence.putArg(key, (byte) obj);
            } else if (obj instanceof Long) {
                awarenessFence.putArg(key, (long) obj);
            } else if (obj instanceof Boolean) {
                awarenessFence.putArg(key, (boolean) obj);
            } else if (obj instanceof String) {
                awarenessFence.putArg(key, (String) obj);
            } else if (obj instanceof Float) {
                awarenessFence.putArg(key, (float) obj);
            } else if (obj instanceof Double) {
                awarenessFence.putArg(key, (double) obj);
            } else {
                VaLog.d(TAG, "this is not support type!");
            }
        }
        return awarenessFence;
    }

    /**
     * A fence with no state reports 0, the same code as an inactive fence, along with its
     * arguments.
     */
    public static void notifyFenceStateNull(Bundle bundle, OnFenceActionListener listener) {
        listener.onReceived(0, bundle);
    }

    public static void notifyFenceStateInactive(Bundle bundle, OnFenceActionListener listener) {
        listener.onReceived(0, bundle);
    }

    /**
     * Reached only for a current state of 1, which is reported as 1.
     */
    public static void notifyFenceStateActive(Bundle bundle, OnFenceActionListener listener) {
        listener.onReceived(1, bundle);
    }

    /**
     * Checks fence, arguments and state in that order. A missing fence or missing arguments
     * reports 0 with an empty Bundle, and a missing state or a state other than 1 reports 0 with
     * the fence arguments. State 1 reports 1, and a null listener drops the event.
     */
    public final void handleFenceReceived(AwarenessEnvelope envelop, OnFenceActionListener listener) {
        AwarenessFence awarenessFence = AwarenessFence.parseFrom(envelop);
        if (awarenessFence == null) {
            VaLog.i(TAG, "fence is null!");
            Optional.ofNullable(listener).ifPresent(actionListener -> actionListener.onReceived(0, new Bundle()));
            return;
        }
        Bundle bundle = awarenessFence.getArgs();
        if (bundle == null) {
            VaLog.i(TAG, "bundle is null!");
            Optional.ofNullable(listener).ifPresent(actionListener -> actionListener.onReceived(0, new Bundle()));
            return;
        }
        FenceState state = awarenessFence.getState();
        if (state == null) {
            VaLog.i(TAG, "fenceState is null!");
            Optional.ofNullable(listener).ifPresent(actionListener -> notifyFenceStateNull(bundle, actionListener));
            return;
        }
        if (state.getCurrentState() != 1) {
            VaLog.i(TAG, "fenceState is not ok!");
            Optional.ofNullable(listener).ifPresent(actionListener -> notifyFenceStateInactive(bundle, actionListener));
            return;
        }
        Optional.ofNullable(listener).ifPresent(actionListener -> notifyFenceStateActive(bundle, actionListener));
    }

    /**
     * Static delegate used by EnvelopeReceiver, passing the envelope and listener to
     * handleFenceReceived unchanged.
     */
    public static void forwardFenceEnvelope(FenceServiceImpl fenceServiceImpl,
            AwarenessEnvelope envelop, OnFenceActionListener listener) {
        fenceServiceImpl.handleFenceReceived(envelop, listener);
    }

    /**
     * Delegates to parseLocation with the same null rules.
     */
    public static LocationInfoBean parseLocationEnvelope(FenceServiceImpl fenceServiceImpl,
            AwarenessEnvelope envelope) {
        return fenceServiceImpl.parseLocation(envelope);
    }

    /**
     * Delegates to dispatchRequest, including its countdown on failure.
     */
    public static void dispatchRequestStatic(FenceServiceImpl fenceServiceImpl, AwarenessRequest request,
            CountDownLatch countDownLatch) {
        fenceServiceImpl.dispatchRequest(request, countDownLatch);
    }

    /**
     * Tracks the bind state of one connection. The flag starts false and changes only through
     * these callbacks, and each change is passed to the listener given at construction.
     */
    public class InnerAwarenessServiceConnection implements AwarenessServiceConnection {
        public OnFenceActionListener listener;

        public boolean connected = false;

        public InnerAwarenessServiceConnection(OnFenceActionListener listener) {
            this.listener = listener;
        }

        /**
         * The argument must be non-null, and disPatch and reConnectAwareness check that first.
         */
        public static boolean isConnected(InnerAwarenessServiceConnection serviceConnection) {
            return serviceConnection.connected;
        }

        @Override
        public void onConnected() {
            VaLog.d(TAG, "onServiceConnected");
            connected = true;
            Optional.ofNullable(listener)
                    .ifPresent(actionListener -> actionListener.onFenceConnected());
        }

        @Override
        public void onDisconnected() {
            VaLog.i(TAG, "onServiceDisconnected");
            connected = false;
            Optional.ofNullable(listener)
                    .ifPresent(actionListener -> actionListener.onFenceDisconnected());
        }
    }

    /**
     * Logs the result of a request or batch and nothing else. A null result is ignored.
     */
    public class ResultListener extends OnResultListener.Stub {
        @Override
        public void onResult(AwarenessResult result) throws RemoteException {
            if (result == null) {
                return;
            }
            VaLog.d(TAG, "onResult:{}", result.isSuccessful());
        }
    }

    /**
     * One instance per registered fence. It forwards each envelope with the listener captured at
     * registration, so later listener changes do not reach fences already registered.
     */
    public class EnvelopeReceiver extends OnEnvelopeReceiver.Stub {
        private OnFenceActionListener fenceActionListener;

        private EnvelopeReceiver(OnFenceActionListener fenceActionListener) {
            this.fenceActionListener = fenceActionListener;
        }

        @Override
        public void onReceive(AwarenessEnvelope envelop) throws RemoteException {
            FenceServiceImpl.forwardFenceEnvelope(FenceServiceImpl.this, envelop,
                    fenceActionListener);
        }
    }

}

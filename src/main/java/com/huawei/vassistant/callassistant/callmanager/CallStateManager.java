/*
 * Holds the one current telecom Call and a weak reference to the InCallService, and exposes call
 * and audio controls over them for the call assistant. Other code must call setCall and
 * setInCallService first; until then every reader returns a fallback (-100, 0, "" or false) and
 * every action does nothing. Call-based methods (state, number, direction, DTMF, callbacks,
 * disconnect) read the call field. Audio methods (route, mute) go through the service reference,
 * which is rechecked on each use because it can be cleared at any time. The shared instance comes
 * from SingletonHolder, so all users see the same call and service.
 */
package com.huawei.vassistant.callassistant.callmanager;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import com.huawei.android.telecom.InCallServiceEx;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import java.lang.ref.WeakReference;

/**
 * Call state manager, for observe call state changed.
 *
 */
public class CallStateManager {
    private static final String TAG = "CallStateManager";

    /**
     * Current call, null until setCall runs; each call-based method checks it for null before
     * using it.
     */
    public Call call;
    public WeakReference<InCallService> inCallServiceRef;
    public CallStateManager() {}

    /**
     * Returns the single instance held by SingletonHolder, which is created when that holder class
     * is first initialised.
     */
    public static CallStateManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 挂电话
     * End a Call
     */
    public void endCall() {
        // With no call this only logs an error; nothing is disconnected and no exception reaches
        // the caller.
        if (call == null) {
            VaLog.e(TAG, "call is null");
        } else {
            VaLog.d(TAG, "end call");
            call.disconnect();
        }

    }

    public Call getCall() {
        return call;
    }

    /**
     * 获取音频线路，返回值含义为：耳机、扬声器等
     * Get audio route, Earphones, speakers and other return the route meaning
     *
     * @return Returns the audio route.
     */
    public int getAudioRoute() {
        // Returns -100 when the reference is unset, already cleared, or the service has no audio
        // state; otherwise it returns the route value from CallAudioState, such as
        // ROUTE_BLUETOOTH.
        if (inCallServiceRef == null || inCallServiceRef.get() == null
                || inCallServiceRef.get().getCallAudioState() == null) {
            return -100;
        }
        return inCallServiceRef.get().getCallAudioState().getRoute();
    }

    public long getConnectTimeMillis2() {
        // Returns 0 when there is no call or no details; otherwise the connect time in
        // milliseconds from Call.Details.
        return call != null && call.getDetails() != null ? call.getDetails().getConnectTimeMillis() : 0L;
    }

    /**
     * Gets phone number.
     *
     * @return phone number
     */
    public String getPhoneNumber() {
        // Returns an empty string when there is no call or no details.
        if (call == null || call.getDetails() == null) {
            return "";
        }
        // The gateway's original address wins over the handle; for a Uri such as "tel:12345" the
        // scheme-specific part is "12345".
        if (call.getDetails().getGatewayInfo() != null
                && call.getDetails().getGatewayInfo().getOriginalAddress() != null) {
            return call.getDetails().getGatewayInfo().getOriginalAddress().getSchemeSpecificPart();
        }
        //获取号码
        Uri handle = call.getDetails().getHandle();
        return handle != null ? handle.getSchemeSpecificPart() : "";
    }

    /**
     * 获取电话状态
     * Get the phone state
     *
     * @return Returns the call state.
     */
    public int getCallState() {
        // Returns -100 with no call; otherwise one of the Call.STATE_* values.
        return call == null ? -100 : call.getState();
    }

    /**
     * 获取电话类型
     * Gets the type of call.
     */
    public int getCallDirection() {
        // Returns -100 when there is no call or no details; otherwise it reads the
        // "call_direction" int from the intent extras, passing 0 as the default.
        if (call == null  || call.getDetails() == null) {
            return -100;
        }
        //获取电话类型
        return SecureIntentUtil.safeGetIntWithDefault(call.getDetails().getIntentExtras(),
            "call_direction", 0);
    }

    /**
     * 获取麦克风是否静音
     * Get microphone mute
     *
     * @return Returns microphone mute.
     */
    public boolean isMicMute() {
        // Returns false both when the service is missing and when the mic is unmuted, so callers
        // cannot tell the two apart.
        if (inCallServiceRef == null || inCallServiceRef.get() == null) {
            VaLog.d(TAG, "isMicMute inCallServiceWeakReference null");
            return false;
        }
        CallAudioState callAudioState = inCallServiceRef.get()
                .getCallAudioState();
        if (callAudioState == null) {
            VaLog.d(TAG, "isMicMute callAudioState null");
            return false;
        }
        VaLog.d(TAG, "isMicMute {}", callAudioState.isMuted());
        return callAudioState.isMuted();
    }

    /**
     * 播放dtmf的tone
     * Play a DTMF tone.
     *
     * @param code dtmf code
     */
    public void playDtmfTone(char code) {
        // Does nothing without a call; pair it with stopDtmfTone to end the tone.
        if (call != null) {
            call.playDtmfTone(code);
        }
    }

    /**
     * With no call nothing is registered and the caller is not told. IllegalArgumentException and
     * IllegalStateException are logged and swallowed.
     */
    public void registerCallback(Call.Callback callBackAction) {
        try {
            if (call == null) {
                return;
            }
            call.registerCallback(callBackAction);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            VaLog.e(TAG, "registerCallback error");
        }
    }

    /**
     * Set audio route in call
     *
     * @param route audio route
     */
    public void setAudioRoute2(int route) {
        // Passes the route straight to InCallService.setAudioRoute; it is silently ignored when
        // the service is missing.
        if (inCallServiceRef == null || inCallServiceRef.get() == null) {
            return;
        }
        inCallServiceRef.get().setAudioRoute(route);

    }

    /**
     * Always asks InCallServiceEx for the Bluetooth route, labelled with remark; no other route
     * can be chosen through this method.
     */
    public void setAudioRouteWithSession(String remark) {
        if (inCallServiceRef == null || inCallServiceRef.get() == null) {
            VaLog.i(TAG, "setAudioRoute inCallServiceWeakReference null");
            return;
        }
        InCallServiceEx.setAudioRoute(inCallServiceRef.get(), CallAudioState.ROUTE_BLUETOOTH, remark);
    }

    /**
     * Sets call.
     *
     * @param call call
     */
    public void setCall(Call call) {
        // Replaces the current call. Callbacks registered earlier stay on the old Call object, and
        // later unregisterCallback calls act on the new one.
        this.call = call;
    }

    /**
     * Sets in call service.
     *
     * @param inCallService in call service
     */
    public void setInCallService(InCallService inCallService) {
        // Wraps the service in a fresh weak reference. Passing null gives a reference whose get()
        // is null, which every reader treats as no service.
        this.inCallServiceRef = new WeakReference<>(inCallService);
    }

    /**
     * 设置是否静音
     * Set microphone whether mute
     *
     * @param isMute whether mute
     */
    public void setMicMute(boolean isMute) {

        // Does nothing when the service is missing; in that case no AUDIO_STATE_CHANGE message is
        // posted either.
        if (inCallServiceRef == null || inCallServiceRef.get() == null) {
            return;
        }
        VaLog.d(TAG, "setMicMute isMute{}", isMute);
        inCallServiceRef.get().setMuted(isMute);
        // Posts AUDIO_STATE_CHANGE to the call assistant unit 1000 ms after the mute request.
        VaBus.postDelayed(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.AUDIO_STATE_CHANGE), 1000L);

    }

    /**
     * 停止播放dtmf tone
     * Stop playing the DTMF tone.
     */
    public void stopDtmfTone() {
        // Does nothing without a call.
        if (call != null) {
            call.stopDtmfTone();
        }
    }

    /**
     * Mirrors registerCallback: no call means nothing happens, and the same two exception types
     * are logged and swallowed.
     */
    public void unregisterCallback(Call.Callback callBackAction) {
        try {
            if (call == null) {
                return;
            }
            call.unregisterCallback(callBackAction);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            VaLog.e(TAG, "unRegisterCallback error");
        }
    }

    public static class SingletonHolder {
        /**
         * Created once, when SingletonHolder is initialised.
         */
        public static final CallStateManager INSTANCE = new CallStateManager();

        public static CallStateManager getInstance() {
            return INSTANCE;
        }
    }
}

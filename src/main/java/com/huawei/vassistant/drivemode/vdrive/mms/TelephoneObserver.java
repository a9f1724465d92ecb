/*
 * Tracks the phone's call state for drive mode by registering itself with the telephony service
 * and forwarding each state change onto the VDRIVE message bus as a PHONE_STATE event. The
 * telephony service is looked up once in the constructor and held as an Optional, so register and
 * unregister do nothing and isIdle falls back to idle when it is absent. register and unregister
 * must be called on the same instance, since both pass this object as the listener.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.VdriveEvent;

import java.util.Optional;

/**
 * discription 电话状态监听
 */
public class TelephoneObserver extends PhoneStateListener {
    private final Optional<TelephonyManager> telephonyManager;
    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public TelephoneObserver(Context context) {
        this.context = context;
        telephonyManager = ClassUtil.castNonNullToOptional(
            context.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class);
    }

    private static Boolean isPhoneIdle(TelephonyManager telephonyManager) {
        int stateType = telephonyManager.getCallState();
        VaLog.v("TelephoneObserver", "isPhoneIdle {}", stateType);
        return stateType == TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 当前是否无通话，获取不到电话服务时视为空闲
     *
     * @return 是否空闲
     */
    public boolean isIdle() {
        // With no telephony service the Optional is empty and the result is true, so callers see
        // the phone as idle.
        return telephonyManager.map(manager -> isPhoneIdle(manager)).orElse(Boolean.TRUE);
    }

    private void startListen(TelephonyManager manager) {
        manager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void stopListen(TelephonyManager manager) {
        manager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 注册通话状态监听
     */
    public void register() {
        VaLog.d("TelephoneObserver", "register");
        telephonyManager.ifPresent(manager -> startListen(manager));
    }

    /**
     * 取消通话状态监听
     */
    public void unregister() {
        VaLog.d("TelephoneObserver", "unregister");
        telephonyManager.ifPresent(manager -> stopListen(manager));
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        VaLog.d("TelephoneObserver", "onCallStateChanged");
        // The state is boxed as an Integer, for example CALL_STATE_IDLE, and the phone number is
        // not forwarded.
        VaMessageBus.post(PhoneUnitName.VDRIVE, new VaMessage(VdriveEvent.PHONE_STATE, Integer.valueOf(state)));
    }
}

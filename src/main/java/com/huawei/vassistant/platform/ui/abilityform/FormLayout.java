/*
 * Frame container for a form that watches touches passing through it. On each finger lift it asks
 * the voice UI to exit half-screen mode and reports a form event with code "2" for the current
 * payload. Every non-null event still goes to the normal FrameLayout dispatch, so children receive
 * taps as usual.
 */
package com.huawei.vassistant.platform.ui.abilityform;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

/**
 * 卡片容器布局，手指抬起时退出半屏
 */
public class FormLayout extends FrameLayout {
    /**
     * Passed unchanged to the report on each ACTION_UP, so set it through setPayload before the
     * form can be touched.
     */
    public AbilityFormPayload payload;

    /**
     * Initialization for FormLayout
     *
     * @param context App context
     */
    public FormLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        VaLog.info("FormLayout", "dispatchTouchEvent ev =" + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            VaLog.debug("FormLayout", "exit half screen");
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            AbilityFormUtil.reportFormEvent("2", payload);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置数据
     *
     * @param payload 卡片数据
     */
    public void setPayload(AbilityFormPayload payload) {
        this.payload = payload;
    }
}

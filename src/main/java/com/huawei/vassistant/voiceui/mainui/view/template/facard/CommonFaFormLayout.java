/*
 * Root layout of a common FA card that intercepts touches on its content. Each event goes to a
 * gesture detector first; a long press hands the grandparent view to the listener when that
 * grandparent is a TouchLayout. While handleLongClick is true, events are consumed without
 * reaching children until ACTION_UP or ACTION_CANCEL clears the flag. Otherwise ACTION_UP posts
 * EXIT_HALF_SCREEN and reports a card event built from payload, then dispatch continues normally.
 * payload and listener come in through setters and are read on touch.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.facard.listener.OnItemLongTouchListener;

/**
 * 通用FA卡片根部Layout，用来拦截点击事件
 *
 */
public class CommonFaFormLayout extends FrameLayout {
    public GestureDetectorCompat gestureDetector;
    public boolean handleLongClick;
    /**
     * Read on every unswallowed ACTION_UP; reportFaCardEvent calls isValid on it, so it must be
     * set before the first tap.
     */
    public CommonFaPayload payload;
    public OnItemLongTouchListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CommonFaFormLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    public final void initGestureDetector() {
        this.gestureDetector = new GestureDetectorCompat(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent event) {
                        // Two levels up rather than the single level the AbilityKit layout uses;
                        // calling getParent twice needs this layout to be nested at least two deep
                        // when the long press fires.
                        View grandParent = (View) getParent().getParent();
                        if (grandParent instanceof TouchLayout && listener != null) {
                            listener.onItemLongTouchClick(grandParent);
                        }
                        super.onLongPress(event);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // The detector sees every event, including those later swallowed, so long presses are
        // still detected.
        gestureDetector.onTouchEvent(ev);

        if (handleLongClick) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                handleLongClick = false;
            }
            // Skipping super hides the rest of the gesture from child views.
            return true;
        }

        // A tap ending on the card leaves half screen and reports with motion "2".
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            VaLog.debug("FormLayout", "exit half screen");
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            FaReportManager.reportFaCardEvent("2", payload);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setHandleLongClick(boolean handleLongClick) {
        this.handleLongClick = handleLongClick;
    }

    public void setPayload(CommonFaPayload payload) {
        this.payload = payload;
    }

    public void setListener(OnItemLongTouchListener listener) {
        this.listener = listener;
    }
}

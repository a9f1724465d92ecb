/*
 * Wraps an AbilityKit card view and intercepts touches on it. Every event is first fed to a
 * gesture detector whose long press notifies the listener with the direct parent when that parent
 * is a TouchLayout. While handleLongClick is set, the layout consumes the whole gesture and clears
 * the flag on ACTION_UP or ACTION_CANCEL. Otherwise an ACTION_UP posts EXIT_HALF_SCREEN on the
 * message bus and reports a card event for cardView before normal dispatch. setCardView and
 * setListener should be called before touches arrive, since the report and the long-press callback
 * read them.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import com.huawei.hag.abilitykit.ui.view.AbilityKitCardView;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;
import com.huawei.vassistant.voiceui.mainui.view.template.facard.listener.OnItemLongTouchListener;

/**
 * FA卡片根部Layout，用来拦截点击事件
 *
 */
public class AbilityKitFaFormLayout extends FrameLayout {
    public GestureDetectorCompat gestureDetector;
    /**
     * Set from outside through setHandleLongClick; when true, the rest of the current gesture is
     * swallowed and the flag resets itself at the gesture's end.
     */
    public boolean handleLongClick;
    public AbilityKitCardView cardView;
    public OnItemLongTouchListener listener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public AbilityKitFaFormLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    public final void initGestureDetector() {
        // Built in the constructor so dispatchTouchEvent can use it without a null check.
        this.gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                View parent = (View) getParent();
                if (parent instanceof TouchLayout && listener != null) {
                    listener.onItemLongTouchClick(parent);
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
        // Fed before the handleLongClick check so long presses keep being detected even while the
        // gesture is being swallowed.
        gestureDetector.onTouchEvent(ev);
        if (handleLongClick) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                handleLongClick = false;
            }
            // Returning true without calling super keeps the child card view from seeing these
            // events, so nothing reaches it for the rest of the gesture.
            return true;
        }
        // Only the up of an unswallowed gesture exits half screen and reports, so a tap triggers
        // both once; DOWN and MOVE go straight to super.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            VaLog.debug("FaContentFormLayout", "exit half screen");
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            FaReportManager.reportAbilityKitCardEvent("2", cardView);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCardView(AbilityKitCardView cardView) {
        this.cardView = cardView;
    }

    public void setHandleLongClick(boolean handleLongClick) {
        this.handleLongClick = handleLongClick;
    }

    public void setListener(OnItemLongTouchListener listener) {
        this.listener = listener;
    }
}

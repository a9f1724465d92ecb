/*
 * Touch listener that forwards each event first to an ActionAnimationManager, applied to
 * targetView rather than to the touched view, and then to the optional ActionEventListen. It
 * returns false in every case, so the event is never consumed.
 */
package com.huawei.vassistant.platform.ui.mainui.view;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.platform.ui.mainui.view.widget.ActionAnimationManager;

public class AnimationTouchListen implements View.OnTouchListener {
    public ActionAnimationManager animationManager;
    public ActionEventListen actionEventListener;
    public View targetView;

    public interface ActionEventListen {
        void touchEvent(View view, MotionEvent motionEvent);
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // animationManager is used without a null check, so it must be set before this listener is
        // attached.
        this.animationManager.onTouch(this.targetView, motionEvent);
        ActionEventListen actionEventListen = this.actionEventListener;
        if (actionEventListen != null) {
            actionEventListen.touchEvent(view, motionEvent);
            return false;
        }
        return false;
    }
}

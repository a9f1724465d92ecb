/*
 * Shows a one-line guide tip in a PopupWindow anchored near the bottom-start of a target view's
 * window. show checks the activity, target and text, builds the popup through createPopup, then
 * posts the display to the target; showAtAnchor does the positioning. A tap anywhere on the tip
 * goes through dismissAndNotify, which closes it before calling the caller's listener. The popup
 * is also closed when the target detaches from its window.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * 电话助理引导气泡pop
 */
public class CallTipsPopup {
    /**
     * Dismiss comes first, so the listener runs with the tip already closed; with a null listener
     * the tap only closes the tip.
     */
    public static void dismissAndNotify(PopupWindow popupWindow, View.OnClickListener clickListener,
        View view) {
        popupWindow.dismiss();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * With BOTTOM gravity the y offset is measured upward from the window bottom, and the view
     * only supplies the window token; e.g. a target 120px high at density 3 gives 120 + 48 =
     * 168px.
     */
    public static void showAtAnchor(PopupWindow popupWindow, View view, Activity activatiy) {
        popupWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM,
                0, view.getHeight() + VaUtils.dp2px(activatiy, 16.0F));
    }

    public final PopupWindow createPopup(Context context, int layoutId, String content,
        View.OnClickListener clickListener) {
        // Inflated without a parent, so the root's layout params are ignored and the window size
        // comes from the WRAP_CONTENT values below.
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可点击popwindow以外区域dismiss
        popupWindow.setOutsideTouchable(true);
        // The layout passed in must contain a TextView with id tv_tips, otherwise setText fails on
        // a null view.
        TextView textView = view.findViewById(R.id.tv_tips);
        textView.setText(content);
        // The listener is on the whole content view, so a tap anywhere on the tip counts.
        view.setOnClickListener(v -> dismissAndNotify(popupWindow, clickListener, v));
        return popupWindow;
    }

    /**
     * 显示气泡
     *
     * @param activity 当前activity
     * @param targetView 需要显示气泡的位置
     * @param content 显示的内容
     * @param clickListener 气泡点击事件
     */
    public void show(Activity activity, View targetView, String content,
        View.OnClickListener clickListener) {
        // A null or closing activity, a null target, or null or empty text shows nothing and
        // creates no popup.
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (targetView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        PopupWindow popupWindow = createPopup(activity, R.layout.popup_call_tips, content, clickListener);
        View view = popupWindow.getContentView();
        // Measuring with UNSPECIFIED gives the tip's natural size; here it is only used in the log
        // line.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        VaLog.log("CallTipsPopup", "width {} targetView.getWidth() {}",
            view.getMeasuredWidth(), targetView.getWidth());
        // Posted so the offset is read after pending layout of the target. The activity and the
        // target are checked again when it runs.
        targetView.post(() -> {
            if (activity.isDestroyed() || activity.isFinishing() || !targetView.isAttachedToWindow()) {
                return;
            }
            showAtAnchor(popupWindow, targetView, activity);
            // Registered only once the tip is shown; on detach the listener removes itself and
            // then dismisses, so it fires once per shown tip.
            targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    popupWindow.dismiss();
                }
            });
        });
    }
}

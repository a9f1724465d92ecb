/*
 * Builds a small popup holding two optional text choices and reports which one was tapped. The
 * texts are fixed at construction. Each showAbove or showBelow call builds a fresh window through
 * createPopupWindow, measures it and positions it above the anchor with showAsDropDown. A tap on a
 * choice passes 1 for the first text or 2 for the second to the TextSelectClickListener, then
 * dismisses the popup.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * 双文字显示气泡
 */
public class TextSelectPopup {
    public String firstText;
    public String secondText;
    /**
     * May be null; taps then only dismiss the popup.
     */
    public TextSelectClickListener textSelectClickListener;

    public TextSelectPopup(String firstText, String secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public final PopupWindow createPopupWindow() {
        // Inflated with the application context rather than an activity, with no parent.
        View view = LayoutInflater.from(AppConfig.getAppContext()).inflate(R.layout.popup_text_select, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        TextView popFirstView = view.findViewById(R.id.tv_one);
        // A null or empty text hides its row with GONE, so the row takes no space and cannot be
        // tapped.
        if (!TextUtils.isEmpty(firstText)) {
            popFirstView.setText(firstText);
        } else {
            popFirstView.setVisibility(View.GONE);
        }
        popFirstView.setOnClickListener(v -> onFirstClick(popupWindow, v));
        TextView popSecondView = view.findViewById(R.id.tv_two);
        if (!TextUtils.isEmpty(secondText)) {
            popSecondView.setText(secondText);
        } else {
            popSecondView.setVisibility(View.GONE);
        }
        popSecondView.setOnClickListener(v -> onSecondClick(popupWindow, v));

        return popupWindow;
    }

    /**
     * The listener runs before dismiss, and positions are 1-based.
     */
    public final void onFirstClick(PopupWindow popupWindow, View v) {
        if (textSelectClickListener != null) {
            textSelectClickListener.onTextSelectClickListener(1);
        }
        popupWindow.dismiss();
    }

    public final void onSecondClick(PopupWindow popupWindow, View v) {
        if (textSelectClickListener != null) {
            textSelectClickListener.onTextSelectClickListener(2);
        }
        popupWindow.dismiss();
    }

    public void setTextSelectClickListener(TextSelectClickListener textSelectClickListener) {
        this.textSelectClickListener = textSelectClickListener;
    }

    /**
     * 双文字气泡pop点击事件监听
     */
    public interface TextSelectClickListener {
        /**
         * 双文字气泡pop点击事件监听
         */
        void onTextSelectClickListener(int position);
    }

    /**
     * 居中显示在anchor上面
     *
     * @param anchor 显示的锚点
     */
    public void showAbove(View anchor) {
        if (anchor == null) {
            return;
        }
        final PopupWindow window = createPopupWindow();
        View view = window.getContentView();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int windowHeight = view.getMeasuredHeight();
        final int windowWidth = view.getMeasuredWidth();
        int anchorMargin = VaUtils.dp2px(AppConfig.getAppContext(), 4.0F);
        // Centres the popup on the anchor: an anchor 300px wide and a popup 200px wide give 50. A
        // 400px popup would give -50, which is clamped to 0, so it then lines up with the anchor's
        // left edge.
        int offsetX = (anchor.getWidth() - windowWidth) / 2;
        offsetX = offsetX < 0 ? 0 : offsetX;
        // showAsDropDown puts the popup's top at the anchor's bottom, so this shifts it up past
        // both heights plus the gap; e.g. heights 100 and 60 with a 12px gap give -172.
        int offsetY = 0 - (anchor.getHeight() + windowHeight + anchorMargin);
        window.showAsDropDown(anchor, offsetX, offsetY, Gravity.START);
    }

    /**
     * 与anchor左侧对齐显示在anchor上面
     *
     * @param anchor 显示的锚点
     */
    public void showBelow(View anchor) {
        if (anchor == null) {
            return;
        }
        final PopupWindow window = createPopupWindow();
        View view = window.getContentView();
        int offsetX = 0;
        int offsetY = 0;

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int windowHeight = view.getMeasuredHeight();
        final int windowWidth = view.getMeasuredWidth();

        // 计算x，y偏移距离
        offsetX += anchor.getLeft();
        // 超出右边界时与右边界对齐
        if (offsetX + windowWidth > anchor.getRight()) {
            // For example, with left 40, right 240 and a popup width of 150, the sum is 190 and
            // offsetX stays 40. With a width of 250, the sum is 290, which exceeds 240, so offsetX
            // becomes -10.
            offsetX = anchor.getRight() - windowWidth;
        }
        int anchorMargin = VaUtils.dp2px(AppConfig.getAppContext(), 12.0F);
        // This is the same upward shift as in showAbove but with a 12dp gap, so this popup also
        // ends up above the anchor.
        offsetY = 0 - (anchor.getHeight() + windowHeight + anchorMargin);
        window.showAsDropDown(anchor, offsetX, offsetY, Gravity.START);
    }
}

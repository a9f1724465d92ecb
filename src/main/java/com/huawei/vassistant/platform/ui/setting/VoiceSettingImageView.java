/*
 * Image view that, on an assistant settings activity, forces itself into a square one third of the
 * window height in a float window or one third of the screen height otherwise.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class VoiceSettingImageView extends ImageView {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        VaLog.debug("VoiceSettingImageView", "onMeasure");
        // In any other context the size from super.onMeasure is kept.
        if (getContext() instanceof VaAssistantPreferenceActivity && getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            if (VaUtils.isFloatWindow(activity)) {
                // Integer division, for example a window height of 1000 gives a 333 by 333 view.
                int newWidth = VaUtils.getWindowHeight(activity)/3;
                setMeasuredDimension(newWidth, newWidth);
            } else {
                // Example: a screen height of 2400 gives an 800 by 800 view.
                int newWidth = VaUtils.getScreenHeight()/3;
                setMeasuredDimension(newWidth, newWidth);
            }
        }
    }

    public VoiceSettingImageView(Context context) {
        super(context);
    }

    public VoiceSettingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected VoiceSettingImageView() {
        super(null);
    }
}

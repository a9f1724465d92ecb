/*
 * A LottieDrawable whose reported intrinsic size comes from dp values passed to the constructor
 * and converted to pixels with the app context. Drawing is left unchanged to the superclass.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.graphics.Canvas;

import com.airbnb.lottie.LottieDrawable;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;

class CustomLottieDrawable extends LottieDrawable {
    public float height;
    public float width;

    public CustomLottieDrawable(int height, int width) {
        this.height = IaUtils.dpToPx(AppConfig.getAppContext(), height);
        this.width = IaUtils.dpToPx(AppConfig.getAppContext(), width);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        // The cast truncates, so a converted height of 10.5 px would be reported as 10.
        return (int) height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) width;
    }
}

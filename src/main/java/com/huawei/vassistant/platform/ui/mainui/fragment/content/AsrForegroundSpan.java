package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * 识别文本新增文字的渐显效果：透明度由动画通过setAlpha驱动
 */
public class AsrForegroundSpan extends CharacterStyle implements UpdateAppearance {
    private int alpha = 0;

    public int getAlpha() {
        return alpha;
    }

    /**
     * 设置透明度
     *
     * @param alpha 0~255
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setAlpha(Color.alpha(textPaint.getColor()) * alpha / 255);
    }
}

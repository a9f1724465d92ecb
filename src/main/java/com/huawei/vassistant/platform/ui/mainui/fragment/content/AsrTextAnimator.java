/*
 * Fades in only the newly added tail of a text. The part of newText past lastText's length is
 * wrapped in an AsrForegroundSpan, and an ObjectAnimator raises that span's alpha from 0 to 255
 * over 500 ms, redrawing the TextView on each frame.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

public class AsrTextAnimator {
    private TextView textView;

    public AsrTextAnimator(TextView textView) {
        this.textView = textView;
    }

    public void setAnimatedText(String lastText, String newText) {
        int maxLength = newText.length();
        // A null or empty lastText counts as length 1, so the first character shows at once and
        // only the rest fades; for example lastText "" and newText "hello" give a span over
        // indexes 1 to 5.
        int minLength = TextUtils.isEmpty(lastText) ? 1 : lastText.length();
        // When no new characters were added (same or shorter text), there is nothing to fade, so
        // the text is set plainly.
        if (minLength >= maxLength) {
            textView.setText(newText);
            return;
        }
        SpannableString spannableString = new SpannableString(newText);
        AsrForegroundSpan asrForegroundSpan = new AsrForegroundSpan();
        spannableString.setSpan(asrForegroundSpan, minLength, maxLength, 17);
        textView.setText(spannableString);
        // The "alpha" property is set through the span's setter by name, so AsrForegroundSpan
        // needs a matching int setter.
        ObjectAnimator valueAnimator = ObjectAnimator.ofInt(asrForegroundSpan, "alpha", 0, 255);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Changing the span's alpha does not tell the TextView to redraw, so each
                // animation frame asks for a redraw.
                textView.postInvalidate();
            }
        });
        valueAnimator.setDuration(500L);
        valueAnimator.setInterpolator(AnimatorConstants.ANIM_COMMON);
        valueAnimator.setRepeatCount(0);
        valueAnimator.start();
    }
}

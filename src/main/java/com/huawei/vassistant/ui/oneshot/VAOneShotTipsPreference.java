package com.huawei.vassistant.ui.oneshot;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.vassistant.R;

/**
 * Tip row of the one-shot settings with a close image; the settings screen decides what a tap on
 * the image does (it removes the row).
 */
public class VAOneShotTipsPreference extends Preference {
    private View.OnClickListener imageViewClickListener;

    public VAOneShotTipsPreference(Context context) {
        this(context, null);
    }

    public VAOneShotTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.va_oneshot_tips_preference);
    }

    /**
     * Sets what a tap on the close image does.
     *
     * @param listener click listener
     */
    public void setImagerViewOclickListener(View.OnClickListener listener) {
        imageViewClickListener = listener;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View closeView = view.findViewById(R.id.oneshot_tips_close);
        if (closeView != null) {
            closeView.setOnClickListener(imageViewClickListener);
        }
    }
}

/*
 * A header view that inflates its own title and subtitle layout into itself when it is
 * constructed. In one-shot settings mode it sets the settings title and shows the subtitle.
 * Callers can later replace both texts through setTitles, which also decides whether the subtitle
 * is shown.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * 设置唤醒训练标题栏
 *
 */
public class OneShotTrainingSubHeader extends LinearLayout {
    public TextView titleView;
    public TextView subTitleView;

    public OneShotTrainingSubHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneShotTrainingSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_oneshot_sub_header, this, true);
        // Must run after the inflate call, because findViewById only finds the children that were
        // just attached to this layout.
        initViews();
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        // Outside settings mode the subtitle keeps the visibility defined in the inflated layout.
        if (PropertyUtil.isOneShotSettingsMode()) {
            titleView.setText(R.string.oneshot_settings_title);
            subTitleView.setVisibility(VISIBLE);
        }
    }

    public void setTitles(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        // An empty or null subtitle hides its view with GONE, so the view takes no space, and any
        // non-empty text shows it again.
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the title only; the subtitle is never included.
     */
    public String getText() {
        return titleView.getText().toString();
    }
}

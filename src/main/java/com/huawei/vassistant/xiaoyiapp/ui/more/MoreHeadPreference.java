package com.huawei.vassistant.xiaoyiapp.ui.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 *用户头像子项目
 *
 */
public class MoreHeadPreference extends BasePreference {
    /**
     * Value Constructor with {@link Context}, {@link AttributeSet}, {@code defStyleAttr},
     * {@code attrStyleRes}.
     *
     * @param context super param.
     * @param attrs super param.
     * @param defStyleAttr super param.
     * @param attrStyleRes super param.
     */
    public MoreHeadPreference(@NonNull Context context,
                              @Nullable AttributeSet attrs, int defStyleAttr, int attrStyleRes) {
        super(context, attrs, defStyleAttr, attrStyleRes);
    }

    /**
     * Value Constructor with {@link Context}, {@link AttributeSet}, {@code defStyleAttr}.
     *
     * @param context super param.
     * @param attrs super param.
     * @param defStyleAttr super param.
     */
    public MoreHeadPreference(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Value Constructor with {@link Context}, {@link AttributeSet}
     *
     * @param context super param.
     * @param attrs super param.
     */
    public MoreHeadPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Value Constructor with {@link Context}.
     *
     * @param context super param.
     */
    public MoreHeadPreference(@NonNull Context context) {
        super(context);
    }

    /**
     * The title view from the most recent bind. It stays null until the preference is first bound.
     */
    public TextView titleView;

    public CharSequence titleText;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // super binds first, then the title is overwritten with titleText when one was set, so a
        // title set before binding still appears.
        super.onBindViewHolder(holder);
        final View view = holder.findViewById(R.id.title);
        if (view instanceof TextView) {
            titleView = (TextView) view;
            if (titleText != null) {
                titleView.setText(titleText);
            }
            // Both binding and setTitle apply the same scaling call, so the size stays the same
            // whichever happens first.
            SuperFontSizeUtil.scaleTextSizeFromRes(
                    titleView,
                    R.dimen.emui_primary_title_1,
                    2.0F);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is not called, so getTitle() keeps the title from the preference XML. The
        // text shown comes from titleText.
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
            SuperFontSizeUtil.scaleTextSizeFromRes(
                    titleView,
                    R.dimen.emui_primary_title_1,
                    2.0F);
        }
    }
}

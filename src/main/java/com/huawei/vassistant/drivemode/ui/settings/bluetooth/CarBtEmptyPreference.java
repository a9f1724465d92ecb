/*
 * Supplies the row that the Bluetooth settings list shows when no device is listed. Each
 * constructor fixes the row layout. Binding looks up the page and image views from that layout and
 * hands them to shared sizing helpers. Under super font size only the image is resized; otherwise
 * the whole empty view is laid out.
 */
package com.huawei.vassistant.drivemode.ui.settings.bluetooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;

public class CarBtEmptyPreference extends BasePreference {
    /**
     * Cached from the last bind and reused by the sizing helpers below.
     */
    public View rootView;
    public View emptyPage;
    public ImageView emptyImage;

    public CarBtEmptyPreference(Context context) {
        super(context);
        initLayout();
    }

    public CarBtEmptyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CarBtEmptyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public CarBtEmptyPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Shared by all four constructors, so every way of creating this preference uses the same
     * layout.
     */
    private void initLayout() {
        setLayoutResource(R.layout.preference_car_bluetooth_empty);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (holder == null) {
            return;
        }
        emptyPage = holder.findViewById(R.id.car_bt_empty_page);
        View view = holder.findViewById(R.id.iv_empty);
        // emptyImage is replaced only when the found view is an ImageView, so any other view
        // leaves the previous value, which is null on the first bind.
        if (view instanceof ImageView) {
            emptyImage = (ImageView) view;
        }
        rootView = holder.itemView;
        ActivityUtil.applyInsetsListener(rootView, getContext());
        if (SuperFontSizeUtil.isSuperFontSize()) {
            ViewUtil.adaptEmptyImageSize(emptyImage);
        } else {
            ViewUtil.setupEmptyView(rootView, emptyPage, emptyImage);
        }
    }
}

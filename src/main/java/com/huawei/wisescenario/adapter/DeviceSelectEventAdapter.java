/*
 * Binds each event string to a list row that shows its text and a radio button. The button is
 * checked only on the row whose string equals selectedEvent.
 */
package com.huawei.wisescenario.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 设备事件选择适配器
 *
 */
public class DeviceSelectEventAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public String selectedEvent;

    protected DeviceSelectEventAdapter() {
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        TextView tvDeviceEvent = (HwTextView) helper.getView(R.id.tv_device_event_item);
        RelativeLayout relativeLayoutEvent = helper.getView(R.id.relativeLayout_event);
        RadioButton radioEvent = helper.getView(R.id.radio_event);

        if (!TextUtils.isEmpty(item)) {
            tvDeviceEvent.setText(item);
        } else {
            tvDeviceEvent.setText("");
        }
        // The button is checked only when selectedEvent is non-empty and equals this row's string,
        // so an empty or null selection leaves every row unchecked.
        radioEvent.setChecked(!TextUtils.isEmpty(selectedEvent) && selectedEvent.equals(item));
        // The lambda captures this row's radio button and string, so each rebind installs a
        // handler for the row's current item.
        relativeLayoutEvent.setOnClickListener(v -> handleEventClick(radioEvent, item, v));
    }

    private void handleEventClick(RadioButton radioEvent, String item, View view) {
    }
}

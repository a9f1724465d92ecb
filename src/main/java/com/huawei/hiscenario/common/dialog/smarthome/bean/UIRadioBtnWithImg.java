/*
 * Renders one selectable device row in a radio group: after the base radio button is drawn, it
 * loads the device image, writes a location line, and dims or reveals parts of the row based on
 * the device's status, role and protType. parseJson fills those five fields from the item's JSON,
 * and onUpdateUI reads them each time the row is bound, so parsing must come before any binding.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class UIRadioBtnWithImg extends UIRadioButton {

    /**
     * Takes the header's radio group, so buttons built under a house title share one selection
     * with the rest of that group.
     */
    public UIRadioBtnWithImg(UIRadioBtnWithTittle tittle) {
        super(tittle.mRadioGroup);
    }

    public UIRadioBtnWithImg(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    @Override
    public int getItemType() {
        return 19;
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        super.onUpdateUI(holder);

        HwImageView imageView = (HwImageView) holder.findView(R.id.img);
        // Falls back to the default device drawable when the image URL cannot be loaded.
        GlideUtils.loadWithError(imgUrl, imageView, R.drawable.hiscenario_ic_device_default);

        HwTextView tvDeviceLocation = (HwTextView) holder.findView(R.id.tv_device_status_location);

        HwTextView tvDeviceGroup = holder.findView(R.id.tv_device_family_group);
        // The family group label appears only when memberRole is exactly "family"; any other
        // value, including none, hides it.
        tvDeviceGroup.setVisibility("family".equals(memberRole) ? View.VISIBLE : View.GONE);

        LinearLayout llDeviceInfo = holder.findView(R.id.ll_device_info);
        LinearLayout llDeviceStatus = holder.findView(R.id.ll_device_status);
        String prefix = "";
        // Offline rows get a prefixed location and 0.38 alpha; the else branch resets alpha to 1
        // because a holder may be rebound with another item, and a row that was offline would
        // otherwise stay dimmed.
        if ("offline".equals(status)) {
            prefix = getString(R.string.hiscenario_device_offline) + " ";
            imageView.setAlpha(0.38f);
            llDeviceInfo.setAlpha(0.38f);
        } else {
            imageView.setAlpha(1f);
            llDeviceInfo.setAlpha(1f);
        }

        // Example: status "offline" with an empty room gives the offline string, a space, then the
        // default-location string; status "online" with room "Kitchen" gives just "Kitchen".
        if (TextUtils.isEmpty(room)) {
            tvDeviceLocation.setText(StringBuilderHelper.newBuilder(prefix)
                    .append(getString(R.string.hiscenario_device_select_default_location))
                    .toString());
        } else {
            tvDeviceLocation.setText(StringBuilderHelper.newBuilder(prefix).append(room).toString());
        }

        // For protType "4" both views are forced back to full alpha, undoing any offline dimming;
        // when memberRole is "family" the status row replaces the location line.
        if (TextUtils.equals(protType, "4")) {
            if ("family".equals(memberRole)) {
                tvDeviceLocation.setVisibility(View.GONE);
                llDeviceStatus.setVisibility(View.VISIBLE);
            } else {
                llDeviceStatus.setVisibility(View.GONE);
            }
            imageView.setAlpha(1f);
            llDeviceInfo.setAlpha(1f);
        } else {
            llDeviceStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx parseCtx_) throws GsonUtilException {
        super.parseJson(jsonObject, parseCtx_);
        protType = GsonUtils.optString(jsonObject, "protType");
        imgUrl = GsonUtils.optString(jsonObject, "imgUrl");
        room = GsonUtils.optString(jsonObject, "room");
        status = GsonUtils.optString(jsonObject, "status");
        memberRole = GsonUtils.optString(jsonObject, "memberRole");
    }
}

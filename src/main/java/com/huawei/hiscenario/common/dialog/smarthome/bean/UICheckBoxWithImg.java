/*
 * Extends the checkbox row with a device picture and a status and location line. parseJson reads
 * the device fields as optional values. After the base checkbox binding, onUpdateUI loads the
 * image with a default fallback and dims offline devices. It also builds the location text and
 * shows the family label and status row depending on memberRole and protType. Taps on child views
 * go through the base onClick, so they obey the same checked-item limit.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class UICheckBoxWithImg extends UICheckBox {
    UICheckBoxGroup mCheckBoxGroup;

    public UICheckBoxWithImg(UIDlg dlg) {
        super(dlg);
    }

    public UICheckBoxWithImg(UICheckBoxGroup group) {
        super(group);
    }

    public UICheckBoxWithImg(UIConflictGroup group) {
        super(group);
    }

    @Override
    public int getItemType() {
        return 20;
    }

    @Override
    public void onChildClick(@NonNull View childView) {
        // Routes any child-view tap to the checkbox toggle, so tapping the image or text behaves
        // like tapping the box.
        onClick();
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        super.onUpdateUI(helper);
        HwImageView imageView = helper.findView(R.id.img);
        LinearLayout infoContainer = helper.findView(R.id.ll_device_info);

        GlideUtils.loadWithError(imgUrl, imageView, R.drawable.hiscenario_ic_device_default);

        HwTextView tvStatusLocation = helper.findView(R.id.tv_device_status_location);
        HwTextView tvDeviceRole = helper.findView(R.id.tv_device_family_group);
        LinearLayout llDeviceStatus = helper.findView(R.id.ll_device_status);
        // Example: status "offline" and room "Kitchen" give the offline string, a space, then
        // "Kitchen", with image and info at 0.38 alpha; an online device without a room gets only
        // the default-location string at full alpha.
        String state = "";
        if ("offline".equals(status)) {
            state = getString(R.string.hiscenario_device_offline) + " ";
            imageView.setAlpha(0.38f);
            infoContainer.setAlpha(0.38f);
        } else {
            imageView.setAlpha(1f);
            infoContainer.setAlpha(1f);
        }

        // TextUtils.isEmpty covers both null and empty room values, so either shows the default
        // location.
        if (TextUtils.isEmpty(room)) {
            state = new StringBuilder(state)
                .append(getString(R.string.hiscenario_device_select_default_location)).toString();
        } else {
            state = new StringBuilder(state).append(room).toString();
        }

        // 家庭成员信息
        tvDeviceRole.setVisibility("family".equals(memberRole) ? View.VISIBLE : View.GONE);
        tvStatusLocation.setText(state);
        tvStatusLocation.setVisibility(View.VISIBLE);
        // protType 4: never dimmed; status row only shown for family members
        if (TextUtils.equals(protType, "4")) {
            // Family members get the status row in place of the location text; for everyone else
            // the status row is hidden while the location text set above stays visible.
            if ("family".equals(memberRole)) {
                tvStatusLocation.setVisibility(View.GONE);
                llDeviceStatus.setVisibility(View.VISIBLE);
            } else {
                llDeviceStatus.setVisibility(View.GONE);
            }
            imageView.setAlpha(1);
            infoContainer.setAlpha(1);
        } else {
            // Other protocol types always show the status row alongside the location text.
            llDeviceStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void parseJson(JsonObject jsonObj, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jsonObj, ctx);
        imgUrl = GsonUtils.optString(jsonObj, "imgUrl");
        room = GsonUtils.optString(jsonObj, "room");
        status = GsonUtils.optString(jsonObj, "status");
        memberRole = GsonUtils.optString(jsonObj, "memberRole");
        protType = GsonUtils.optString(jsonObj, "protType");
    }
}

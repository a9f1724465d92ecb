/*
 * Device checkbox row that adds an image, online status, room and family-group tag to the base
 * checkbox. parseJson fills these display fields from the JSON, and onUpdateUI maps them onto the
 * row's views after the base binding has set the checkbox. When created through a UICheckBoxGroup,
 * it shares the group's dialog and keeps a link back, so each click refreshes the group's
 * select-all state.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 带有图片的多选题
 *
 */
public class UICheckBoxWithImg extends UICheckBox {
    /**
     * Null when the row is built from a dialog or a conflict group; clicks then do nothing beyond
     * the base behaviour.
     */
    public UICheckBoxGroup mCheckBoxGroup;

    public UICheckBoxWithImg(UICheckBoxGroup uiCheckBoxGroup) {
        super(uiCheckBoxGroup.mDlg);
        this.mCheckBoxGroup = uiCheckBoxGroup;
    }

    public UICheckBoxWithImg(UIDlg dlg) {
        super(dlg);
    }

    public UICheckBoxWithImg(UIConflictGroup uiConflictGroup) {
        super(uiConflictGroup);
    }

    @Override
    public int getItemType() {
        return 20;
    }

    @Override
    public void onClick() {
        super.onClick();
        if (null != mCheckBoxGroup) {
            mCheckBoxGroup.updateHouseDeviceAllSelectStatus();
        }
    }

    /**
     * Any child view tap behaves like a tap on the row itself.
     */
    @Override
    public void onChildClick(@NonNull View view) {
        onClick();
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        super.onUpdateUI(baseViewHolder);
        HwImageView img = baseViewHolder.findView(R.id.img);
        LinearLayout deviceInfoLinear = baseViewHolder.findView(R.id.ll_device_info);
        ImageLoader2.a(imgUrl, img, R.drawable.hiscenario_ic_device_default);
        HwTextView tvStatusLocation = baseViewHolder.findView(R.id.tv_device_status_location);
        HwTextView tvFamilyGroup = baseViewHolder.findView(R.id.tv_device_family_group);
        LinearLayout llDeviceStatus = baseViewHolder.findView(R.id.ll_device_status);
        // The status text is an optional offline prefix plus the room; for example, an offline
        // device with an empty room shows the offline string, a space, and then the default
        // location string.
        String statusDesc = "";
        if ("offline".equals(status)) {
            statusDesc = getString(R.string.hiscenario_device_offline) + " ";
            img.setAlpha(0.38f);
            deviceInfoLinear.setAlpha(0.38f);
        } else {
            img.setAlpha(1f);
            deviceInfoLinear.setAlpha(1f);
        }
        if (TextUtils.isEmpty(room)) {
            statusDesc = statusDesc + getString(R.string.hiscenario_device_select_default_location);
        } else {
            statusDesc = statusDesc + room;
        }
        tvFamilyGroup.setVisibility("family".equals(memberRole) ? View.VISIBLE : View.GONE);
        tvStatusLocation.setText(statusDesc);
        tvStatusLocation.setVisibility(View.VISIBLE);
        // For protType 4 the row is shown at full opacity even when offline; a family member gets
        // the status-location text hidden and the status container shown, while others get the
        // status container hidden.
        if (TextUtils.equals(protType, "4")) {
            if ("family".equals(memberRole)) {
                tvStatusLocation.setVisibility(View.GONE);
                llDeviceStatus.setVisibility(View.VISIBLE);
            } else {
                llDeviceStatus.setVisibility(View.GONE);
            }
            img.setAlpha(1f);
            deviceInfoLinear.setAlpha(1f);
        } else {
            llDeviceStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the inherited display fields that onUpdateUI reads; status offline, memberRole family
     * and protType 4 are the values it reacts to.
     */
    @Override
    public void parseJson(JsonObject params, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(params, ctx);
        imgUrl = GsonUtils.optString(params, "imgUrl");
        room = GsonUtils.optString(params, "room");
        status = GsonUtils.optString(params, "status");
        memberRole = GsonUtils.optString(params, "memberRole");
        protType = GsonUtils.optString(params, "protType");
    }
}

/*
 * Row with no drawn content and a transparent list background; clicking a child opens the device's
 * page. The click looks up the window's device id and its device info, builds a view URI carrying
 * the device type and id, and starts it through SafeIntentUtils. It does nothing when the id is
 * empty or the device is unknown. The row keeps no state.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.create.bean.DeviceInfo;

import java.util.Locale;

public class UIEmptyDoorUser extends UIDlgItem {
    public UIEmptyDoorUser(UIDlg dlg) {
        super(dlg);
    }

    public UIEmptyDoorUser(UIConflictGroup conflictGroup) {
        super(conflictGroup);
    }

    public UIEmptyDoorUser(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    @Override
    public void onUpdateUIWrapper(BaseViewHolder holder) {
        super.onUpdateUIWrapper(holder);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {

    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onChildClick(@NonNull View view) {
        // Nothing happens without a device id, or without registered device info for that id.
        String devId = getDlgWnd().getDevId();
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        DeviceInfo deviceInfo = DiscoveryConfig.getDeviceInfo(devId);
        if (deviceInfo == null) {
            return;
        }

        // Locale.ROOT keeps the formatting independent of the user's locale.
        final String uri = String.format(Locale.ROOT,
                "fastApp://home-app.example/push?action=device&devType=%s&devId=%s&para=transfer_device_info_flag",
                deviceInfo.getDeviceType(), devId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        SafeIntentUtils.safeStartActivity(view.getContext(), intent);
    }


    @Override
    public void loadState(JsonObject dlgState) {
        // ignore
    }

    @Override
    public void saveState(JsonObject dlgState) {
        // ignore
    }

    @Override
    public int getItemType() {
        return 21;
    }
}

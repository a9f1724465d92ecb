/*
 * Row with no state of its own, since loading and saving do nothing, and no content to bind; it is
 * drawn on a transparent list background. Tapping a child view opens the device's page through a
 * view intent. That intent is built from the window's device id and the device type from the
 * device info lookup, pinned to one target package, and started through SafeIntentUtils. The tap
 * is ignored when there is no device id or no device info for it.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Locale;

public class UIEmptyDoorUser extends UIDlgItem {

    public UIEmptyDoorUser(UIDlg dlg) {
        super(dlg);
    }

    public UIEmptyDoorUser(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    public UIEmptyDoorUser(UIConflictGroup conflictGroup) {
        super(conflictGroup);
    }

    @Override
    public void loadState(JsonObject states) throws GsonUtilException {
    }

    @Override
    public int getItemType() {
        return 21;
    }

    @Override
    public void onChildClick(@NonNull View view) {
        // Without a device id there is no device page to open.
        String devId = getDlgWnd().getDevId();
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        DeviceInfo deviceInfo = SceneFragmentHelper.getDeviceInfoInSmartHome(devId);
        // The tap is ignored when the device lookup returns no info for this id.
        if (deviceInfo == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI carries the action, device type, device id and a fixed para flag as query
        // parameters, formatted with Locale.ROOT so locale settings cannot alter the text.
        String uriStr = String.format(Locale.ROOT, "fastApp://%s/%s?action=%s&devType=%s&devId=%s&para=%s",
                "smarthome.example", "push", "device", deviceInfo.getDeviceType(), devId, "transfer_device_info_flag");
        intent.setData(Uri.parse(uriStr));

        SafeIntent safeIntent = new SafeIntent(intent);
        // Setting the package keeps the view intent from resolving to any other app.
        safeIntent.setPackage("com.huawei.smarthome");
        SafeIntentUtils.safeStartActivity(view.getContext(), safeIntent);
    }

    @Override
    public void onUpdateUIWrapper(BaseViewHolder holder) {
        // Keeps the base update sequence, including visibility and conflict handling.
        super.onUpdateUIWrapper(holder);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
    }

    @Override
    public void saveState(JsonObject states)
            throws GsonUtilException {
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        // The list background is made transparent while this item is rendered.
        setBgTransparent(recyclerView);
    }
}

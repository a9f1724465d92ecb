package com.huawei.hiscenario.devices.sceneconfig;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * Confirm on the config page: the selected scene ids (comma separated, in selection order) go back to
 * the caller with the device, path and value it passed in.
 */
public class RightButtonClickListener implements View.OnClickListener {
    private final SceneConfigActivity activity;

    public RightButtonClickListener(SceneConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.shortcutPresenter == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("deviceId", activity.deviceId);
        data.putExtra("path", activity.path);
        data.putExtra("value", activity.value);
        data.putExtra("sceneIds", TextUtils.join(",", activity.shortcutPresenter.selectedIds));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}

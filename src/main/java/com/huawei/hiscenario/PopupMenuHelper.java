package com.huawei.hiscenario;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hiscenario.base.ScenarioFragment;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.view.HwPopupWindow;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.hiscenario.ui.activity.PermissionDescriptionActivity;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.BubbleUtil;

/**
 * The "more" menu of the scenario page: the execution log and the permission description. It is
 * shown below the more button only with a network, a signed-in account and no bubble dialog up.
 */
public final class PopupMenuHelper {
    private PopupMenuHelper() {
    }

    public static HwPopupWindow buildPopupWindow(Context context, FragmentActivity activity, ScenarioFragment fragment) {
        HwPopupWindow popup = new HwPopupWindow(HwPopupWindow.buildContentView(context));
        popup.addMenuItems()
            .add(R.string.hiscenario_create_title_executeLog, (view, index) -> SafeIntentUtils.safeStartActivityForResult(
                fragment, new Intent(activity, ExecuteLogListActivity.class), 5002))
            .add(R.string.hiscenario_create_permission_description, (view, index) -> SafeIntentUtils.safeStartActivity(
                context, new Intent(activity, PermissionDescriptionActivity.class)))
            .done();
        return popup;
    }

    public static void showPopupWindow(HwPopupWindow popup, View anchor, Context context, FragmentActivity activity) {
        if (popup == null || context == null || activity == null) {
            return;
        }
        if (!WiFiUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(context, context.getString(R.string.hiscenario_network_no));
            return;
        }
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(context, context.getString(R.string.hiscenario_login_then_retry));
            return;
        }
        if (BubbleUtil.hasDialogAlreadyShown()) {
            return;
        }
        // 80dp left of the anchor and 50dp up, as the scenario page's drop-downs sit.
        popup.showAsDropDown(anchor, -SizeUtils.dp2px(80.0f), SizeUtils.dp2px(-50.0f));
    }
}

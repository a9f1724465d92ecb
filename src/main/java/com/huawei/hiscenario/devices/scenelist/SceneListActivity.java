/*
 * Hosts a device's scene list: reads the device info and horn-alarm flag from the launching
 * intent, builds the title bar and an overflow menu, then adds a SceneListFragment with those same
 * values as arguments. The more button opens the menu only when the account is logged in, the
 * network is initialised and no bubble dialog is already showing; the execute-log menu entry
 * repeats the first two checks. Results from activities started here, including the execute log,
 * are forwarded to the fragment, and a configuration change rebuilds the menu.
 */
package com.huawei.hiscenario.devices.scenelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.detail.view.HwPopupWindow;
import com.huawei.hiscenario.devices.scenelist.fragment.SceneListFragment;
import com.huawei.hiscenario.features.executelog.activity.ExecuteLogListActivity;
import com.huawei.hiscenario.features.permission.activity.PermissionDescriptionActivity;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.io.Serializable;

public class SceneListActivity extends BaseActivity {
    public ImageButton backButton;

    public View moreButton;

    public HiLinkDeviceInfo deviceInfo;

    public SceneListFragment sceneListFragment;

    public HwPopupWindow moreMenu;

    public HwTextView titleText;

    /**
     * Stays false unless the intent carries a HiLinkDeviceInfo extra, because the horn flag is
     * read only in that case.
     */
    public boolean playAlarmOnHorn = false;

    public final void bindListeners() {
        this.backButton.setOnClickListener((v) -> {
            onBackPressed();
        });
        this.moreButton.setOnClickListener(this::onMoreButtonClicked);
    }

    /**
     * Each failed check shows a toast and returns, except an already shown bubble dialog, which
     * returns silently.
     */
    public final void onMoreButtonClicked(View view) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(getString(R.string.hiscenario_not_login_toast));
            return;
        }
        if (!HiScenario.INSTANCE.isNetworkInit()) {
            ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready));
            return;
        }
        if (BubbleUtil.hasDialogAlreadyShown()) {
            return;
        }
        this.moreMenu.resetWidth();
        // Drops the menu 80 dp to the left of and 50 dp above the anchor's bottom-left corner,
        // both passed as negative pixel offsets.
        this.moreMenu.showAsDropDown(view, -SizeUtils.dp2px(80.0f), SizeUtils.dp2px(-50.0f));
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent safeIntent) {
        super.onActivityResultImpl(requestCode, resultCode, safeIntent);
        SceneListFragment sceneListFragment = this.sceneListFragment;
        if (sceneListFragment == null) {
            return;
        }
        sceneListFragment.onActivityResult(requestCode, resultCode, safeIntent);
    }

    @Override // android.app.Activity
    public final void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only a menu that already existed is rebuilt; a showing one is dismissed first so the old
        // window is not left on screen, then a new menu is built for the new configuration.
        PopupWindow popupWindow = this.moreMenu;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                this.moreMenu.dismiss();
            }
            this.moreMenu = null;
            initMoreMenu();
        }
    }

    @Override
    public final void onCreateImpl(Bundle bundle) {
        FastLogger.info("scene list onCreate");
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_scene_list);
        DensityUtils.initDisplayMode(getWindow());
        SafeIntent safeIntent = new SafeIntent(getIntent());
        Serializable serializableExtra = safeIntent.getSerializableExtra("key_device_info");
        // Any other or missing extra leaves deviceInfo null, and that null is still put into the
        // fragment's arguments below.
        if (serializableExtra instanceof HiLinkDeviceInfo) {
            this.deviceInfo = (HiLinkDeviceInfo) serializableExtra;
            boolean hornPlayAlarm = safeIntent.getBooleanExtra("is_horn_play_alarm", false);
            this.playAlarmOnHorn = hornPlayAlarm;
        }
        this.titleText = (HwTextView) findViewById(R.id.hiscenario_tv_title);
        this.backButton = (ImageButton) findViewById(R.id.hiscenario_ib_cancel);
        View moreView = findViewById(R.id.frameLayoutMore);
        this.moreButton = moreView;
        AccessibilityAdapter.removeActionForAccessibility(this.backButton, getString(R.string.hisenario_author_dialog_back));
        AccessibilityAdapter.setBtnWithActionForAccessibility(moreView);
        this.titleText.setText(getString(R.string.hiscenario_create_title_autoScene_va));
        initMoreMenu();
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        SceneFragmentHelper.initDeviceInfo();
        bindListeners();
        this.sceneListFragment = new SceneListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("key_device_info", this.deviceInfo);
        bundle2.putBoolean("is_horn_play_alarm", this.playAlarmOnHorn);
        this.sceneListFragment.setArguments(bundle2);
        // commitNow adds the fragment synchronously, tagged with its class name, so it is attached
        // before onCreateImpl returns.
        getSupportFragmentManager().beginTransaction().add(R.id.flt_scene_create, this.sceneListFragment, this.sceneListFragment.getClass().getName()).commitNow();
    }

    /**
     * Replaces moreMenu with a new two-item popup on each call; the old instance is not dismissed
     * here, which is why onConfigurationChanged does that first.
     */
    public final void initMoreMenu() {
        HwPopupWindow popupMenu = HwPopupWindow.createPopupMenu(this);
        this.moreMenu = popupMenu;
        popupMenu.addMenuItems().add(R.string.hiscenario_create_title_executeLog, (view, i) -> {
            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                ToastHelper.showToast(getString(R.string.hiscenario_not_login_toast), 0);
            } else if (!HiScenario.INSTANCE.isNetworkInit()) {
                ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), 0);
            } else {
                // Request code 5002; the result comes back through onActivityResultImpl and is
                // handed on to the fragment.
                SafeIntentUtils.safeStartActivityForResult(this, new Intent(this, ExecuteLogListActivity.class), 5002);
            }
        }).add(R.string.hiscenario_create_permission_description, (view, i) -> {
            // Opens the permission description without the login and network checks used by the
            // other item.
            SafeIntentUtils.safeStartActivity(this, new Intent(this, PermissionDescriptionActivity.class));
        }).done();
    }
}

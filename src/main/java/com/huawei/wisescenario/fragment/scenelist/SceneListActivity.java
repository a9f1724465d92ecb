/*
 * Hosts the device-linkage scene list. It reads an optional device from the launching intent,
 * builds a title bar with a cancel button and a "more" menu, and puts a single SceneListFragment
 * into its container. The device info and alarm flag reach the fragment through its arguments, and
 * activity results are forwarded to it. The more menu opens the execution log or the permission
 * description page. It is shown only when the account is logged in, the network is initialised and
 * the app config is not restricted.
 */
package com.huawei.wisescenario.fragment.scenelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AppConfig2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.PopupMenuWrapper;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.activity.BaseActivity;
import com.huawei.hiscenario.ui.activity.PermissionDescriptionActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.fragment.create.ExecuteLogListActivity;
import com.huawei.wisescenario.fragment.scenelist.fragment.SceneListFragment;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备联动入口页
 *
 */
public class SceneListActivity extends BaseActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(SceneListActivity.class);
    public HwTextView titleTextView;
    public ImageButton cancelButton;
    public View moreView;
    /**
     * Read from the intent only when a HiLinkDeviceInfo extra is present; an intent that carries
     * the flag without a device leaves this false.
     */
    public boolean hornPlayAlarm = false;
    public SceneListFragment listFragment;
    public HiLinkDeviceInfo deviceInfo;
    public PopupMenuWrapper morePopupWindow;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        LOGGER.info("scene list onCreate");
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_scene_list);
        DensityUtils.initDisplayMode(getWindow());

        SafeIntent intent = new SafeIntent(getIntent());
        Serializable serializable = intent.getSerializableExtra("key_device_info");
        if (serializable instanceof HiLinkDeviceInfo) {
            deviceInfo = (HiLinkDeviceInfo) serializable;
            hornPlayAlarm = intent.getBooleanExtra("is_horn_play_alarm", false);
        }

        titleTextView = findViewById(R.id.hiscenario_tv_title);
        cancelButton = findViewById(R.id.hiscenario_ib_cancel);
        moreView = findViewById(R.id.frameLayoutMore);

        String title = getString(R.string.hiscenario_create_title_autoScene);
        titleTextView.setText(title);
        // The popup must exist before bindClickListeners runs, because a click on the more view
        // shows morePopupWindow directly.
        initPopupWindow();

        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background),
            this);

        DiscoveryConfig.init();
        bindClickListeners();

        // The fragment is looked up by its class name, which is the same tag used when adding it
        // below. After a recreation this finds the system-restored instance, so a second copy is
        // not added to the container.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(SceneListFragment.class.getName());
        if (restored instanceof SceneListFragment) {
            // A fragment restored by the system is reused.
            listFragment = (SceneListFragment) restored;
            // Returning here skips building new arguments, so the restored fragment keeps the
            // arguments it was first created with.
            return;
        }
        listFragment = new SceneListFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_device_info", deviceInfo);
        args.putBoolean("is_horn_play_alarm", hornPlayAlarm);
        listFragment.setArguments(args);

        // commitNow adds the fragment synchronously, so it is attached before onCreateImpl returns
        // and can receive forwarded results.
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.flt_scene_create, listFragment, listFragment.getClass().getName())
            .commitNow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a fragment exists; the fragment then decides what to do
        // from the request and result codes.
        if (listFragment == null) {
            return;
        }
        listFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the popup is rebuilt so its layout is inflated for the new
        // configuration, and any open menu is closed first. Nothing is built if no popup existed.
        if(morePopupWindow != null) {
            if(morePopupWindow.isShowing()) {
                morePopupWindow.dismiss();
            }
            morePopupWindow = null;
            initPopupWindow();
        }
    }

    public final void bindClickListeners() {
        cancelButton.setOnClickListener(this::onCancelClicked);
        moreView.setOnClickListener(this::showMorePopupMenu);
    }

    public final void initPopupWindow() {
        View moreViewRoot = LayoutInflater.from(this).inflate(R.layout.hiscenario_pop_up_window, null);
        morePopupWindow = new PopupMenuWrapper(moreViewRoot);
        morePopupWindow.setOnDismissListener(this::onPopupDismissed);
        morePopupWindow.menuBuilder()
            .addItem(R.string.hiscenario_create_title_executeLog, this::onExecuteLogItemClicked)
            .addItem(R.string.hiscenario_create_permission_description, this::onPermissionItemClicked)
            .build();
    }

    /**
     * Any failed check stops the menu from showing. A missing login or an uninitialised network
     * tells the user with a toast, while a restricted config returns silently.
     */
    public final void showMorePopupMenu(View anchorView) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(getString(R.string
                    .hiscenario_login_then_retry), 0);
            return;
        }
        if (!HiScenario.INSTANCE.isNetworkInit()) {
            ToastHelper.showToast(getString(R.string
                    .hiscenario_network_not_ready), 0);
            return;
        }
        if (AppConfig2.isRestricted) {
            return;
        }
        morePopupWindow.prepareToShow();
        // The offsets, converted from dp to pixels, shift the menu 80 dp left and 50 dp up
        // relative to the anchor.
        morePopupWindow.showAsDropDown(anchorView,
            -CollectionUtils.dp2px(80.0F),
            CollectionUtils.dp2px(-50.0F));
    }

    private void onCancelClicked(View view) {
        onBackPressed();
    }

    private void onExecuteLogItemClicked(View view, int position) {
        // The same login and network checks as in showMorePopupMenu run again before the log page
        // opens.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(getString(R.string.hiscenario_login_then_retry), 0);
            return;
        }
        if (!HiScenario.INSTANCE.isNetworkInit()) {
            ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready), 0);
            return;
        }
        Intent intent = new Intent(this, ExecuteLogListActivity.class);
        // Request code 5002 is used here; its result comes back through onActivityResult and is
        // passed on to the fragment.
        SafeIntentUtils.safeStartActivityForResult(this, intent, 5002);
    }

    private void onPermissionItemClicked(View view, int position) {
        Intent intent = new Intent(this, PermissionDescriptionActivity.class);
        SafeIntentUtils.safeStartActivity(this, intent);
    }

    private void onPopupDismissed() {
    }
}

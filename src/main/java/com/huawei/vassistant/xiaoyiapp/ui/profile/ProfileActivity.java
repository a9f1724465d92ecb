/*
 * Shows a profile screen whose list rows, clicks and account header come from one of two
 * `ProfileDataAdapter` implementations. The intent extra `profileType` picks the implementation:
 * 1, which is also the default, selects `XiaoyiDataAdapterImpl`, and any other value selects
 * `UserProfileDataAdapterImpl`. `onCreate` reads the type, picks a layout by window mode and
 * orientation, then builds the list. Configuration changes and every `onResume` rebuild the data
 * adapter, and each new one is registered as a lifecycle observer of this activity. `onStart`
 * stamps a start time that `onStop` passes to the page-end report.
 */
package com.huawei.vassistant.xiaoyiapp.ui.profile;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.service.api.duola.HiScenarioService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.Optional;

/**
 * profile activity
 */

public class ProfileActivity extends SettingBaseActivity {
    private static final String TAG = "ProfileActivity";
    /**
     * `getProfileType` falls back to `DEFAULT_TYPE + 1` = 1, the same value `onCreate` uses for a
     * null intent, so both missing cases select the Xiaoyi adapter.
     */
    public static final int DEFAULT_TYPE = 0;

    public ProfileDataAdapter dataAdapter;
    public long startTime;
    /**
     * A value of 1 selects `XiaoyiDataAdapterImpl` in `setupAdapter` and report codes (1, 11) in
     * `onStop`; any other value selects `UserProfileDataAdapterImpl` and codes (2, 12).
     */
    public int profileType = 1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null intent skips `getProfileType` and yields 1.
        this.profileType = Optional.ofNullable(getIntent()).map(ProfileActivity::getProfileType).orElse(1);

        VaLog.d(TAG, "init type: {}", profileType);
        setWindowAttributes();
        initLayout();
        initView();
        VoiceRouter.createService(HiScenarioService.class).init();
    }

    /**
     * Called after every `setContentView` because the new layout has fresh views; it also replaces
     * the data adapter through `setupAdapter`.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.profile_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupAdapter(recyclerView);
        Optional.ofNullable(getActionBar()).ifPresent(ProfileActivity::clearActionBarTitle);

        TextView name = findViewById(R.id.name);
        SuperFontSizeUtil.scaleTextSizeFromRes(name, R.dimen.emui_primary_title_2, 2.0F);
    }

    public static void clearActionBarTitle(ActionBar actionBar) {
        actionBar.setTitle("");
    }

    public static Integer getProfileType(Intent intent) {
        return SecureIntentUtil.safeGetIntExtra(intent, "profileType", DEFAULT_TYPE + 1);
    }

    /**
     * Multi-window always uses the portrait layout, even in landscape; the landscape layout is
     * used only in landscape on a phone-layout or large-screen device.
     */
    public final void initLayout() {
        if (ActivityUtil.isActivityMultiWindow(this)) {
            setContentView(R.layout.profile_layout);
            return;
        }
        if (IaUtils.isLandscape()
            && (IaUtils.isPhoneScreenLayout() || IaUtils.isLargeScreenDevice())) {
            setContentView(R.layout.profile_layout_land);
        } else {
            setContentView(R.layout.profile_layout);
        }
    }

    /**
     * Runs from `initView` (create and configuration change) and from `onResume`, so on a normal
     * launch the adapter built in `onCreate` is replaced at the first resume; a null view changes
     * nothing.
     */
    public final void setupAdapter(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        if (dataAdapter != null) {
            // A removed observer hears no more events, so the old adapter is stopped and destroyed
            // here to release what it registered.
            getLifecycle().removeObserver(dataAdapter);
            dataAdapter.onStateChanged(this, Lifecycle.Event.ON_STOP);
            dataAdapter.onStateChanged(this, Lifecycle.Event.ON_DESTROY);
        }
        // The type is fixed at `onCreate`, so every rebuild picks the same implementation class.
        if (profileType == 1) {
            dataAdapter = new XiaoyiDataAdapterImpl();
        } else {
            dataAdapter = new UserProfileDataAdapterImpl();
        }
        // `addObserver` dispatches the events up to the current lifecycle state, so an adapter
        // added during `onResume` still receives `ON_CREATE`, where `UserProfileDataAdapterImpl`
        // registers its listeners.
        getLifecycle().addObserver(dataAdapter);

        // Must follow `setContentView` because `R.id.root` is looked up in the current layout.
        dataAdapter.setAccountLayout(findViewById(R.id.root));
        ProfileAdapter adapter = new ProfileAdapter(this, dataAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        if (FeatureCustUtil.isXiaoyiApp) {
            super.onBackPressed();
            return;
        }
        // start a new activity if my page is launched directly.
        IaActivityManager instance = IaActivityManager.getInstance();
        // If the main activity is already in the stack, normal back returns to it; otherwise it is
        // started so back does not leave the app.
        if (instance.hasActivity(XiaoYiAppMainActivity.class)) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, XiaoYiAppMainActivity.class));
            // Finishing keeps this screen from staying under the newly started main activity.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation or window mode may now select the other layout, so the content and adapter
        // are rebuilt.
        initLayout();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so each report covers one visible period from `onStart` to
        // `onStop`.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (profileType == 1) {
            ReportUtil.reportPageEnd(1, 11, startTime);
        } else {
            ReportUtil.reportPageEnd(2, 12, startTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAdapter(findViewById(R.id.profile_recycler));
    }
}

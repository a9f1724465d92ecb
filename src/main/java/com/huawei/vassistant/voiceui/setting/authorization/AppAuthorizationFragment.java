/*
 * Shows the saved app authorization list in a RecyclerView, or an empty-state layout when nothing
 * can be shown. initView looks up the views, sets the layout manager and the rounded outline,
 * loads the list and sizes the columns. onResume loads again, and onConfigurationChanged sizes the
 * columns again. Loading reads the list from MasterSwitchesUtil, creates the adapter once and
 * later passes it new data. It then checks on AppExecutors.multiPool whether any listed package is
 * installed and posts the list and empty-state visibility to the main thread.
 */
package com.huawei.vassistant.voiceui.setting.authorization;

import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.phonebase.bean.common.AppAuthorizationBean;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.preference.SettingListRoundHelper;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

/**
 * 功能描述 应用授权列表
 *
 */
public class AppAuthorizationFragment extends BaseFragment {
    /**
     * Created on the first non-empty load, and each later load passes new data to the same adapter
     * through setData.
     */
    public AppAuthorizationAdapter adapter;

    public FrameLayout noAppFrame;

    public LinearLayout noAppLayout;

    public ImageView noAppImage;

    public HwColumnLinearLayout appListLayout;

    public RecyclerView appRecyclerView;

    /**
     * 功能描述构造器
     */
    public AppAuthorizationFragment() {
        setLayoutResId(R.layout.fragment_app_authorization);
    }

    @Override
    public void initView() {
        super.initView();
        noAppFrame = (FrameLayout) findView(R.id.no_app_authorization_fl);
        noAppLayout = (LinearLayout) findView(R.id.no_app_authorization_ll);
        noAppImage = (ImageView) findView(R.id.no_app_authorization_image);
        appListLayout = (HwColumnLinearLayout) findView(R.id.app_authorization_ll);
        appRecyclerView = (RecyclerView) findView(R.id.app_authorization_recyclerview);
        appRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SettingListRoundHelper.setRoundOutlineToRecyclerView(appListLayout);

        loadAuthorizationList();

        updateColumnLayout();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation, window mode and split state can change with the configuration, so the
        // widths are worked out again.
        updateColumnLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAuthorizationList();
    }

    private void updateColumnLayout() {
        ViewUtil.setupEmptyView(noAppFrame, noAppLayout, noAppImage);
        // On a phone layout the list container is always full width, and the RecyclerView uses the
        // narrower column width only in landscape outside multi-window. On larger layouts the
        // container uses the three-count column width unless split or multi-window, and the
        // RecyclerView is always full width.
        if (IaUtils.isPhoneScreenLayout()) {
            HwColumnSystemHelper.setMatchParentWidth(appListLayout);
            if (ActivityUtil.isActivityMultiWindow(getActivity())) {
                HwColumnSystemHelper.setMatchParentWidth(appRecyclerView);
            } else if (IaUtils.isLandscape()) {
                HwColumnSystemHelper.setColumnWidth19(appRecyclerView);
            } else {
                HwColumnSystemHelper.setMatchParentWidth(appRecyclerView);
            }
        } else {
            if (VaUtils.isSplitMode(getActivity())
                    || ActivityUtil.isActivityMultiWindow(getActivity())) {
                HwColumnSystemHelper.setMatchParentWidth(appListLayout);
            } else {
                HwColumnSystemHelper.setColumnWidthByCount3(appListLayout);
            }
            HwColumnSystemHelper.setMatchParentWidth(appRecyclerView);
        }
    }

    public final void loadAuthorizationList() {
        List<AppAuthorizationBean> list = MasterSwitchesUtil.getAppAuthorizationList();
        // An empty list switches to the empty state at once, without any package lookups.
        if (CollectionUtil.isEmpty(list)) {
            appListLayout.setVisibility(View.GONE);
            noAppLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (adapter != null) {
            adapter.setData(list);
        } else {
            adapter = new AppAuthorizationAdapter(list);
            appRecyclerView.setAdapter(adapter);
        }
        // Visibility is not set here, because the adapter hides uninstalled entries: three entries
        // with none installed would leave an empty-looking list, so the background check picks the
        // empty state instead.
        AppExecutors.multiPool.execute(() -> refreshEmptyState(list),
                "AppAuthorizationFragment");
    }

    public final void applyListVisibility(int listVisibility, int emptyVisibility) {
        appListLayout.setVisibility(listVisibility);
        noAppLayout.setVisibility(emptyVisibility);
    }

    public final void refreshEmptyState(List<AppAuthorizationBean> newBeans) {
        boolean hasVisibleApp = false;
        // The scan stops at the first installed package; with entries A and B where only B is
        // installed, it checks both and shows the list.
        for (AppAuthorizationBean bean : newBeans) {
            if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), bean.getPackageName())) {
                hasVisibleApp = true;
                break;
            }
        }
        // The two values are always opposite, so exactly one of the list and the empty state is
        // visible.
        final int listVisibility = hasVisibleApp ? View.VISIBLE : View.GONE;
        final int emptyVisibility = hasVisibleApp ? View.GONE : View.VISIBLE;
        AppExecutors.getMainHandler()
                .post(() -> applyListVisibility(listVisibility, emptyVisibility));
    }
}

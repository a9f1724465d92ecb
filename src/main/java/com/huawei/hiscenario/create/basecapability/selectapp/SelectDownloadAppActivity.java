/*
 * Lists the apps passed in as a JSON "appInfoList" extra that are not installed yet, each with an
 * install button that opens the app market for that package. onCreateImpl parses the list, builds
 * the rows and sets the title from the "titleType" extra. onResumeImpl rebuilds the rows so apps
 * installed while away drop off. refreshDownloadList edits downloadableApps in place and renumbers
 * each row's index, which convert reads to hide the divider on the first row.
 */
package com.huawei.hiscenario.create.basecapability.selectapp;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.AppMarketHelper;
import com.huawei.hiscenario.service.bean.dialog.AppInfo;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for Select Download App.
 */
@TargetApi(23)
public class SelectDownloadAppActivity extends AutoResizeToolbarActivity {

    public String titleType;
    /**
     * Rows on screen: the not-installed subset of appInfoList, edited in place by
     * refreshDownloadList rather than replaced.
     */
    public ArrayList<AppInfo> downloadableApps;
    public AppDownloadAdapter adapter;
    /**
     * Every app parsed from the intent; it stays empty when the extra is missing or cannot be
     * parsed, and refreshDownloadList also copes with it being null.
     */
    public List<AppInfo> appInfoList;
    public HwRecyclerView recyclerView;

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_app_select);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this,
            R.color.hiscenario_color_sub_background), this);
        String jsonStr = safeIntent.getStringExtra("appInfoList");
        appInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                appInfoList = GsonUtils.fromJson(jsonStr, new AppInfoListTypeToken().getType());
            } catch (GsonUtilException e) {
                // On a parse failure the empty list from above is kept, so the screen just shows
                // no rows.
                FastLogger.error("jsonStr fromJson fail");
            }
        }
        downloadableApps = new ArrayList<>();
        // Runs before the adapter exists, so the null checks at its end skip the notify here.
        refreshDownloadList();
        adapter = new AppDownloadAdapter(downloadableApps);
        adapter.addChildClickViewIds(R.id.item_download_button);
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (view.getId() == R.id.item_download_button) {
                // The position is looked up in downloadableApps, the list the adapter was built
                // from, so the two must change together.
                AppInfo appInfo = downloadableApps.get(position);
                if (null != appInfo) {
                    AppMarketHelper.downloadAppFromAppMarket(SelectDownloadAppActivity.this, appInfo.getPackageName());
                }
            }
        });
        titleType = safeIntent.getStringExtra("titleType");
        mTitleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        mTitleView.setBackgroundColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background));
        // The "find supported apps" title is replaced by the "supported apps" string; any other
        // value, including null, is shown as given.
        if (getString(R.string.hiscenario_find_supported_apps).equals(titleType)) {
            mTitleView.getTitleTextView().setText(getString(R.string.hiscenario_supported_apps));
        } else {
            mTitleView.getTitleTextView().setText(titleType);
        }
        mTitleView.getLeftImageButton().setOnClickListener(this::onEdgeBackClick);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
        // Rechecks install state on every resume, e.g. after returning from the app market, adding
        // or removing rows as needed.
        refreshDownloadList();
    }

    /**
     * Makes downloadableApps match install state without rebuilding it: uninstalled apps not yet
     * listed are added, installed apps still listed are removed, and the rest are left alone.
     * Membership uses List.contains, so it relies on AppInfo equality. Entries that are null or
     * have a null package are skipped.
     */
    public final void refreshDownloadList() {
        int appIndex = 0;
        if (null != appInfoList) {
            for (AppInfo appInfo : appInfoList) {
                if (null != appInfo && null != appInfo.getPackageName()) {
                    if (!AppUtils.isApkInstalled(appInfo.getPackageName())
                        && !downloadableApps.contains(appInfo)) {
                        // Inserting at the front reverses input order: for input A, B, C with
                        // nothing installed, the rows become C, B, A.
                        downloadableApps.add(0, appInfo);
                    } else if (AppUtils.isApkInstalled(appInfo.getPackageName())
                        && downloadableApps.contains(appInfo)) {
                        downloadableApps.remove(appInfo);
                    } else {
                        FindBugs.nop();
                    }
                }
            }
        }
        // Removals shift positions, so indexes are rewritten 0, 1, 2… after every pass; with C, B,
        // A above, C gets 0 and is the only row without a divider.
        if (null != downloadableApps) {
            for (AppInfo app : downloadableApps) {
                app.setIndex(appIndex);
                appIndex++;
            }
        }
        // Both checks are needed because this also runs from onCreateImpl before the view and
        // adapter are set.
        if (null != recyclerView) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static final class AppDownloadAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

        public AppDownloadAdapter(List<AppInfo> dataList) {
            super(R.layout.item_dialog_app_download, dataList);
        }

        @Override
        public final void convert(BaseViewHolder helper, AppInfo item) {
            // Every row shows the same install label, since only uninstalled apps are listed.
            helper.setText(R.id.textview, item.getAppName());
            ((HwButton)helper.getView(R.id.item_download_button)).setText(R.string.hiscenario_install);
            // Only the row with index 0 hides the divider; other rows show it.
            if (item.getIndex() == 0) {
                helper.getView(R.id.app_add_divider).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.app_add_divider).setVisibility(View.VISIBLE);
            }
        }
    }

}

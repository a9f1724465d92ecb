/*
 * Shows the apps from the JSON in the "appInfoList" extra that are not yet installed, each with an
 * install button that starts a download of its package. onCreateImpl parses the extra into
 * mAppInfoList once. refreshAppList then builds mSelectAppList from it, and mSelectAppList is the
 * list given to the adapter. onResume runs refreshAppList again, so apps installed while the
 * screen was away leave the list and the adapter is notified. The "titleType" extra sets the
 * toolbar title.
 */
package com.huawei.wisescenario.fragment.create;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.AppDownloader;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.wisescenario.dialog.application.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(23)
public class SelectDownloadAppActivity extends AutoResizeToolbarActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(SelectDownloadAppActivity.class);

    public AppDownloadAdapter mAdapter;

    public List<AppInfo> mAppInfoList;
    public HwRecyclerView mHwRecyclerView;

    public String mTitleType;
    public List<AppInfo> mSelectAppList;

    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_app_select);
        SafeIntent intent = new SafeIntent(getIntent());
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        String jsonStr = intent.getStringExtra("appInfoList");
        // An empty list is the fallback when the extra is missing or empty, and it stays empty if
        // parsing fails; refreshAppList still checks for null in case the parser returns null.
        mAppInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                mAppInfoList = GsonUtils.fromJson(jsonStr, new AppInfoListType().getType());
            } catch (JsonParseException2 e) {
                LOGGER.error("jsonStr fromJson fail");
            }
        }
        // This must exist before refreshAppList adds to it and before the adapter is built on it.
        mSelectAppList = new ArrayList<>();
        // mAdapter and mHwRecyclerView are still null here, so this first call fills the list
        // without notifying.
        refreshAppList();
        mAdapter = new AppDownloadAdapter(mSelectAppList);
        // Only the download button is registered, so the child click listener fires only for it.
        mAdapter.addChildClickViewIds(R.id.item_download_button);
        mAdapter.setOnItemChildClickListener((v, view, position) -> onDownloadButtonClick(v, view, position));
        mTitleType = intent.getStringExtra("titleType");
        titleView.setButtonStyle(GeneralTitleView.ButtonStyle.BACK);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background));
        // A title equal to the hiscenario_find_supported_apps text is shown as
        // hiscenario_supported_apps; any other value, including null, is shown as given.
        if (getString(R.string.hiscenario_find_supported_apps).equals(mTitleType)) {
            titleView.getTitleTextView().setText(R.string.hiscenario_supported_apps);
        } else {
            titleView.getTitleTextView().setText(mTitleType);
        }
        titleView.getLeftImageButton().setOnClickListener(v -> onBackClick(v));
        mHwRecyclerView = findViewById(R.id.recyclerView);
        mHwRecyclerView.enableOverScroll(false);
        mHwRecyclerView.enablePhysicalFling(false);
        mHwRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mHwRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after creation. Apps already in the list are skipped by the
        // contains check, so that second pass adds nothing new.
        refreshAppList();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Keeps only the apps that are not installed yet in the list and renumbers them.
     */
    public final void refreshAppList() {
        int index = 0;
        if (mAppInfoList != null) {
            for (AppInfo appInfo : mAppInfoList) {
                if (appInfo != null && appInfo.getPackageName() != null) {
                    // A missing, uninstalled app is inserted at the front, so the list runs in
                    // reverse order of mAppInfoList. An installed app still listed is removed, and
                    // every other case is left alone. Duplicates are judged by AppInfo equality.
                    // Example: A, B, C all uninstalled gives C, B, A; once B is installed, the
                    // next pass leaves C, A.
                    if (!AppInstallChecker
                            .isInstalled(appInfo.getPackageName()) && !mSelectAppList
                            .contains(appInfo)) {
                        mSelectAppList.add(0, appInfo);
                    } else if (AppInstallChecker
                            .isInstalled(appInfo.getPackageName()) && mSelectAppList
                            .contains(appInfo)) {
                        mSelectAppList.remove(appInfo);
                    } else {
                        FindBugs.nop();
                    }
                }
            }
        }
        // Index follows list position: C, A becomes 0, 1. The adapter hides the divider of the row
        // with index 0.
        if (mSelectAppList != null) {
            for (AppInfo appInfo : mSelectAppList) {
                appInfo.setIndex(index);
                index++;
            }
        }
        // This is false during the first call from onCreateImpl, before the adapter and view
        // exist.
        if (mHwRecyclerView != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onDownloadButtonClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() != R.id.item_download_button) {
            return;
        }
        // position is the adapter row, which indexes mSelectAppList.
        AppInfo appInfo = mSelectAppList.get(position);
        if (appInfo == null) {
            return;
        }
        // The row stays until the next refreshAppList, which runs on resume and drops the app once
        // it is installed.
        AppDownloader.downloadApp(this, appInfo.getPackageName());
    }

    /**
     * Gson type of the app info list.
     */
    public static class AppInfoListType extends TypeToken<List<AppInfo>> {
        AppInfoListType() {
        }
    }

    /**
     * Adapter for app information.
     */
    public static class AppDownloadAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {
        public AppDownloadAdapter(@Nullable List<AppInfo> data) {
            super(R.layout.item_dialog_app_download, data);
        }

        @Override
        public void convert(BaseViewHolder helper, AppInfo item) {
            helper.setText(R.id.textview, item.getAppName());
            HwButton button = helper.getView(R.id.item_download_button);
            // Every row shows the install label, because the list only holds apps found not
            // installed.
            button.setText(R.string.hiscenario_install);
            // The first row shows no divider; other rows show it.
            if (item.getIndex() == 0) {
                helper.getView(R.id.app_add_divider).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.app_add_divider).setVisibility(View.VISIBLE);
            }
        }
    }
}

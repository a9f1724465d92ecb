/*
 * Hosts the reader panel in a full activity. onCreate stores the app context if none is held,
 * picks the orientation, and finishes at once if the reader SDK is not initialised. Otherwise it
 * takes the reader control and night mode from the shared ReaderUiPresenter, builds a
 * ReaderPanelView on a themed context, binds the view back to the presenter and shows it. Resume,
 * new-intent, back and destroy events reach the panel only when it was built. When the panel
 * reports that its collapse is done, the activity tells the presenter and closes with no
 * transition.
 */
package com.huawei.vassistant.readersdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.router.ServiceRouter;
import com.huawei.vassistant.base.util.AppLog;
import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.R;
import com.huawei.vassistant.readersdk.ReaderAbility;
import com.huawei.vassistant.readersdk.ui.ReaderPanelView;
import com.huawei.vassistant.readersdk.ui.api.ReaderControlPresenter;
import com.huawei.vassistant.readersdk.ui.api.ReaderUiPresenter;
import com.huawei.vassistant.readersdk.ui.util.ReaderScreenUtil;

/**
 * 阅读器界面
 *
 */
public class ReaderPanelActivity extends SafeActivity {
    private static final String TAG = "ReaderPanelActivity";
    public ReaderPanelView readerPanel;
    public ReaderControlPresenter readerControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (ContextHolder2.getAppContext() == null && getApplicationContext() != null) {
            ContextHolder2.setAppContext(getApplicationContext());
        }
        // The orientation is locked to portrait only when ReaderScreenUtil reports portrait-only.
        // It is requested before the SDK check, so the early-finish path also carries it.
        setRequestedOrientation(
                !ReaderScreenUtil.isPortraitOnly()
                        ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // On this early return readerPanel and readerControl stay null, which is why every later
        // callback checks them first.
        if (!ReaderAbility.isInit()) {
            AppLog.error(TAG, "readerSdk not init");
            finish();
            return;
        }

        ReaderScreenUtil.setupWindow(this);
        setContentView(R.layout.activity_reader_panel);
        // The controls are the shared presenter's; the panel context is themed for its day/night mode.
        ReaderUiPresenter uiPresenter = ServiceRouter.getService(ReaderUiPresenter.class);
        readerControl = uiPresenter.getReaderControl();
        Context panelContext = ReaderScreenUtil.createThemedContext(this, uiPresenter.getNightMode());
        readerPanel = new ReaderPanelView(panelContext, this, readerControl);
        uiPresenter.bindReaderPanelView(readerPanel);
        // This callback is the only path in this class that finishes the activity once it has been
        // set up.
        readerPanel.setCollpaseDoneCallback(this::onCollapseDone);
        ViewGroup layout = findViewById(R.id.fl_parent);
        layout.addView(readerPanel, ReaderScreenUtil.createMatchParentParams());
        readerPanel.showPanel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (readerControl == null || readerPanel == null) {
            // 初始化未完成时为空
            return;
        }
        // The presenter is shared and outlives this activity; only the panel is told.
        readerPanel.onActivityDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.info(TAG, "onNewIntent");
        if (readerPanel != null) {
            readerPanel.onActivityNewIntent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (readerPanel != null) {
            readerPanel.onActivityResume();
        }
    }

    @Override
    public void onBackPressed() {
        if (readerPanel != null) {
            readerPanel.handleBackPressed();
        }
    }

    private void onCollapseDone() {
        AppLog.info(TAG, "afterCollapseDone");
        // The presenter is told the panel is hidden before finish. overridePendingTransition(0, 0)
        // removes the window exit animation after the panel's own collapse.
        ServiceRouter.getService(ReaderUiPresenter.class).onPanelHide();
        finish();
        overridePendingTransition(0, 0);
    }
}

/*
 * Builds the drive-mode main screen. A paged IaScrollView holds a dialog-content frame, a home
 * frame and a tips frame, and each frame gets a fragment that is reused if present or created new;
 * a bottom frame holds the mic fragment. initView must run before the other methods, because it
 * looks up the views, hides home and tips, registers the layout listener and creates the fragments
 * and the top bar. Layout passes are debounced through a main-looper handler, which measures the
 * scroll view and makes each frame one page tall. toDialogContent, showHomePage and the
 * page-change listener share dialogShowing and pageHeight to decide how many pages exist and where
 * to scroll.
 */
package com.huawei.vassistant.drivemode.ui.main.drivemainpage;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.util.DriveModeReportUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity;
import com.huawei.vassistant.drivemode.ui.main.fragment.DriveContentFragment;
import com.huawei.vassistant.drivemode.ui.main.fragment.DriveMicFragment;
import com.huawei.vassistant.drivemode.ui.main.fragment.DriveModeHomeFragment;
import com.huawei.vassistant.drivemode.ui.main.fragment.DriveModeTipsFragment;
import com.huawei.vassistant.drivemode.ui.main.fragment.DriveTopBarManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.mainui.fragment.ImplementationReflectCreator;
import com.huawei.vassistant.platform.ui.mainui.fragment.ResizeKeyboardBackground;
import com.huawei.vassistant.platform.ui.mainui.fragment.TopToolBarInterface;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.ContentFragment;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.mainpages.IassistantMainPage;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaScrollView;

import huawei.android.widget.HwToolbar;

import java.util.Optional;

public class DriveMainPage implements IassistantMainPage {

    private static final String TAG = "DriveMainPage";

    private HwToolbar toolbar;
    private TopContract.Presenter topPresenter;
    private DriveModeMainActivity activity;
    /**
     * 内容区域
     */
    private DriveContentFragment contentFragment;
    /**
     * 滑动控件
     */
    private IaScrollView scrollView;
    /**
     * 对话内容容器
     */
    private FrameLayout dialogContentLayout;
    /**
     * home view
     */
    private FrameLayout homeLayout;
    /**
     * tips view
     */
    private FrameLayout tipsLayout;

    /**
     * Last measured scroll-view height; it stays 0 until the first debounced layout message runs.
     */
    private int pageHeight = 0;

    /**
     * Starts at -1 so the first measurement always differs, even a height of 0, and triggers
     * applyLayoutHeights.
     */
    private int previousHeight = -1;

    /**
     * Home frame height seen at the last check, so the scroll-to-home step fires once per change
     * in that height, not on every layout pass.
     */
    private int homeLayoutHeight = 0;

    private TopToolBarInterface topBarManager;

    private DriveModeHomeFragment homeFragment;

    private DriveModeTipsFragment tipsFragment;

    private DriveMicFragment micFragment;

    /**
     * 是否有对话框显示，没有可进入主页
     */
    private boolean dialogShowing = false;

    /**
     * Three pages when hot words are supported, because the tips frame is then sized and shown;
     * otherwise two.
     */
    private static final int pageCount = PropertyUtil.isSupportHotWords() ? 3 : 2;

    /**
     * Bound to the main looper so measuring and resizing views happen on the UI thread; what 100
     * is the only message it handles, the debounced layout tick.
     */
    private Handler layoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 100) {
                return;
            }
            pageHeight = scrollView.getMeasuredHeight();
            VaLog.d(TAG, "onGlobalLayout: mHeight {}", pageHeight);
            // Re-sizes only when the height really changed. For example, a resize from 1800 to
            // 1200 re-inits the pages once, and later passes at 1200 do nothing.
            if (previousHeight != pageHeight) {
                previousHeight = pageHeight;
                applyLayoutHeights();
            }
            // Acts only after home has been sized to a full page and its height has changed since
            // the last check. For example, home going from 0 to 1800 with pageHeight 1800 passes
            // this test once.
            if (homeLayout != null
                    && homeLayoutHeight != homeLayout.getMeasuredHeight()
                    && homeLayout.getMeasuredHeight() == pageHeight) {
                // 有待回主页的请求或未显示对话时，滚动到主页
                if (DriveModeManager.getInstance().isNeedEnterToHome() || !dialogShowing) {
                    // Clears the pending request so it is used only once.
                    DriveModeManager.getInstance().setNeedEnterToHome(false);
                    Optional.ofNullable(scrollView).ifPresent(IaScrollView::scrollToPageHome);
                }
                // Recorded whether or not a scroll happened, so this block does not repeat for the
                // same height.
                homeLayoutHeight = homeLayout.getMeasuredHeight();
            }
        }
    };

    /**
     * Makes every frame exactly one page tall so page boundaries in the scroll view line up with
     * the frames. Tips is touched only with hot-word support; otherwise it stays GONE from
     * initView.
     */
    private void applyLayoutHeights() {
        scrollView.initPages(pageCount, pageHeight, true);
        setViewHeight(dialogContentLayout, pageHeight);
        setViewHeight(homeLayout, pageHeight);
        homeLayout.setVisibility(View.VISIBLE);
        if (PropertyUtil.isSupportHotWords()) {
            setViewHeight(tipsLayout, pageHeight);
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * viewTreeObserver
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Drops any pending tick and posts a new one 100 ms later, so a burst of layout passes
            // yields one measurement 100 ms after the last pass.
            layoutHandler.removeMessages(100);
            layoutHandler.sendEmptyMessageDelayed(100, 100);
        }
    };

    /**
     * @param activity 主页面
     */
    public DriveMainPage(DriveModeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStop() {
        if (topBarManager != null) {
            topBarManager.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (topBarManager != null) {
            topBarManager.onDestroy();
        }
        // Unregisters the listener so this scroll view posts no more layout ticks once the page is
        // destroyed.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Nulled so the next initView builds a fresh top bar manager.
        topBarManager = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        //empty
    }

    @Override
    public void initView(boolean isFisrtInit, String action) {
        VaLog.d(TAG,"initView");
        // Every later method that touches these views relies on this lookup having run.
        scrollView = activity.findViewById(R.id.content_scrollview);
        scrollView.setScrollPageListenner(scrollPageListener);
        dialogContentLayout = activity.findViewById(R.id.dialog_content_fl);
        homeLayout = activity.findViewById(R.id.drive_home_fl);
        tipsLayout = activity.findViewById(R.id.drive_tips_fl);
        // Hidden until a measured layout gives them a page height, so they are never shown at
        // their initial size.
        homeLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        initFragments();
        // Turns on voice input for the current business session id.
        ModuleInstanceFactory.State.platformState().enableVoiceInput(BusinessSession.getInstance().getId());
        toolbar = activity.findViewById(R.id.hwtoolbar);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(0);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Reuses the existing manager across repeated initView calls; only onDestroy resets it.
        if (topBarManager == null) {
            topBarManager = new DriveTopBarManager(toolbar, activity);
        }
        // The presenter is created by reflection and may be absent; getTopPresenter then returns
        // null.
        topPresenter =
                ImplementationReflectCreator.createTopPresenter(topBarManager).orElse(null);
        if (topPresenter == null) {
            VaLog.i(TAG, "createTopPresenter failed");
        }
    }

    @Override
    public void updateContentView() {
        VaLog.d(TAG,"updateContentView");
        if (scrollView == null) {
            VaLog.e(TAG, "updateContentView null return");
            return;
        }
        // The top margin is applied only when the scroll view sits in a RelativeLayout; with other
        // parents, only the content relayout below runs.
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            int topMargin = (int) activity.getResources().getDimension(R.dimen.va_content_margin_top);
            relativeParams.setMargins(0, topMargin, 0, 0);
            scrollView.setLayoutParams(relativeParams);
        }
        if (contentFragment != null) {
            contentFragment.reLayoutContentView(true);
        }
    }

    @Override
    public void onResume() {
        if (topBarManager != null) {
            topBarManager.onResume();
        }
    }

    @Override
    public ContentContract.View getContentView() {
        return contentFragment;
    }

    @Override
    public TopContract.Presenter getTopPresenter() {
        return topPresenter;
    }

    @Override
    public void resetPageReadyCondition() {
        VaLog.d(TAG,"resetPageReadyCondition");
    }

    @Override
    public ResizeKeyboardBackground getmKeyboardBackgroundListener() {
        // This page provides no keyboard background listener.
        return null;
    }

    @Override
    public void setmKeyboardBackgroundListener() {

    }

    @Override
    public void replaceBottomFragment(Fragment fragment, int flId) {

    }

    @Override
    public void toDialogContent() {
        VaLog.d(TAG,"toDialogContent");
        // Marks a dialog as showing so later layout passes do not pull the view back to home
        // unless DriveModeManager requests it.
        dialogShowing = true;
        scrollView.scrollToPageCard();
    }

    /**
     * 回到主页
     */
    public void showHomePage() {
        VaLog.d(TAG,"toHomePage");
        dialogShowing = false;
        // Restores the full page count, which the page listener may have cut to one, and shows the
        // frames again before scrolling; otherwise the scroll view would have no home page to
        // scroll to.
        scrollView.initPages(pageCount, pageHeight, true);
        homeLayout.setVisibility(View.VISIBLE);
        if (PropertyUtil.isSupportHotWords()) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
        scrollView.scrollToPageHome();
    }

    /**
     * 复用已有的fragment，没有则新建
     */
    private void initFragments() {
        // Looks up fragments by container id so that fragments already attached, for example after
        // the activity is recreated, are reused instead of added twice. A lookup that does not
        // yield the expected type leaves the field null, and a new fragment is added.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final int contentLayoutId = R.id.dialog_content_fl;
        contentFragment = ClassUtil.cast(fragmentManager.findFragmentById(contentLayoutId), DriveContentFragment.class)
                .orElse(null);
        if (contentFragment == null) {
            VaLog.d(TAG, "new contentFragment");
            contentFragment = new DriveContentFragment();
            Bundle bundle = new Bundle();
            // New content fragments are told not to show help.
            bundle.putBoolean("needShowHelp", false);
            contentFragment.setArguments(bundle);
            ActivityUtil.addFragment(activity.getSupportFragmentManager(), contentFragment, contentLayoutId);
        }

        final int driveHomeFlId = R.id.drive_home_fl;
        homeFragment = ClassUtil.cast(fragmentManager.findFragmentById(driveHomeFlId), DriveModeHomeFragment.class)
                .orElse(null);
        if (homeFragment == null) {
            VaLog.d(TAG, "new mDriveModeHomeFragment");
            homeFragment = new DriveModeHomeFragment();
            ActivityUtil.addFragment(activity.getSupportFragmentManager(), homeFragment, driveHomeFlId);
        }

        final int driveTipsFlId = R.id.drive_tips_fl;
        tipsFragment = ClassUtil.cast(fragmentManager.findFragmentById(driveTipsFlId),
                DriveModeTipsFragment.class).orElse(null);
        if (tipsFragment == null) {
            VaLog.d(TAG, "new mDriveModeTipsFragment");
            tipsFragment = new DriveModeTipsFragment();
            ActivityUtil.addFragment(activity.getSupportFragmentManager(), tipsFragment, driveTipsFlId);
        }

        final int driveMicFlId = R.id.drive_bottom_fl;
        micFragment = ClassUtil.cast(fragmentManager.findFragmentById(driveMicFlId),
                DriveMicFragment.class).orElse(null);
        if (micFragment == null) {
            VaLog.d(TAG, "new mDriveMicFragment");
            micFragment = new DriveMicFragment();
            ActivityUtil.addFragment(activity.getSupportFragmentManager(), micFragment, driveMicFlId);
        }
    }

    /**
     * Assumes the view already has layout params, since the height is written into them directly.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private IaScrollView.ScrollPageListenner scrollPageListener = new IaScrollView.ScrollPageListenner() {
        @Override
        public void onScrollPageChanged(int page, int lastPage) {
            // Moving from page 0 to page 1 shrinks the scroll view to a single page, hides home
            // and tips and scrolls to the card page. The user cannot scroll back until
            // showHomePage restores the pages.
            if (lastPage == 0 && page == 1) {
                scrollView.initPages(1, pageHeight, true);
                homeLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
                scrollView.scrollToPageCard();
            } else if (lastPage == 1 && homeFragment != null) {
                homeFragment.refreshMusicState();
            } else if (lastPage == 2) {
                DriveModeReportUtil.reportKeyPhraseShowEvent();
            } else {
                VaLog.e(TAG, "page is error :{}", lastPage);
            }
        }
    };
}

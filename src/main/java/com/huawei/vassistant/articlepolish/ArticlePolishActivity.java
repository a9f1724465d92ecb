/*
 * Shows a bottom-sheet panel that summarizes, typesets or revises note text, with the mode chosen
 * from the launching intent's action. onCreate sets up the window and views, then waits for the
 * privacy manager before calling showPanelAndDoBusiness. That method checks the account login,
 * parses the intent, adds the business fragment from the factory and passes that fragment and the
 * activity into the presenter. The shown fragment is kept both as currentFragment and as
 * sheetView, and setStopButtonVisible switches the bottom area between its generating and idle
 * layouts. Users can copy the text, share it as an image, toggle to the original text, or finish
 * with an "add" or "replace" result that carries the text back to the caller.
 */
package com.huawei.vassistant.articlepolish;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwspinner.widget.HwSpinner;
import com.huawei.vassistant.article.R;
import com.huawei.vassistant.article.databinding.ActivityXiaoyiArticlePolishBinding;
import com.huawei.vassistant.articlepolish.adapter.StyleSpinnerAdapter;
import com.huawei.vassistant.articlepolish.fragment.ArticleBaseFragment;
import com.huawei.vassistant.articlepolish.fragment.data.OriginalDisplayFragment;
import com.huawei.vassistant.articlepolish.util.report.ArticleReport;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.privacy.transcription.PrivacyAndEventCallback;
import com.huawei.vassistant.platform.privacy.transcription.TranscriptionPrivacyManager;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ArticleShareManager;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Implements the bottom-view side of the sheet contract, but only setStopButtonVisible does any
 * work; setCallback, setButtonState and click have empty bodies.
 */
public class ArticlePolishActivity extends BaseActivity implements ArticleSheet.BottomView {
    private static final String TAG = "ArticlePolishActivity";
    /**
     * Filled once by initStyleTitles during onCreate and read for the panel title and the
     * share-image title; INVALID maps to an empty string.
     */
    private final Map<ArticleBusinessType, String> titleMap = new HashMap<>();
    /**
     * Points at the same object as currentFragment once showBusinessFragment runs, and is null
     * until then; getReportFromPage, finishWithOperation and copyText guard against that null.
     */
    private ArticleSheet.View sheetView;
    private ArticleSheet.Presenter presenter;
    /**
     * Recorded in onCreate and onConfigurationChanged and read only for logging.
     */
    private int uiMode;
    private ActivityXiaoyiArticlePolishBinding binding;

    /**
     * Returns the same binding as getViewBinding; it is null until onCreate sets the content view.
     */
    public ActivityXiaoyiArticlePolishBinding getBinding() {
        return binding;
    }
    /**
     * Starts as INVALID and is replaced from the intent action in parseIntent; if it is still
     * INVALID after parsing, the activity finishes.
     */
    private ArticleBusinessType businessType = ArticleBusinessType.INVALID;
    /**
     * Read from the "memoContent" extra for every business type; it goes to presenter.init and is
     * the text shown by the original-text fragment.
     */
    private String memoContent;
    /**
     * Read only for SUMMARY; when non-empty, initData displays it directly instead of waiting for
     * generated output.
     */
    private String historyContent;
    private boolean hasHistory = false;
    /**
     * Comes from the "is_refresh_enabled" extra for SUMMARY, defaulting to true, and is forced to
     * true for other types; when false, refreshContent shows a toast and updateLoadingState never
     * fades the regenerate button in.
     */
    private boolean refreshEnabled = true;
    private Fragment currentFragment;
    /**
     * Created lazily on the first tap of the change button and added to the same container as the
     * business fragment.
     */
    private OriginalDisplayFragment originalFragment;
    private TranscriptionPrivacyManager privacyManager;
    private StyleSpinnerAdapter styleAdapter;
    /**
     * Derived in initData from the calling package; it selects the report source codes and which
     * page-enter and page-exit reports are sent.
     */
    private SenderType senderType;
    private PopupWindow popupWindow;
    /**
     * Drives the panel once privacy is settled: agreement initializes AppAdapter and then shows
     * the panel, rejection finishes the activity, and a permission update checks again and shows
     * the panel only if the check now passes.
     */
    private final PrivacyAndEventCallback privacyCallback = new PrivacyAndEventCallback() {
        @Override
        public void onPrivacyAgreed() {
            VaLog.d(TAG, "onPrivacyAgreed");
            AppAdapter.getInstance().onCreate();
            showPanelAndDoBusiness();
        }

        @Override
        public void onPrivacyRejected() {
            VaLog.d(TAG, "onPrivacyRejected");
            finish();
        }

        @Override
        public void onPermissionUpdate() {
            VaLog.d(TAG, "onPermissionUpdate");
            if (privacyManager.checkOrRequestPrivacy()) {
                showPanelAndDoBusiness();
            }
        }
    };

    /**
     * Delegates to ActivityUtil; parseIntent uses it to clear every fragment from a previous
     * intent before a new business fragment is added.
     */
    private void removeFragment(Fragment fragment) {
        ActivityUtil.removeFragment(getSupportFragmentManager(), fragment);
    }

    /**
     * Adds the fragment into fragment_container and records it as both currentFragment and
     * sheetView, so later spinner, presenter and bottom-button calls all reach this one fragment.
     */
    private void showBusinessFragment(ArticleBaseFragment fragment) {
        ActivityUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        currentFragment = fragment;
        sheetView = fragment;
    }

    /**
     * 接收intent数据，设置业务类型
     */
    private void parseIntent(Intent intent) {
        // A null intent or a null action leaves businessType unchanged, while any unrecognized
        // action sets it to INVALID through setBusinessTypeByAction.
        Optional.ofNullable(intent)
            .map(Intent::getAction)
            .ifPresent(this::setBusinessTypeByAction);
        VaLog.d(TAG, "current type:{}", businessType);
        if (businessType == ArticleBusinessType.INVALID) {
            VaLog.e(TAG, "INVALID TYPE, FINISH");
            finish();
            return;
        }
        // The history and refresh extras are honoured only for SUMMARY; other types reset both
        // fields, so values from an earlier intent delivered through onNewIntent do not carry
        // over.
        if (businessType == ArticleBusinessType.SUMMARY) {
            historyContent = SecureIntentUtil.safeGetStringExtraOrNull(intent, "historyContent");
            refreshEnabled = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "is_refresh_enabled", true);
            hasHistory = !TextUtils.isEmpty(historyContent);
        } else {
            refreshEnabled = true;
            hasHistory = false;
        }

        memoContent = SecureIntentUtil.safeGetStringExtraOrNull(intent, "memoContent");
        // 设置标题
        binding.panelTitle.setText(titleMap.get(businessType));
        // 移除现有的fragment
        getSupportFragmentManager().getFragments().forEach(this::removeFragment);
        // 根据业务类型添加子fragment
        ArticleBusinessFactory.createFragment(businessType, hasHistory).ifPresent(this::showBusinessFragment);
        // 调节刷新按钮布局
        adjustRefreshLayout();
        // Must run after the business fragment is added, because the spinner adapter is requested
        // from sheetView; with no fragment or no adapter, the spinner is hidden.
        setupStyleSpinner(binding.styleSpinner);
    }

    /**
     * 调节刷新按钮布局
     */
    private void adjustRefreshLayout() {
        // Skips the layout change entirely when the refresh icon's parent is not a
        // ConstraintLayout, since the constraint fields below exist only on
        // ConstraintLayout.LayoutParams.
        if (!(binding.imgRefresh.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        // 只有摘要业务类型需要调整布局
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.imgRefresh.getLayoutParams();
        // For SUMMARY, the refresh icon sits on the close button's row, to its start, with
        // vertical margins cleared; the end margin is 48 dp in right-to-left layouts and 24 dp
        // otherwise, and the change button is hidden.
        if (businessType == ArticleBusinessType.SUMMARY) {
            layoutParams.setMargins(layoutParams.getMarginStart(), 0, layoutParams.getMarginEnd(), 0);
            layoutParams.topToTop = binding.imgClose.getId();
            layoutParams.endToStart = binding.imgClose.getId();
            int rightSpacing = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                    ? 48
                    : 24;
            layoutParams.setMarginEnd(IaUtils.dpToPx(this, rightSpacing));
            binding.imgChange.setVisibility(View.GONE);
        } else {
            // For other types, the refresh icon is placed below the close button and pinned to the
            // parent's end and bottom, and the change button is shown with a 24 dp end margin.
            layoutParams.topToBottom = binding.imgClose.getId();
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            binding.imgChange.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams changLayoutParams = (ConstraintLayout.LayoutParams) binding.imgChange.getLayoutParams();
            changLayoutParams.setMarginEnd(IaUtils.dpToPx(this, 24.0F));
            binding.imgChange.setLayoutParams(changLayoutParams);
        }
        binding.imgRefresh.setLayoutParams(layoutParams);
    }

    /**
     * 判断是否登录
     */
    private boolean checkLogin() {
        // Asks the HMS service for login state; when logged out, it shows a 2000 ms toast, starts
        // a login request with the application context, finishes the activity and returns false so
        // the caller stops.
        if (VoiceRouter.createService(HmsService.class).isLogin()) {
            return true;
        }
        VaLog.i(TAG, "should login account");
        ToastUtil.showEmuiToastByResId(R.string.article_error_tips_no_account, 2000);
        // 触发登录
        VoiceRouter.createService(HmsService.class).requestLogin(AppConfig.getAppContext());
        finish();
        return false;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only the notepad package and this app's own package are recognized callers, mapping to
        // NOTEPAD and RECORDER; any other caller, including an unknown one, becomes INVALID.
        String callerPackage = SignatureUtils.getActivityCallerPackage(this);
        if (TextUtils.equals(callerPackage, PackageNameConst.NOTEPAD_PACKAGE)) {
            senderType = SenderType.NOTEPAD;
        } else if (TextUtils.equals(callerPackage, getApplicationContext().getPackageName())) {
            senderType = SenderType.RECORDER;
        } else {
            VaLog.e(TAG, "invalid callerName:{}", senderType);
            senderType = SenderType.INVALID;
        }
        // Depends on parseIntent having run first, because sheetView and memoContent are filled
        // there.
        presenter.init(businessType, senderType, sheetView, this, memoContent);
        if (presenter.isNeedTextTips()) {
            binding.tvTips.setVisibility(View.VISIBLE);
        } else {
            binding.tvTips.setVisibility(View.GONE);
        }
        binding.bottomLayout.setVisibility(View.VISIBLE);
        // With history present, the idle layout is posted, the history string is shown through the
        // presenter, and the operation buttons and gradient are made visible at once, with
        // regenerate hidden.
        if (hasHistory) {
            setStopButtonVisible(false);
            presenter.showFullString(historyContent);
            binding.regenerateBtn.setVisibility(View.GONE);
            binding.bottomOperationLayout.setVisibility(View.VISIBLE);
            binding.gradientView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示面板，并开始当前业务
     */
    private void showPanelAndDoBusiness() {
        // The order matters: login must pass first; parseIntent sets businessType and sheetView;
        // initBottomButtons reads businessType; initData needs sheetView; and reportSummaryShown
        // needs the senderType that initData sets.
        VaLog.d(TAG, "showPanelAndDoBusiness");
        if (!checkLogin()) {
            return;
        }
        // 刷新账号
        VoiceRouter.createService(HmsService.class).refreshAccount();
        parseIntent(getIntent());
        initBottomButtons();
        initData();
        reportSummaryShown();
        // Posted to the sheet view's queue, so the expand runs after the current setup work rather
        // than in the middle of it.
        binding.slidingLayout.post(this::expandSheet);
    }

    /**
     * 刷新内容
     */
    private void refreshContent(String source) {
        // 避免快速点击时频繁刷新内容
        if (IaUtils.isRapidClickByTag(1000, source)) {
            // Ignores taps arriving within 1000 ms under the same source tag; the regenerate
            // button and the refresh icon pass different tags.
            return;
        }
        // 不允许刷新时给出提示
        if (refreshEnabled) {
            // Switches back to the generated text before refreshing, so new output is not hidden
            // behind the original-text fragment.
            showOutputText();
            presenter.refresh();
        } else {
            ToastUtil.showEmuiToastByResId(R.string.no_update_tips, 2000);
        }
    }

    /**
     * 处理宽屏时页面margin
     */
    private void handleContentMargin() {
        // 适配预留空间
        updateBottomPadding();
        // 处理左右两边预留空间
        if (IaUtils.isPortraitAspectRatio()) {
            // Bottom padding and the sheet gap are still updated in portrait aspect ratios; only
            // the side and vertical margins are skipped.
            return;
        }
        // Asks for two columns and two gutters; a zero result falls back to getDefaultMargin,
        // which is also 0, so the margin stays 0.
        int margin = computeSideMargin(this, 2, 2);
        margin = margin == 0 ? getDefaultMargin() : margin;
        VaLog.v(TAG, "margin:{},params:{}", margin, binding.main.getLayoutParams());
        if (!(binding.main.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            VaLog.e(TAG, "binding.main not ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.main.getLayoutParams();
        // Vertical margins apply only on tablets outside multi-window: 51 dp in landscape and 138
        // dp otherwise; every other case keeps them at 0.
        int top = 0;
        int bottom = 0;
        if (IaUtils.isTabletDevice()) {
            int verticalMargin = IaUtils.isLandscape()
                    ? IaUtils.dpToPx(this, 51.0F)
                    : IaUtils.dpToPx(this, 138.0F);
            // 非多窗口时上下都留出空间
            if (!ActivityUtil.isActivityMultiWindow(this)) {
                top = verticalMargin;
                bottom = verticalMargin;
            }
        }
        params.setMargins(margin, top, margin, bottom);
        binding.main.setLayoutParams(params);
    }

    /**
     * 获取默认边距
     */
    private int getDefaultMargin() {
        // Returns 0, so the fallback in handleContentMargin leaves a zero margin unchanged.
        return 0;
    }

    /**
     * 计算两边边距
     */
    private int computeSideMargin(Activity activity, int portraitSpan, int landSpan) {
        // Returns 0 for a null activity, which handleContentMargin then treats as no margin.
        if (activity == null) {
            VaLog.e(TAG, "activity null");
            return 0;
        }
        // Column type 3 is set before the gutter and single-column width are read, so both values
        // come from that column layout.
        HwColumnSystem columnSystem = new HwColumnSystem(activity);
        columnSystem.setColumnType(3);
        int gutterNumber = columnSystem.getGutter();
        // 单列宽度
        float singleColumnWidthNumber = columnSystem.getSingleColumnWidth();
        float gutterWidth;
        float columnSpan;
        // In a portrait aspect ratio the margin is one gutter plus one column; for example, a 24
        // px gutter and a 100 px column give 124.
        if (IaUtils.isPortraitAspectRatio()) {
            gutterWidth = gutterNumber;
            columnSpan = 1;
        } else {
            int totalColumnCount = columnSystem.getTotalColumnCount();
            // 仅平板或折叠屏且列数大于4时才处理
            if ((!IaUtils.isTabletDevice() && !IaUtils.isFoldScreenDevice()) || totalColumnCount <= 4) {
                return 0;
            }
            // portraitSpan is used as the column count and landSpan as the gutter count only in
            // landscape; otherwise both counts are fixed at 2.
            int columnCount = portraitSpan;
            int gutterCount = landSpan;
            if (!IaUtils.isLandscape()) {
                columnCount = 2;
                gutterCount = 2;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            // 悬浮窗或高密度屏只占一列
            if (VaUtils.isFloatWindow(this) || metrics.density > 2.0F) {
                columnCount = 1;
                gutterCount = 1;
            }
            gutterWidth = gutterNumber * gutterCount;
            columnSpan = columnCount;
        }
        // For example, with a 24 px gutter, a 60 px column and two of each, the result is 48 + 120
        // = 168; the cast truncates any fraction.
        return (int) (gutterWidth + singleColumnWidthNumber * columnSpan);
    }

    private void initView() {
        // 大屏圆角
        if (IaUtils.isTabletDevice()) {
            // On tablets the panel root gets a 32 dp rounded outline, and clipping to it rounds
            // the drawn content as well.
            binding.main.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            IaUtils.dpToPx(getApplicationContext(), 32.0F));
                }
            });
            binding.main.setClipToOutline(true);
        }
        // 关闭按钮监听器
        binding.imgClose.setOnClickListener(this::onCloseClick);
        // 刷新图标按钮点击
        binding.imgRefresh.setOnClickListener(this::onRefreshClick);
        // 重新生成按钮点击
        binding.regenerateBtn.setOnClickListener(this::onRegenerateClick);
        // 切换按钮点击
        binding.imgChange.setOnClickListener(this::onChangeClick);
        // 监听折叠状态变化
        binding.slidingLayout.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {
                VaLog.v(TAG, "onSheetSlide:{}", slideOffset);
                float alpha = 0.0f;
                // Scales the bottom layout and gradient alpha by the ratio of slide offset to
                // anchor point, for example 0.25 / 0.5 = 0.5; a zero anchor point leaves alpha at
                // 0 and avoids dividing by zero.
                if (Float.compare(binding.slidingLayout.getAnchorPoint(), 0.0f) != 0) {
                    alpha = slideOffset / binding.slidingLayout.getAnchorPoint();
                }
                binding.bottomLayout.setAlpha(alpha);
                binding.gradientView.setAlpha(alpha);
            }

            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                VaLog.v(TAG, "onSheetStateChanged:{}->{}", oldState, newState);
                // 收起到底部或者隐藏，finish布局
                if (newState == HwBottomSheet.SheetState.COLLAPSED
                    || newState == HwBottomSheet.SheetState.HIDDEN) {
                    // Collapsing or hiding the sheet, including the close button setting HIDDEN,
                    // is the path that finishes the activity.
                    exitPanel();
                }
            }
        });
        // 处理宽屏时页面margin
        handleContentMargin();
        // Runs after handleContentMargin because updateBottomPadding also sets the height gap; on
        // non-tablet devices this later call decides the final gap.
        updateSheetHeightGap();
    }

    private void setupStyleSpinner(HwSpinner spinner) {
        if (sheetView == null) {
            spinner.setVisibility(View.GONE);
            return;
        }
        // The fragment supplies the adapter; returning null is how a business type opts out of the
        // style spinner.
        styleAdapter = sheetView.createSpinnerAdapter();
        if (styleAdapter == null) {
            spinner.setVisibility(View.GONE);
            return;
        }
        spinner.setAdapter(styleAdapter);
        spinner.setDynamicWidthEnabled(true);
        spinner.setListShadowEnabled(true);
        // The first item is selected without animation before the listener is attached.
        spinner.setSelection(0, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a style first returns to the generated text, then updates the adapter's
                // highlighted position, then lets the fragment react to the new style.
                showOutputText();
                if (styleAdapter != null) {
                    styleAdapter.setSelectedPosition(position);
                }
                if (sheetView != null) {
                    sheetView.onSpinnerItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void updateLoadingState(boolean isLocked) {
        // 生成时保持屏幕常亮
        binding.bottomLayout.setKeepScreenOn(isLocked);
        int backgroundColor = isLocked ? Color.TRANSPARENT :
                ContextCompat.getColor(ArticlePolishActivity.this, R.color.emui_color_gray_1);
        // 设置背景颜色及Lottie视图的可见性
        binding.bottomLayout.setBackgroundColor(backgroundColor);
        if (isLocked) {
            binding.lottieBgView.setVisibility(View.VISIBLE);
            binding.lottieBgView.playAnimation();
        } else {
            fadeOut(binding.lottieBgView);
        }
        // 根据生成状态控制渐变效果和按钮可见性
        if (isLocked) {
            // While generating, the gradient and regenerate button are hidden and the generating
            // layout is shown.
            binding.gradientView.setVisibility(View.INVISIBLE);
            binding.regenerateBtn.setVisibility(View.GONE);
            binding.layoutGenerate.setVisibility(View.VISIBLE);
        } else {
            // When idle with text, the gradient fades in; with no text, regenerate fades in only
            // if refresh is allowed and the operation row is INVISIBLE. The generating layout
            // fades out in both cases.
            if (!sheetView.getDisplayText().isEmpty()) {
                fadeIn(binding.gradientView);
            } else {
                if (refreshEnabled && binding.bottomOperationLayout.getVisibility() == View.INVISIBLE) {
                    fadeIn(binding.regenerateBtn);
                }
            }
            fadeOut(binding.layoutGenerate);
        }
        // 当前Fragment可见时控制底部操作布局显示
        if (currentFragment != null && currentFragment.isVisible()) {
            // The operation row is changed only while the business fragment is visible, so showing
            // the original text keeps its own row state.
            if (isLocked) {
                binding.bottomOperationLayout.setVisibility(View.INVISIBLE);
            } else {
                if (!sheetView.getDisplayText().isEmpty()) {
                    fadeIn(binding.bottomOperationLayout);
                }
            }
        }
    }

    /**
     * 设置是否显示暂停生成
     *
     * @param isLocked 是否锁定
     */
    @Override
    public void setStopButtonVisible(boolean isLocked) {
        VaLog.v(TAG, "setStopButtonVisible:{}", isLocked);
        // Posting to the bottom layout's queue applies the change on the main thread after pending
        // work, so it can be requested from any thread.
        binding.bottomLayout.post(() -> updateLoadingState(isLocked));
    }

    @Override
    public void setCallback(ArticleSheet.BottomViewCallback callback) {
        // Now is no use
    }

    @Override
    public void setButtonState(List<Pair<Boolean, ArticleBusinessType>> checkList) {
        // Now is no use
    }

    private void expandSheet() {
        binding.slidingLayout.setSheetState(HwBottomSheet.SheetState.EXPANDED);
    }

    private void addAccessibility() {
        VaUtils.addButtonAccessibility(binding.firstBottom);
        VaUtils.addButtonAccessibility(binding.secondBottom);
        VaUtils.addButtonAccessibility(binding.thirdBottom);
        VaUtils.addButtonAccessibility(binding.imgClose);
        VaUtils.addButtonAccessibility(binding.tvStop);
    }

    private void initBottomButtons() {
        // Adds a labelled long-click accessibility action to the shopping-arrow layout and marks
        // its host long-clickable whenever node info is built.
        ViewCompat.setAccessibilityDelegate(binding.shoppingArrowLayout, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                                          @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                host.setLongClickable(true);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                        AppConfig.getAppContext().getString(R.string.shopping_arrow_operation)));
            }
        });
        binding.firstBottom.setOnClickListener(this::onShareClick);
        binding.secondBottom.setOnClickListener(this::onCopyClick);
        // Passing null still marks the view clickable in the framework, so taps on the drag area
        // are consumed without doing anything.
        binding.dragContent.setOnClickListener(null);
        binding.tvStop.setOnClickListener(this::onStopClick);
        binding.firstBottom.setContentDescription(AppConfig.getAppContext().getString(R.string.skill_share));
        binding.secondBottom.setContentDescription(AppConfig.getAppContext().getString(R.string.translation_copy));
        // 根据智慧摘要和改写业务类型分别设置不同按钮
        if (businessType == ArticleBusinessType.SUMMARY) {
            // The third button depends on the business type: SUMMARY offers "add", and every other
            // type offers "replace"; both finish with a result.
            binding.thirdBottomImageview.setImageDrawable(getDrawable(R.drawable.icon_add_to));
            binding.thirdBottomTextview.setText(R.string.article_button_add);
            binding.thirdBottom.setContentDescription(AppConfig.getAppContext().getString(R.string.article_button_add));
            binding.thirdBottom.setOnClickListener(this::onAddClick);
        } else {
            binding.thirdBottomImageview.setImageDrawable(getDrawable(R.drawable.ic_public_multiscreen));
            binding.thirdBottomTextview.setText(R.string.article_button_replace);
            binding.thirdBottom.setContentDescription(AppConfig.getAppContext().getString(R.string.article_button_replace));
            binding.thirdBottom.setOnClickListener(this::onReplaceClick);
        }
    }

    /**
     * 设置底部按钮字体放大效果
     */
    private void applyFontScale() {
        // 适配字号放大，最大1.3倍
        SuperFontSizeUtil.scaleTextSize(binding.firstBottomTextview, 1.3F);
        SuperFontSizeUtil.scaleTextSize(binding.secondBottomTextview, 1.3F);
        SuperFontSizeUtil.scaleTextSize(binding.thirdBottomTextview, 1.3F);
        SuperFontSizeUtil.scaleTextSize(binding.tvStop, 1.3F);
    }

    /**
     * 初始化不同的业务类型对应的标题字符串
     */
    private void initStyleTitles() {
        // Titles are loaded from the application context's string resources.
        titleMap.put(ArticleBusinessType.INVALID, "");
        titleMap.put(ArticleBusinessType.SUMMARY, AppConfig.getAppContext().getString(R.string.tittle_ai_summary));
        titleMap.put(ArticleBusinessType.TYPESET, AppConfig.getAppContext().getString(R.string.article_title_typeset));
        titleMap.put(ArticleBusinessType.REVISE, AppConfig.getAppContext().getString(R.string.article_title_revise));
    }

    private void setupWindow() {
        Window window = getWindow();
        // Must run before setContentView, which is why onCreate calls setupWindow before inflating
        // the binding.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 设置导航栏颜色是否反色
        int systemUi = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The light navigation bar flag is added only outside the dark theme, so the navigation
        // icons stay visible against a light background.
        if (!IaUtils.isDarkTheme2(this)) {
            systemUi |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(systemUi);
        // 由应用绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Both bars are transparent, and the layout flags above let the content draw beneath them.
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void click(BottomButton bottomButton) {
    }

    /**
     * Builds the caller's result with the "operation" and "aiContent" extras, and adds a "title"
     * extra only for TYPESET with sub type 2.
     */
    private void setResultData(String operation, String text) {
        Intent intent = new Intent();
        // 处理结果数据，将字符串放入intent中
        String fullString = text;
        // 改写业务移除AI标记
        if (businessType == ArticleBusinessType.REVISE) {
            // For REVISE, the presenter strips its AI markers before the text is returned,
            // matching what copyText does.
            VaLog.d(TAG, "remove ai tips when operation");
            fullString = presenter.removeAiTipsInFullString(fullString);
        }
        intent.putExtra("operation", operation);
        intent.putExtra("aiContent", fullString);
        // 子类型为2并且是排版类型时，需要提取会议名传给调用方
        if (NumberUtil.parseInt(sheetView.getSubType()) == 2
                && businessType == ArticleBusinessType.TYPESET) {
            // For example, "Draft\nWeekly sync\n..." yields "Weekly sync"; a single-line text
            // yields an empty title, which is then left out.
            String meetingTitle = extractSecondLine(fullString);
            // 打印会议名
            VaLog.v(TAG, "extractMeetingTitle:{}", meetingTitle);
            if (!TextUtils.isEmpty(meetingTitle)) {
                intent.putExtra("title", meetingTitle);
            }
        }
        setResult(RESULT_OK, intent);
    }

    private void exitPanel() {
        VaLog.d(TAG, "exitPanel");
        finish();
    }

    private void showOriginalText() {
        // Does nothing until both fragments exist; the hide and show are committed in one
        // transaction so the two views swap together.
        if (currentFragment == null || originalFragment == null) {
            return;
        }
        VaLog.d(TAG, "showOriginalText");
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(originalFragment)
                .commit();
        // 非生成状态下隐藏底部操作区域
        if (binding.layoutGenerate.getVisibility() != View.VISIBLE) {
            // During generation the operation row is already invisible, so it is only changed here
            // when idle.
            binding.bottomOperationLayout.setVisibility(View.INVISIBLE);
        }

        // 刷新切换按钮的状态和无障碍描述
        binding.imgChange.setBackground(getDrawable(R.drawable.circle_button_change_pressed_drawable));
        // The pressed background and the "viewing results" description mark that the original text
        // is showing.
        binding.imgChange.setContentDescription(AppConfig.getAppContext().getString(R.string.viewing_results));
    }

    private void showOutputText() {
        // The reverse of showOriginalText; it also does nothing until both fragments exist.
        if (currentFragment == null || originalFragment == null) {
            return;
        }
        VaLog.d(TAG, "showOutputText");
        getSupportFragmentManager().beginTransaction()
                .hide(originalFragment)
                .show(currentFragment)
                .commit();
        // 生成状态下底部操作区域不可见，否则有内容时可见
        if (binding.layoutGenerate.getVisibility() != View.VISIBLE) {
            // When idle, the operation row reappears only if there is generated text; during
            // generation it stays invisible.
            if (!sheetView.getDisplayText().isEmpty()) {
                binding.bottomOperationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            binding.bottomOperationLayout.setVisibility(View.INVISIBLE);
        }

        // 刷新切换按钮的状态和无障碍描述
        binding.imgChange.setBackground(getDrawable(R.drawable.circle_button_change_drawable));
        // Restores the normal background and the "view the original text" description.
        binding.imgChange.setContentDescription(AppConfig.getAppContext().getString(R.string.view_the_original_text));
    }

    private void onCloseClick(View view) {
        // 上报关闭按钮点击事件
        ArticleReport.reportClickWithSourcesWhenReady(42, getReportFromPage(), getReportSource());
        // Only reports and hides the sheet; the HIDDEN state callback is what finishes the
        // activity.
        binding.slidingLayout.setSheetState(HwBottomSheet.SheetState.HIDDEN);
    }

    private void setBusinessTypeByAction(String action) {
        // Only a non-null action reaches this switch, because parseIntent filters nulls through
        // Optional.
        switch (action) {
            case "com.huawei.vassistant.action.article.summary":
                businessType = ArticleBusinessType.SUMMARY;
                break;
            case "com.huawei.vassistant.action.article.typeset":
                businessType = ArticleBusinessType.TYPESET;
                break;
            case "com.huawei.vassistant.action.article.revise":
                businessType = ArticleBusinessType.REVISE;
                break;
            default:
                businessType = ArticleBusinessType.INVALID;
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged, uiMode new:{}, old:{}", newConfig.uiMode, uiMode);
        // Stored only for logging; the layout is recalculated on every configuration change this
        // activity handles itself.
        uiMode = newConfig.uiMode;
        handleContentMargin();
        updateSheetHeightGap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the initial UI mode for comparison in onConfigurationChanged logs.
        uiMode = getResources().getConfiguration().uiMode;
        // 设置沉浸式
        setupWindow();
        // 设置View binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_xiaoyi_article_polish);
        // Issued once the binding's root view exists, and issued again from onResume.
        MarkdownUtil.requestLatexWebView(binding.getRoot(), TAG);
        // Created before any panel work, because both onCreate and onNewIntent gate the panel on
        // its privacy check.
        privacyManager = new TranscriptionPrivacyManager(this, privacyCallback);
        initStyleTitles();
        initView();
        applyFontScale();
        addAccessibility();
        // Created before the privacy check, because showPanelAndDoBusiness may run immediately and
        // calls presenter.init.
        presenter = new ArticlePresenter();
        // 首次开启先检查隐私权限
        if (privacyManager.checkOrRequestPrivacy()) {
            // If the check does not pass yet, the panel is shown later from privacyCallback.
            showPanelAndDoBusiness();
        }
    }

    @Override
    public void onDestroy() {
        VaLog.v(TAG, "onDestroy");
        // The exit report runs before the presenter is stopped and the privacy manager is
        // released, so it still sees the current business and sender types.
        reportOnDestroy();
        presenter.stopCurrentBusiness();
        privacyManager.release();
        dismissPopup();
        super.onDestroy();
    }

    private void dismissPopup() {
        // The popup is dismissed only when it exists and is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        VaLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent must come first, because showPanelAndDoBusiness reads getIntent; the whole
        // flow then runs again, removing the old fragments in parseIntent.
        setIntent(intent);
        // 先检查隐私权限
        if (privacyManager.checkOrRequestPrivacy()) {
            showPanelAndDoBusiness();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MarkdownUtil.requestLatexWebView(binding.getRoot(), TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.v(TAG, "onStop");
    }

    private void onShareClick(View view) {
        shareText();
    }

    private void onCopyClick(View view) {
        copyText();
    }

    private void onStopClick(View view) {
        stopGeneration();
    }

    /**
     * 重新生成按钮点击
     */
    private void onRegenerateClick(View view) {
        // 上报重新生成按钮的点击事件
        ArticleReport.reportClickWithSourcesWhenReady(43,
                getReportFromPage(), getReportSource());
        // The tag is distinct from the refresh icon's, so the rapid-click check in refreshContent
        // treats the two buttons separately.
        refreshContent("regenerate_btn");
    }

    /**
     * 刷新图标按钮点击
     */
    private void onRefreshClick(View view) {
        // 上报刷新内容按钮的点击事件
        ArticleReport.reportClickWithSourcesWhenReady(44,
                getReportFromPage(), getReportSource());
        refreshContent("img_refresh");
    }

    /**
     * 切换按钮点击监听
     */
    private void onChangeClick(View view) {
        // 上报切换按钮的点击事件
        ArticleReport.reportClickWithSourcesWhenReady(45,
                getReportFromPage(), getReportSource());
        // On first use, the original-text fragment is built in display mode with memoContent and
        // added to the same container.
        if (originalFragment == null) {
            originalFragment = new OriginalDisplayFragment();
            Bundle args = new Bundle();
            args.putBoolean("isDisplayMode", true);
            args.putString("displayText", memoContent);
            originalFragment.setArguments(args);
            ActivityUtil.addFragment(getSupportFragmentManager(), originalFragment, R.id.fragment_container);
        }
        // Relies on currentFragment being set; adjustRefreshLayout makes the change button visible
        // only for non-SUMMARY types.
        if (currentFragment.isHidden()) {
            showOutputText();
        } else {
            showOriginalText();
        }
    }

    /**
     * 添加操作
     */
    private void onAddClick(View view) {
        addOperation();
    }

    /**
     * 替换操作
     */
    private void onReplaceClick(View view) {
        replaceOperation();
    }

    /**
     * 新增操作
     */
    private void addOperation() {
        // The report comes before finishing; finishWithOperation then sets the result and closes
        // the activity.
        ArticleReport.reportClickWithSourcesWhenReady(34,
                getReportFromPage(), getReportSource());
        finishWithOperation("add");
    }

    /**
     * 替换操作
     */
    private void replaceOperation() {
        ArticleReport.reportClickWithSourcesWhenReady(36,
                getReportFromPage(), getReportSource());
        finishWithOperation("replace");
    }

    private static void copyToClipboard(String fullContent, ClipboardManager clipboard) {
        // The clip has no label; a success toast is shown for 2000 ms after the clip is set.
        ClipData clip = ClipData.newPlainText(null, fullContent);
        clipboard.setPrimaryClip(clip);
        ToastUtil.showEmuiToastText(AppConfig.getAppContext().getString(R.string.copy_url_success), 2000);
    }

    /**
     * 设置结果并结束页面
     */
    private void finishWithOperation(String operation) {
        // The result is set only when there is a sheet view with non-null original display text;
        // finish runs in every case, so otherwise the caller gets the default canceled result.
        Optional.ofNullable(sheetView)
            .map(ArticleSheet.View::getDisplayOriginText)
            .ifPresent(originText -> setResultData(operation, originText));
        finish();
    }

    private void copyText() {
        // Throttled to one copy per 400 ms under the "doCopy" tag.
        if (IaUtils.isRapidClickByTag(400, "doCopy")) {
            return;
        }
        if (sheetView == null) {
            return;
        }
        // The click is reported before the empty-text check, so a tap that copies nothing is still
        // counted.
        ArticleReport.reportClickWithSourcesWhenReady(33,
                getReportFromPage(), getReportSource());
        String fullContent = sheetView.getDisplayText();
        if (TextUtils.isEmpty(fullContent)) {
            VaLog.i(TAG, "no copyText");
            return;
        }
        if (businessType == ArticleBusinessType.REVISE) {
            // 统一移除标签
            VaLog.d(TAG, "remove ai tips when copyText");
            fullContent = presenter.removeAiTipsInFullString(fullContent);
        }
        // 去除全文字符串中的图片占位符
        String plainContent = fullContent.replaceAll("\uFFFC", "");
        // Removes U+FFFC object-replacement characters before copying; the clipboard service is
        // used only if it casts to ClipboardManager.
        ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE),
                ClipboardManager.class).ifPresent(clipboard -> copyToClipboard(plainContent, clipboard));
    }

    private void shareText() {
        // Unlike copyText, the empty-text check runs before reporting, so empty shares are not
        // counted.
        String fullContent = sheetView.getDisplayText();
        if (TextUtils.isEmpty(fullContent)) {
            VaLog.i(TAG, "no share text");
            return;
        }
        ArticleReport.reportClickWithSourcesWhenReady(35,
                getReportFromPage(), getReportSource());
        RecyclerView streamRecyclerView = findViewById(R.id.stream_recycler);
        // The canvas width is the widest bitmap plus four 20 dp margins; for example, bitmaps 1000
        // and 1080 px wide with a 60 px margin give 1080 + 240 = 1320. An empty list leaves the
        // width at 0.
        List<Bitmap> bitmapList = ArticleShareManager.getInstance().captureRecyclerViewBitmaps(streamRecyclerView);
        List<BitmapInfo> bitmapInfoList = new ArrayList<>();
        int margin = IaUtils.dpToPx(AppConfig.getAppContext(), 20.0F);
        int verticalMargin = IaUtils.dpToPx(AppConfig.getAppContext(), 34.0F);
        int totalWidth = 0;
        for (Bitmap bitmap : bitmapList) {
            int width = Math.max(totalWidth, bitmap.getWidth() + margin * 4);
            // Each bitmap is placed with a horizontal offset of two margins and a vertical margin
            // of 34 dp.
            bitmapInfoList.add(new BitmapInfo(bitmap, margin * 2, verticalMargin));
            totalWidth = width;
        }
        // 去除全文字符串中的图片占位符
        String processedContent = fullContent.replaceAll("\uFFFC", "");
        // 生成带标题的分享图片
        String picPath = ArticleShareManager.getInstance()
                .generatePicture(bitmapInfoList, totalWidth, titleMap.get(businessType), getBusinessTypeCode());
        // An empty path means the picture could not be generated, so only the cleaned text is
        // shared through ShareUtils.
        if (TextUtils.isEmpty(picPath)) {
            VaLog.e(TAG, "doShare error, generatePicture failed, only share text");
            ShareUtils.getInstance().shareTextExcludingWeChat(this, processedContent);
            return;
        }
        // Otherwise the cleaned text and the picture file are shared together, with the file
        // exposed through the "com.huawei.vassistant.provider" authority.
        ShareUtils.getInstance().shareFile(this, processedContent, picPath,
                "image/*", "com.huawei.vassistant.provider");
    }

    /**
     * 上报页面进入
     */
    private void reportSummaryShown() {
        // Only SUMMARY sends a page-enter report, with one code pair for notepad and another for
        // recorder; an INVALID sender sends nothing.
        if (ArticleBusinessType.SUMMARY == businessType) {
            if (SenderType.NOTEPAD == senderType) {
                ArticleReport.reportPageEnterWhenReady(9, 22);
            } else if (SenderType.RECORDER == senderType) {
                ArticleReport.reportPageEnterWhenReady(13, 23);
            }
        }
    }

    /**
     * 上报页面销毁
     */
    private void reportOnDestroy() {
        // The exit report is limited to SUMMARY opened from the recorder, so no other combination
        // sends it.
        if (ArticleBusinessType.SUMMARY == businessType && SenderType.RECORDER == senderType) {
            ArticleReport.reportPageExitWhenReady(13, 25);
        }
    }

    /**
     * 暂停生成当前内容
     */
    private void stopGeneration() {
        ArticleReport.reportClickWithSourcesWhenReady(41,
                getReportFromPage(), getReportSource());
        // 停止任务，刷新按钮显示
        presenter.stopCurrentBusiness();
        // Stops the presenter first, then posts the idle layout, so the stop button disappears
        // even if no further output arrives.
        setStopButtonVisible(false);
    }

    private String extractSecondLine(String input) {
        String result = "";
        // Splits on System.lineSeparator; an empty or single-line input yields one element, so the
        // result stays an empty string.
        String[] lines = input.split(System.lineSeparator());
        // 内容较少只有一行时获取不到期望的“新会议名”返回空串
        if (lines.length > 1) {
            result = lines[1];
        }
        return result;
    }

    private void fadeIn(View view) {
        // The view is made visible at alpha 0 and then animated to fully opaque over 200 ms.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f).setDuration(200L);
    }

    private void fadeOut(View view) {
        // Fades to transparent over 200 ms, then sets the view GONE and restores alpha to 1, so a
        // later plain VISIBLE shows it fully opaque; a Lottie view also has its animation
        // cancelled.
        view.animate()
                .alpha(0f).setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        if (view instanceof LottieAnimationView) {
                            ((LottieAnimationView) view).cancelAnimation();
                        }
                    }

                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
    }

    public ActivityXiaoyiArticlePolishBinding getViewBinding() {
        return binding;
    }

    private int getReportFromPage() {
        // Returns 0 until a sheet view exists.
        return Optional.ofNullable(sheetView).map(ArticleSheet.View::getReportFromPage)
                .orElse(0);
    }

    /**
     * 上报来源，笔记进入：1，录音进入：2
     *
     * @return 来源
     */
    private int getReportSource() {
        if (SenderType.NOTEPAD == senderType) {
            return 1;
        }
        if (SenderType.RECORDER == senderType) {
            return 2;
        }
        // Any other sender, including INVALID or an unset value, reports 0.
        return 0;
    }

    /**
     * 分享图片的业务类型：1 摘要，2 排版，3 改写
     *
     * @return businessTypeCode
     */
    private int getBusinessTypeCode() {
        int businessTypeCode;
        switch (businessType) {
            case SUMMARY:
                businessTypeCode = 1;
                break;
            case TYPESET:
                businessTypeCode = 2;
                break;
            case REVISE:
                businessTypeCode = 3;
                break;
            // INVALID, and any type not listed above, gives code 0.
            default:
                businessTypeCode = 0;
        }
        return businessTypeCode;
    }

    private void updateBottomPadding() {
        // 更新Sheet间隙
        int heightGap = 0;
        // Multi-window adds a 32 dp gap; otherwise the gap is 0, and updateSheetHeightGap may
        // override it on non-tablet devices.
        if (ActivityUtil.isActivityMultiWindow(this)) {
            heightGap = IaUtils.dpToPx(this, 32.0F);
        }
        VaLog.d(TAG, "setHeightGap:{}", heightGap);
        binding.slidingLayout.setHeightGap(heightGap);
        // 更新底部Padding，用于适配底部系统导航栏空隙
        int startPadding = binding.bottomLayout.getPaddingStart();
        boolean isInMultiWindow = ActivityUtil.isActivityMultiWindow(this);
        boolean isFoldDev = PhoneScreenUtil.isFoldableDevice();
        // On foldables, only display modes 1 and 7 count toward the extra bottom padding.
        boolean isExtraHalfOpen = isFoldDev && (PhoneScreenUtil.getDisplayMode() == 1 ||
                PhoneScreenUtil.getDisplayMode() == 7);
        // 48 dp of bottom padding is added for a tablet in multi-window, a phone layout outside
        // multi-window, or the foldable modes above; otherwise the padding is 0.
        int bottomPadding = ((isInMultiWindow && IaUtils.isTabletDevice()) ||
                (IaUtils.isPhoneScreenLayout() && !isInMultiWindow) ||
                isExtraHalfOpen) ? IaUtils.dpToPx(this, 48.0F) : 0;
        // The start padding is reused for both sides, and the top padding is cleared.
        binding.bottomLayout.setPadding(startPadding, 0, startPadding, bottomPadding);
        VaLog.v(TAG, "binding.bottomLayout.setPadding:{},{},{},{}",
                binding.bottomLayout.getPaddingStart(), binding.bottomLayout.getPaddingTop(),
                binding.bottomLayout.getPaddingEnd(), binding.bottomLayout.getPaddingBottom());
    }

    private void updateSheetHeightGap() {
        // Tablets keep the gap set by updateBottomPadding; other devices use 0 in multi-window and
        // the status bar height otherwise.
        if (IaUtils.isTabletDevice()) {
            return;
        }
        if (isInMultiWindowMode()) {
            binding.slidingLayout.setHeightGap(0);
        } else {
            binding.slidingLayout.setHeightGap(ScreenSizeUtil.getStatusBarHeight(this));
        }
    }
}

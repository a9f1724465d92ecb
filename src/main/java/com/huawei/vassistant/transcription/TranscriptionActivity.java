/*
 * Hosts a transcription result fragment, shown as a bottom sheet on phones and as a column-sized
 * panel on tablets. onCreate prepares the window and builds the page at once if the privacy
 * manager reports consent; otherwise privacyCallback later builds it or finishes. initFragment
 * picks the fragment from the intent's businessType, hands it the intent extras, lays out the
 * device-specific page and registers ScreenListener. Closing runs through hideSheet and the sheet
 * listener to dismissFragment, which either lets the sound recorder fragment close itself or
 * finishes with a result code. Keyboard and multi-window changes reach the fragment by local
 * broadcast.
 */
package com.huawei.vassistant.transcription;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.privacy.transcription.PrivacyAndEventCallback;
import com.huawei.vassistant.platform.privacy.transcription.TranscriptionPrivacyManager;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.transcription.ui.DrawerContent;
import com.huawei.vassistant.transcription.ui.DrawerContentStateCallback;
import com.huawei.vassistant.transcription.ui.NonRealtimeTranscriptionResultFragment;
import com.huawei.vassistant.transcription.ui.OnFragmentInteractionListener;
import com.huawei.vassistant.transcription.ui.TranscriptionResultFragment;
import com.huawei.vassistant.transcription.util.HwColumnUtils;
import com.huawei.vassistant.transcription.util.SystemUtil;

import huawei.android.widget.ImageView;

import java.util.Optional;

public class TranscriptionActivity extends FragmentActivity implements OnFragmentInteractionListener {
    private static final String TAG = "TranscriptionActivity";

    /**
     * Set only in the phone layout; onConfigurationChanged treats it being non-null as the sign
     * that the phone page was built.
     */
    public FrameLayout fragmentContainer;
    /**
     * Bottom margin read from the phone layout before any adjustment, so updateBottomMargin always
     * recomputes from the same base instead of adding up.
     */
    public int baseBottomMargin;
    /**
     * Null until initFragment succeeds, and again after onDestroy; both layouts require it to
     * implement DrawerContent.
     */
    public Fragment contentFragment;
    /**
     * Only set on phones; on tablets it stays null, which makes hideSheet dismiss directly.
     */
    public HwBottomSheet bottomSheet;
    public DrawerContentStateCallback drawerStateCallback;
    public TranscriptionPrivacyManager privacyManager;
    public ScreenListener screenListener;

    /**
     * Handles the deferred build: each build path calls initFragment(null), and a rejection or a
     * denied microphone permission finishes the activity.
     */
    public PrivacyAndEventCallback privacyCallback = new PrivacyAndEventCallback() {
        @Override
        public void onPrivacyAgreed() {
            VaLog.d(TAG, "onPrivacyAgreed");
            // onCreate built nothing while the privacy was asked: the page is built now (pad or phone layout).
            initFragment(null);
        }

        @Override
        public void onPrivacyRejected() {
            VaLog.d(TAG, "onPrivacyRejected");
            finish();
        }

        @Override
        public void onPermissionUpdate() {
            VaLog.d(TAG, "onPermissionUpdate");
            // With RECORD_AUDIO granted, the page is built now only if the privacy check also
            // passes; a refused permission closes the activity.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                if (privacyManager.checkOrRequestPrivacy()) {
                    initFragment(null);
                }
            } else {
                finish();
            }
        }
    };

    /**
     * 配置Window
     */
    private void configureWindow() {
        // Must run before super.onCreate and before any setContentView, because
        // requestWindowFeature throws once content has been set. The flags let the window draw
        // edge to edge behind transparent status and navigation bars; the phone layout's insets
        // listener then pads the content clear of the bottom bar.
        Window window = getWindow();
        // The display side mode is applied only on Android Q and later.
        if (SystemUtil.isSdkAtLeastQ()) {
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(window.getAttributes());
            layoutParamsEx.setDisplaySideMode(1);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 注册灭屏和关闭系统弹框的广播，后者在后台线程注册
     */
    private void registerScreenListener() {
        // The null check means the several paths into initFragment (onCreate, privacy agreed,
        // permission update) register the receiver only once.
        if (screenListener == null) {
            screenListener = new ScreenListener();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            IntentFilter systemDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Screen-off is registered at once on the main thread, while the close-system-dialogs
            // filter is registered on a background executor, so for a short time only screen-off
            // is heard.
            AppConfig.getAppContext().registerReceiver(screenListener, filter);
            AppExecutors.asyncExecutor.execute(() -> registerScreenReceiver(systemDialogFilter),
                    "TranscriptionActivity_registerReceiver");
        }
    }

    public final void registerScreenReceiver(IntentFilter systemDialogFilter) {
        // Only broadcasters holding INJECT_EVENTS reach the receiver through this filter. Both
        // filters share one receiver, so a single unregisterReceiver removes both.
        AppConfig.getAppContext().registerReceiver(screenListener, systemDialogFilter,
                "android.permission.INJECT_EVENTS", null);
    }

    private void unregisterScreenListener() {
        if (screenListener == null) {
            return;
        }
        // When the receiver is not registered, Android throws IllegalArgumentException; it is
        // logged and screenListener stays set.
        try {
            AppConfig.getAppContext().unregisterReceiver(screenListener);
            screenListener = null;
        } catch (IllegalArgumentException error) {
            VaLog.e(TAG, "unregisterReceiver error");
        }
    }

    public final void initFragment(Bundle saveInstanceBundle) {
        // Example: businessType HwSoundRecorder gives NonRealtimeTranscriptionResultFragment and
        // HwNotePad gives TranscriptionResultFragment. A missing or other value, or missing
        // extras, logs and returns with no content view set and no listener registered.
        Intent intent = getIntent();
        String businessType = SecureIntentUtil.safeGetStringExtraOrNull(intent, "businessType");
        if (businessType == null) {
            VaLog.e(TAG, "unexpected event with null extra data");
            return;
        }
        if ("HwSoundRecorder".equals(businessType)) {
            contentFragment = new NonRealtimeTranscriptionResultFragment();
        } else if ("HwNotePad".equals(businessType)) {
            contentFragment = new TranscriptionResultFragment();
        } else {
            VaLog.e(TAG, "wrong business type");
            return;
        }
        // The whole extras bundle becomes the fragment's arguments, so the fragment reads the same
        // keys the caller put on the intent.
        Bundle bundle = SecureIntentUtil.safeGetExtras(intent);
        if (bundle == null) {
            VaLog.e(TAG, "unexpected event with null extra data");
            return;
        }

        // Restores the playback position stored by onSaveInstanceState. The privacy callbacks pass
        // null, so only a build straight from onCreate can restore it.
        if (saveInstanceBundle != null) {
            long progress = saveInstanceBundle.getLong("audioProgress");
            VaLog.d(TAG, "saveInstanceState progress: " + progress);
            bundle.putLong("audioProgress", progress);
        }

        contentFragment.setArguments(bundle);
        // 设置转文字的fragment
        if (IaUtils.isTabletDevice()) {
            showPadLayout();
        } else {
            setupPhoneLayout(); // phone创建页面
        }
        // Reached only after a fragment and layout were set up; each early return above skips
        // registration.
        registerScreenListener();
    }

    public final void handleBackPressed(Fragment fragment) {
        // The cast relies on DrawerContent, which both layouts check. If the fragment does not
        // consume the back press, the sheet is hidden, which ends in dismissFragment.
        DrawerContent content = (DrawerContent) fragment;
        if (!content.onBackPressed()) {
            hideSheet();
        }
    }

    public final WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // The root gets bottom padding equal to the system bar height, because configureWindow
        // lays content under the navigation bar. The IME bottom inset is broadcast in pixels (0
        // when the keyboard is hidden). Returning the insets unconsumed lets child views see them
        // too.
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        view.setPadding(0, 0, 0, systemBars.bottom);
        sendKeyboardVisibility("isKeyboardVisible", ime.bottom);
        return insets;
    }

    public final void setScrollableView(View scrollableView) {
        bottomSheet.setScrollableView(scrollableView);
    }

    public final void hideSheet() {
        // On tablets there is no sheet, so the page is dismissed at once; on phones, hiding the
        // sheet triggers sheetSlideListener, which dismisses.
        if (bottomSheet != null) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        } else {
            dismissFragment();
        }
    }

    public final void expandSheet() {
        // Requires bottomSheet, which only setupPhoneLayout sets.
        bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
    }

    public final void showPadLayout() {
        // The pad layout must be set before setupPadLayout looks up its views.
        setContentView(R.layout.activity_transcription_pad_layout);
        setupPadLayout();
    }

    public final void setupPhoneLayout() {
        // setContentView comes first because every findViewById below reads from this layout.
        setContentView(R.layout.activity_transcription);
        if (!(contentFragment instanceof DrawerContent)) {
            VaLog.e(TAG, "wrong type");
            return;
        }
        View rootView = findViewById(R.id.root_layout);

        // 处理底部控件等的内边距,避免和软键盘重叠
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> applyWindowInsets(view, insets));

        final String titleName = ((DrawerContent) contentFragment).getTitleName();
        HwTextView titleText = findViewById(R.id.title_description);
        titleText.setText(titleName);
        SuperFontSizeUtil.scaleTextSize(titleText, 1.3F);
        ImageView closeBtn = findViewById(R.id.close_btn);

        bottomSheet = findViewById(R.id.bottom_sheet);
        View shoppingArrow = findViewById(R.id.shopping_arrow);
        // Needs bottomSheet from the line just above; full screen gets a gap of the status bar
        // height, while multi-window gets none.
        updateHeightGap();
        bottomSheet.setForceShowIndicateEnabled(false);

        // The fragment reports its scrollable view through this callback, which passes it straight
        // to bottomSheet.setScrollableView.
        drawerStateCallback = this::setScrollableView;

        // Marks the arrow handle long-clickable and gives its long-click action a label, so
        // accessibility services announce what the handle does.
        ViewCompat.setAccessibilityDelegate(shoppingArrow, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host,
                    @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                host.setLongClickable(true);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat accAction =
                        new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_LONG_CLICK,
                                getResources().getString(R.string.desc_control_handler_operation));
                info.addAction(accAction);
            }
        });

        ((DrawerContent) contentFragment).setDrawerContentStateCallback(drawerStateCallback);
        closeBtn.setOnClickListener(v -> hideSheet());
        // Sheet state changes handle closing: COLLAPSED or HIDDEN dismisses the page.
        bottomSheet.addSheetSlideListener(sheetSlideListener);
        fragmentContainer = findViewById(R.id.fragment_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // Captured from the layout before updateBottomMargin changes it in place.
        baseBottomMargin = params.bottomMargin;
        // 按分屏状态调整内容区域的底部边距
        updateBottomMargin(fragmentContainer);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, contentFragment,
                "transcriptionActivity_phone_layout").commit();
        // Posted instead of called directly, so the sheet expands after this setup returns; the
        // change to EXPANDED then reaches the listener, which calls onSheetShown.
        expandSheetDelayed();
    }

    /**
     * Expects the pad layout to be set already (showPadLayout).
     */
    public final void setupPadLayout() {
        if (!(contentFragment instanceof DrawerContent)) {
            VaLog.e(TAG, "wrong type");
            return;
        }

        HwColumnLinearLayout dragView = findViewById(R.id.drag_view);
        // The drag view is sized by HwColumnUtils to 3 columns, then gets its vertical margins
        // from applyMargins.
        HwColumnUtils.setColumnWidth(this, dragView, 3);
        ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
            applyMargins(marginParams);
        }
        final String titleName = ((DrawerContent) contentFragment).getTitleName();
        HwTextView titleText = findViewById(R.id.title_description);
        titleText.setText(titleName);
        SuperFontSizeUtil.scaleTextSize(titleText, 1.3F);
        ImageView closeBtn = findViewById(R.id.close_btn);
        // On the pad there is no sheet to hide, so the close button calls dismissFragment
        // directly.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFragment();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, contentFragment,
                "transcriptionActivity_pad_layout").commit();
    }

    public final void applyMargins(MarginLayoutParams params) {
        // Landscape or multi-window gives 51 dp above and below the panel; portrait full screen
        // gives 138 dp. Example: at density 2.0 that is about 102 px or about 276 px.
        if (IaUtils.isLandscape() || isInMultiWindowMode()) {
            params.topMargin = IaUtils.dpToPx(this, 51.0F);
            params.bottomMargin = IaUtils.dpToPx(this, 51.0F);
        } else {
            params.topMargin = IaUtils.dpToPx(this, 138.0F);
            params.bottomMargin = IaUtils.dpToPx(this, 138.0F);
        }
    }

    /**
     * bottomSheet 滑动操作的监听
     */
    public HwBottomSheet.SheetSlideListener sheetSlideListener = new HwBottomSheet.SheetSlideListener() {
        @Override
        public void onSheetSlide(View bottomSheetView, float slideOffset) {
            VaLog.d(TAG, "onSheetSlide");
        }

        @Override
        public void onSheetStateChanged(View bottomSheetView, HwBottomSheet.SheetState oldState,
                HwBottomSheet.SheetState newState) {
            VaLog.d(TAG, "onSheetStateChanged: " + newState + " old state: " + oldState);
            // 主要处理COLLAPSED和HIDDEN状态
            if (newState == HwBottomSheet.SheetState.COLLAPSED) {
                dismissFragment();
            } else if (newState == HwBottomSheet.SheetState.HIDDEN) {
                // 隐藏时关闭转文字的页面
                dismissFragment();
            } else if (newState == HwBottomSheet.SheetState.EXPANDED) {
                ((DrawerContent) contentFragment).onSheetShown();
            }
        }
    };

    public final void sendKeyboardVisibility(String key, int height) {
        // Sent through LocalBroadcastManager, so it stays inside this process. The key says what
        // the int carries: the IME height in pixels, or the multi-window state as 1 or 0.
        Intent intent = new Intent("com.huawei.vassistant.transcription.action.keyboard.visibility.change");
        intent.putExtra(key, height);
        LocalBroadcastManager.getInstance(AppConfig.getAppContext()).sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result data reaches the fragment only for RESULT_OK; other results are dropped.
        if (resultCode == RESULT_OK && contentFragment instanceof DrawerContent) {
            ((DrawerContent) contentFragment).onOuterDataBack(data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity directly. With no
        // fragment, as before privacy consent, back does nothing.
        Optional.ofNullable(contentFragment).ifPresent(this::handleBackPressed);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged");
        // 如果是Pad平台，调整布局
        if (IaUtils.isTabletDevice()) {
            // Re-applies the column width and the orientation-dependent margins; setLayoutParams
            // makes the new margins take effect.
            HwColumnLinearLayout dragView = findViewById(R.id.drag_view);
            HwColumnUtils.setColumnWidth(this, dragView, 3);
            ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
            if (!(layoutParams instanceof MarginLayoutParams)) {
                return;
            }
            MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
            applyMargins(marginParams);
            dragView.setLayoutParams(layoutParams);
        } else if (fragmentContainer != null) {
            // On phones the margin is recomputed only once the phone layout has been built.
            updateBottomMargin(fragmentContainer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VaLog.d(TAG, "onCreate");
        // Called before super.onCreate because requestWindowFeature has to come before any
        // content.
        configureWindow();
        super.onCreate(savedInstanceState);
        privacyManager = new TranscriptionPrivacyManager(this, privacyCallback);
        // While consent is pending, privacyCallback later builds the page or finishes.
        if (privacyManager.checkOrRequestPrivacy()) {
            initFragment(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        super.onDestroy();
        // unregisterScreenListener returns early when no receiver was made; the sheet listener is
        // only removed if a sheet exists.
        unregisterScreenListener();
        privacyManager.release();
        if (bottomSheet != null) {
            bottomSheet.removeSheetSlideListener(sheetSlideListener);
        }
        contentFragment = null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // In multi-window the status-bar gap is removed. The new mode is sent as 1 or 0 under
        // isInMultiWindowMode, on the same local action used for keyboard changes.
        updateHeightGap();
        sendKeyboardVisibility("isInMultiWindowMode", isInMultiWindowMode ? 1 : 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        VaLog.d(TAG, "onSaveInstanceState");
        // Only the sound recorder fragment has a playback position to keep; initFragment reads it
        // back under the same key.
        if (contentFragment instanceof NonRealtimeTranscriptionResultFragment) {
            long progress = ((NonRealtimeTranscriptionResultFragment) contentFragment).getAudioProgress();
            outState.putLong("audioProgress", progress);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveToNoteClick() {
        VaLog.d(TAG, "save_to_notes btn clicked");
        Intent intent = new Intent();
        intent.putExtra("onEvent", "save_to_notes");
        // Result code 1000 with onEvent save_to_notes, distinct from the 1001 close result used by
        // finishWithResult.
        setResult(1000, intent);
        finish();
    }

    public final void dismissFragment() {
        // The sound recorder fragment runs its own close handling. Every other case, including a
        // null fragment, ends the activity with the close result.
        if (contentFragment instanceof NonRealtimeTranscriptionResultFragment) {
            ((NonRealtimeTranscriptionResultFragment) contentFragment).handleClose();
        } else {
            finishWithResult();
        }
    }

    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("onEvent", "result_activity_close");
        setResult(1001, intent);
        finish();
    }

    public final void expandSheetDelayed() {
        bottomSheet.post(this::expandSheet);
    }

    // 手机上按分屏状态设置底部弹窗的高度间隙
    private void updateHeightGap() {
        // Tablets have no sheet, and on phones this can run before setupPhoneLayout (from a
        // multi-window change), hence the guard.
        if (IaUtils.isTabletDevice() || bottomSheet == null) {
            return;
        }
        if (this.isInMultiWindowMode()) {
            bottomSheet.setHeightGap(0);
        } else {
            bottomSheet.setHeightGap(ScreenSizeUtil.getStatusBarHeight(this));
        }
    }

    @Override
    public HwBottomSheet.SheetState getSheetState() {
        // Tablets always report EXPANDED; phones report null until the sheet exists.
        if (IaUtils.isTabletDevice()) {
            return HwBottomSheet.SheetState.EXPANDED;
        }
        return bottomSheet != null ? bottomSheet.getSheetState() : null;
    }

    public final void updateBottomMargin(FrameLayout fragmentContainer) {
        // 获取状态栏的高度
        int statusBarHeight = ScreenSizeUtil.getStatusBarHeight(this);
        // 计算新的 bottomMargin 值
        if (isInMultiWindowMode()) {
            // Example with baseBottomMargin 40 px and a 96 px status bar: multi-window gives 40 -
            // 48 + 10 = 2 px, and full screen gives 40 + 96 = 136 px. The params object is changed
            // in place.
            LinearLayout.LayoutParams updatedParams =
                    (LinearLayout.LayoutParams) fragmentContainer.getLayoutParams();
            updatedParams.bottomMargin =
                    baseBottomMargin - (statusBarHeight / 2) + 10;
        } else {
            LinearLayout.LayoutParams updatedParams =
                    (LinearLayout.LayoutParams) fragmentContainer.getLayoutParams();
            updatedParams.bottomMargin = baseBottomMargin + statusBarHeight;
        }
    }

    public class ScreenListener extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            // Null intents and empty actions are ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            VaLog.d(TAG, "action: {}", action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)
                    || action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the note pad fragment reacts to screen off or to system dialogs being
                // closed; the sound recorder fragment ignores both.
                if (contentFragment instanceof TranscriptionResultFragment) {
                    ((TranscriptionResultFragment) contentFragment).handleScreenOff();
                }
            } else {
                VaLog.d(TAG, "ignore action: {}", intent);
            }
        }
    }
}

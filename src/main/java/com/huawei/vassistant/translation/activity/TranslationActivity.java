/*
 * Runs the translation screen: a view pager holds a main text/voice page and a face-to-face page,
 * a bottom navigation bar switches between them, and the action bar carries a language-picker
 * title and a history button. onCreate first passes the privacy and permission check, then seeds
 * the saved translation mode. initView then builds the language view, the content and face-to-face
 * fragments, and one MainPresenter shared by all of them. A language pair and initial text can
 * arrive from a VIEW deep link, a history-entry extra or saved instance state, and each path
 * pushes them into the language view and the presenter. The presenter is destroyed in every onStop
 * and re-initialised in the next onStart through pendingInit, while a shortcut-tips banner and a
 * column-dependent layout are updated on resume and on configuration changes.
 */
package com.huawei.vassistant.translation.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.secure.android.common.intent.SafeUri;
import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.common.util.NavigationAdapter;
import com.huawei.vassistant.common.util.ShortcutDisplayHelper;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ShortcutManagementUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.BannerTipsView;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.fragment.TranslationContentBottomFragment;
import com.huawei.vassistant.translation.fragment.TranslationContentTopFragment;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceBottomFragment;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceFragment;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceTopFragment;
import com.huawei.vassistant.translation.fragment.TranslationInputFragment;
import com.huawei.vassistant.translation.fragment.TranslationMainFragment;
import com.huawei.vassistant.translation.presenter.MainPresenter;
import com.huawei.vassistant.translation.view.TranslationLanguageView;
import com.huawei.vassistant.translation.view.TranslationLanguageViewBase;
import com.huawei.vassistant.translation.view.TranslationLanguageViewExt;
import com.huawei.vassistant.translation.view.TranslationViewPageAdapter;
import com.huawei.vassistant.translation.view.TranslationViewPager;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.List;
import java.util.Optional;

public class TranslationActivity extends ToolBarBaseActivity {
    private static final String TAG = "TranslationActivity";

    /**
     * Bundle key under which onSaveInstanceState stores the presenter's current result;
     * handleTranslateInfo reads it back during onCreate.
     */
    private static final String TRANSLATION_INFO = "translateInfo";

    /**
     * Title view showing the language pair, placed into the action bar by initActionBar; initView
     * picks the Ext or the older variant by ROM version.
     */
    private TranslationLanguageViewBase languageView;

    private TranslationViewPager viewPager;

    private HwBottomNavigationView bottomNavigation;

    private TranslationContentTopFragment contentTopFragment;

    private TranslationContentBottomFragment contentBottomFragment;

    private TranslationInputFragment inputFragment;

    private TranslationMainFragment mainFragment;

    private TranslationFaceToFaceFragment faceToFaceFragment;

    private TranslationFaceToFaceBottomFragment faceToFaceBottomFragment;

    private TranslationFaceToFaceTopFragment faceToFaceTopFragment;

    private FrameLayout toolBarContainer;

    private BannerTipsView shortcutTipsView;

    private RelativeLayout shortcutTipsContainer;

    /**
     * One presenter shared by the language view, all four language fragments, the input fragment
     * and the main fragment. It is created in initView, so it stays null when onCreate finishes
     * early.
     */
    private MainPresenter presenter;

    /**
     * Pager index restored from saved state, with -1 meaning none pending.
     * updateBottomNavSelection consumes it once and resets it to -1.
     */
    private int currentPage = -1;

    /**
     * Set on every onStart and passed to the page-duration report in onStop.
     */
    private long startTime;

    /**
     * Set when onStop destroys the presenter, so that the next onStart calls presenter.init() once
     * and clears it again.
     */
    private boolean pendingInit;

    /**
     * Resets translation state whenever another pager page becomes selected, so listening, speech
     * output and text from one page do not carry over to the other.
     */
    private class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            VaLog.info(TAG, "onPageSelected {}", position);
            if (null != presenter) {
                presenter.cancelListeningAndTts();
                presenter.clearText();
            }
            if (null != mainFragment) {
                mainFragment.showInitView();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Links the bottom navigation bar to the pager, to click reporting and to the shortcut-tips
     * banner.
     */
    private class BottomNavigationListener implements HwBottomNavigationView.BottomNavListener {
        public void onBottomNavItemSelected(MenuItem item, int position) {
            VaLog.d(TAG, "onBottomNavItemSelected {}", position);
            // Report page types are one-based while navigation positions are zero-based, so
            // position 0 is reported as type 1.
            int pageIndex = position + 1;
            TranslationReportUtils.setReportType(pageIndex);
            if (null != viewPager) {
                viewPager.setCurrentItem(position);
                if (null != presenter) {
                    presenter.stopVoiceAnimation();
                }
                // When the input view covers the main page, closing it ends the handling: the tips
                // update and the click report below are skipped for this selection.
                if (null != mainFragment && mainFragment.isInputViewOnTop()) {
                    mainFragment.hideInputFragment(null);
                    return;
                }
            }
            // Position 2 always hides the banner; every other position defers to the shared
            // visibility rules.
            if (position == 2) {
                hideShortcutTips();
            } else {
                // 根据状态更新显示
                updateShortcutTipsVisibility();
            }
            // A click is reported for position 0 on any ROM, and for position 1 only when the ROM
            // is not the new version.
            if (position == 0 || (position == 1 && !RomVersionUtil.isNewVersion())) {
                TranslationReportUtils.reportClick(String.valueOf(pageIndex));
            }
        }

        public void onBottomNavItemUnselected(MenuItem item, int position) {
            VaLog.d(TAG, "onBottomNavItemUnselected {}", position);
        }

        public void onBottomNavItemReselected(MenuItem item, int position) {
            VaLog.d(TAG, "onBottomNavItemReselected {}", position);
        }
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Framework-saved fragment state is removed from the top-level bundle and from the nested
        // saved-state registry bundle before super.onCreate. This stops the fragment manager from
        // restoring old fragments, which matters because initView always builds fresh fragment
        // instances.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            Bundle bundle = SecureIntentUtil.safeGetBundle(savedInstanceState,
                "androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (null != bundle) {
                bundle.remove("android:support:fragments");
            }
            // The saved page index is read here because onRestoreInstanceState does nothing.
            currentPage = SecureIntentUtil.getInt(savedInstanceState, "currentPage", currentPage);
        }
        super.onCreate(savedInstanceState);
        // These early exits return before setContentView, so no views, fragments or presenter are
        // created.
        if (HiCarBusinessUtil.isHiCarRunning()) {
            finish();
            return;
        }
        // Only the start-type extra from the launching intent is copied into a fresh intent for
        // the privacy and permission check.
        Intent intent = new Intent();
        intent.putExtra("translationStartType",
            SecureIntentUtil.getStringExtra(this.getIntent(), "translationStartType", ""));
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 40, intent)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.main_tanslation_viewpager);
        View view = findViewById(R.id.content_view);
        toolBarContainer = findViewById(R.id.translation_tool_bar);
        ActivityUtil.applyRingDeviceFitToView(view);
        ActivityUtil.applyInsetsListener(view, this);
        TranslationUtils.removeMarginBelowTenOne(this);
        ShortcutManagementUtil.setLastScreenOffTime(-1L);
        // The presenter must exist before handleTranslateInfo can hand it the restored result, so
        // initView runs first.
        initTranslationMode();
        initView();
        handleTranslateInfo(savedInstanceState);
        // Layout is applied once here; onConfigurationChanged applies it again when the
        // configuration changes.
        updateLayoutForColumns();
        // The result tells the caller which page was shown last.
        Intent replyIntent = new Intent();
        replyIntent.putExtra("lastPageView", "TranslationActivity");
        setResult(RESULT_OK, replyIntent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate: the page index directly, and the result through
        // handleTranslateInfo.
        if (null != viewPager) {
            outState.putInt("currentPage", viewPager.getCurrentItem());
        }
        if (null != presenter) {
            outState.putParcelable(TRANSLATION_INFO, presenter.getCurrentResult());
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // 保存的状态在 onCreate 中处理
    }

    @Override
    public void onNewIntent(Intent intent) {
        VaLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent == null) {
            VaLog.d(TAG, "intent is null");
            return;
        }
        // setIntent must come first, because parseIntentInfo and updateBottomNavSelection read
        // getIntent() rather than the parameter.
        setIntent(intent);
        // A deep link with both language types updates the language view and the presenter; any
        // other intent changes nothing here.
        parseIntentInfo().ifPresent(this::applyTranslationInfo);

        updateBottomNavSelection();

        // This runs after applyTranslationInfo, so a history entry's language pair wins when both
        // are present. The extra stays on the intent, so the following onResume applies it to the
        // fragments and the history list, then removes it.
        handleHistoryIntent(intent);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-initialises only after an onStop has destroyed the presenter; the first start skips
        // this because initView has already called init.
        if (pendingInit && null != presenter) {
            presenter.init();
            pendingInit = false;
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != presenter) {
            // The presenter is torn down on every stop, not only when the activity is destroyed.
            presenter.destroy();
            pendingInit = true;
        }
        // A stop that happens while the screen is off records the current time; onCreate resets
        // this value to -1.
        if (!IaUtils.isScreenInteractive()) {
            VaLog.info(TAG, "off screen when onPause");
            ShortcutManagementUtil.setLastScreenOffTime(System.currentTimeMillis());
        }
        AssistantReportUtils.reportPageDuration(TAG, startTime, "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shortcut state and banner visibility are re-evaluated each time the screen returns to
        // the foreground.
        refreshShortcutState();
        TranslationHistoryBean translationHistoryBean = SecureIntentUtil.getParcelableExtra(getIntent(),
            "TransHistoryBean", TranslationHistoryBean.class);
        if (translationHistoryBean != null) {
            // The extra is removed after one read, so later resumes with the same
            // intent do not apply the history entry again.
            SecureIntentUtil.safeRemoveExtra(getIntent(), "TransHistoryBean");
            // The same TransInfo bundle becomes the arguments of all four language fragments, in
            // the same way initView does for a deep link.
            TranslationInfo translationInfo = TranslationUtils.getTranslationInfo(translationHistoryBean);
            Bundle bundle = new Bundle();
            bundle.putParcelable("TransInfo", translationInfo);
            if (null != languageView) {
                int ori = translationInfo.getOriLanguage();
                int des = translationInfo.getDesLanguage();
                VaLog.info(TAG, "onResume ori ={} des ={}", ori, des);
                languageView.updateMode(ori, des);
            }
            if (null != contentBottomFragment) {
                contentBottomFragment.setArguments(bundle);
            }
            if (null != contentTopFragment) {
                contentTopFragment.setArguments(bundle);
            }
            if (null != faceToFaceBottomFragment) {
                faceToFaceBottomFragment.setArguments(bundle);
            }
            if (null != faceToFaceTopFragment) {
                faceToFaceTopFragment.setArguments(bundle);
            }
            // The entry is inserted only if it is absent, so reopening the same history item adds
            // no duplicate.
            if (!TranslationHistoryManager.getInstance().containsHistory(translationHistoryBean)) {
                TranslationHistoryManager.getInstance().insertHistory(translationHistoryBean);
            }
            if (mainFragment != null) {
                mainFragment.refreshText();
            }
        }
        DmVaUtils.registerVassistantInCalling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening and speech output stop when the screen leaves the foreground, and the
        // presenter's clickable state is set back to true.
        if (null != presenter) {
            presenter.cancelListening();
            presenter.cancelListeningAndTts();
            presenter.setClickable(true);
        }
        DmVaUtils.unregisterVassistantInCalling();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the input view layered over the main page; only when that view is not
        // on top does normal back handling run.
        if (mainFragment != null && mainFragment.isInputViewOnTop()) {
            mainFragment.hideInputFragment(null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateLayoutForColumns();
        // The banner's card layout is re-adapted with the pager layout, since both depend on the
        // current columns.
        TranslationUtils.adapterCardColumnLayout(shortcutTipsView);
    }

    /**
     * Runs from onDestroy. It stops listening and speech, destroys the presenter and releases the
     * shared history manager.
     */
    private void releaseResources() {
        VaLog.info(TAG, "destroy resource when exit translation activity.");
        if (null != presenter) {
            presenter.cancelListening();
            presenter.cancelListeningAndTts();
            presenter.destroy();
        }
        TranslationHistoryManager.getInstance().release();
    }

    /**
     * Builds a TranslationInfo from a VIEW deep link using the oriType, desType, oriValue and
     * desValue query parameters. It returns empty for any other action, a missing data URI, or a
     * missing language type. The start type is reported on every call, including those from
     * initView and onNewIntent.
     */
    private Optional<TranslationInfo> parseIntentInfo() {
        Intent intent = getIntent();
        if (null == intent) {
            return Optional.empty();
        }
        reportStartType(intent);
        if (TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
            Uri data = intent.getData();
            if (null == data) {
                return Optional.empty();
            }
            String oriType = SafeUri.getQueryParameter(data, "oriType");
            String oriTxt = SafeUri.getQueryParameter(data, "oriValue");
            String desType = SafeUri.getQueryParameter(data, "desType");
            String desTxt = SafeUri.getQueryParameter(data, "desValue");
            String deeplinkSrc = SafeUri.getQueryParameter(data, "from");
            // The from parameter is reported whenever it is present, and one specific source
            // package also reports a start event.
            if (!TextUtils.isEmpty(deeplinkSrc)) {
                ReportUtils.reportCustom(65688, "deeplinkSrc", deeplinkSrc);
            }
            if (TextUtils.equals(deeplinkSrc, "com.huawei.hiskytone")) {
                CommonOperationReport.reportStartEvent("101");
            }
            if (TextUtils.isEmpty(oriType) || TextUtils.isEmpty(desType)) {
                return Optional.empty();
            }
            TranslationInfo info = new TranslationInfo();
            info.setOriTxt(oriTxt);
            info.setDesTxt(desTxt);
            // If either code is unknown (-1), the pair becomes indexes 9 and 0. If both resolve to
            // the same index, the saved preference pair is used; otherwise the parsed pair is
            // used. For example, types resolving to 3 and 3 give the saved pair rather than a
            // same-language pair.
            int oriLanguage = TranslationLanguage.indexOfLanguage(oriType);
            int desLanguage = TranslationLanguage.indexOfLanguage(desType);
            if (oriLanguage == -1
                || desLanguage == -1) {
                info.setOriLanguage(9);
                info.setDesLanguage(0);
            } else if (oriLanguage == desLanguage) {
                info.setOriLanguage(TranslationPrefs.getOriLanguageIndex());
                info.setDesLanguage(TranslationPrefs.getDesLanguageIndex());
            } else {
                info.setOriLanguage(oriLanguage);
                info.setDesLanguage(desLanguage);
            }
            return Optional.of(info);
        }
        return Optional.empty();
    }

    private void reportStartType(Intent intent) {
        // An empty or missing start type reports nothing.
        String startType = SecureIntentUtil.getStringExtra(intent, "translationStartType", "");
        VaLog.info(TAG, "type: {}", startType);
        if (!TextUtils.isEmpty(startType)) {
            CommonOperationReport.reportStartEvent(startType);
        }
    }

    /**
     * Keeps only the part before the first separator, checking hyphen before underscore. "en-US"
     * and "en_US" both give "en", "a_b-c" gives "a_b", and a code starting with a separator gives
     * "". A code without a separator is returned unchanged, and null or empty input gives "".
     */
    private String parseLanguageCode(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return "";
        }
        String[] strings = null;
        if (languageCode.contains("-")) {
            strings = languageCode.split("-");
        } else if (languageCode.contains("_")) {
            strings = languageCode.split("_");
        } else {
            VaLog.info(TAG, "not need split");
        }
        if (null != strings && strings.length > 0) {
            return strings[0];
        }
        return languageCode;
    }

    /**
     * Derives a starting model from the voiceLanguage parameter of a VIEW deep link: the resolved
     * index becomes the left side and 9 the right. A non-VIEW intent, a missing data URI or
     * parameter, an unknown code, or a code resolving to 9 itself all give
     * TranslationLanguage.defaultModel.
     */
    private TranslationModel parseIntentMode() {
        Intent intent = getIntent();
        if (intent == null || !TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())
            || intent.getData() == null) {
            return TranslationLanguage.defaultModel;
        }
        try {
            String languageCode = parseLanguageCode(SafeUri.getQueryParameter(intent.getData(),
                "voiceLanguage"));
            if (TextUtils.isEmpty(languageCode)) {
                return TranslationLanguage.defaultModel;
            }
            int leftLocale = TranslationLanguage.indexOfLanguage(languageCode);
            if (leftLocale == -1
                || leftLocale == 9) {
                return TranslationLanguage.defaultModel;
            }
            return new TranslationModel(leftLocale, 9);
        } catch (UnsupportedOperationException e) {
            VaLog.error(TAG, "getMode UnsupportedOperationException");
        }
        return TranslationLanguage.defaultModel;
    }

    /**
     * The deep link's voice language seeds the mode only while no mode is saved; once one exists,
     * the link parameter has no effect here.
     */
    private void initTranslationMode() {
        Optional<TranslationModel> transLanguage = TranslationPrefs.getLastTranslationMode();
        if (!transLanguage.isPresent()) {
            TranslationPrefs.saveModel(parseIntentMode());
        }
    }

    private void handleTranslateInfo(Bundle bundle) {
        if (bundle != null) {
            TranslationInfo translationInfo =
                (TranslationInfo) SecureIntentUtil.safeGetParcelable(bundle, TRANSLATION_INFO);
            VaLog.info(TAG, "translateInfo: {}", translationInfo);
            // Nothing is applied when the presenter was never created or the bundle holds no saved
            // result.
            if (null != presenter && null != translationInfo) {
                presenter.setInitResult(translationInfo);
            }
        }
    }

    /**
     * A valid deep link's pair overrides the saved preference indexes. Fresh fragments receive the
     * deep-link info as arguments before the presenter is attached to them.
     */
    private void initView() {
        TranslationInfo translationInfo = parseIntentInfo().orElse(null);
        int ori = TranslationPrefs.getOriLanguageIndex();
        int des = TranslationPrefs.getDesLanguageIndex();
        if (null != translationInfo) {
            ori = translationInfo.getOriLanguage();
            des = translationInfo.getDesLanguage();
        }
        VaLog.info(TAG, "initView: ori={} ,des={}" , ori, des);
        if (RomVersionUtil.isNewVersion()) {
            languageView = new TranslationLanguageViewExt(this, ori, des);
        } else {
            languageView = new TranslationLanguageView(this, ori, des);
        }
        contentTopFragment = new TranslationContentTopFragment();
        contentBottomFragment = new TranslationContentBottomFragment();
        inputFragment = new TranslationInputFragment();
        faceToFaceTopFragment = new TranslationFaceToFaceTopFragment();
        faceToFaceBottomFragment = new TranslationFaceToFaceBottomFragment();
        if (null != translationInfo) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("TransInfo", translationInfo);
            contentTopFragment.setArguments(bundle);
            contentBottomFragment.setArguments(bundle);
            faceToFaceTopFragment.setArguments(bundle);
            faceToFaceBottomFragment.setArguments(bundle);
        }
        // The presenter takes the language view in its constructor, and the view and fragments
        // then get the presenter back, which fixes this order. start and init run once here; later
        // init calls come from onStart.
        presenter = new MainPresenter(this, languageView);
        languageView.setPresenter(presenter);
        presenter.setLanguageViews(contentTopFragment, contentBottomFragment,
            faceToFaceBottomFragment, faceToFaceTopFragment);

        presenter.start();
        presenter.init();
        contentBottomFragment.setPresenter(presenter);
        contentTopFragment.setPresenter(presenter);
        inputFragment.setPresenter(presenter);
        faceToFaceTopFragment.setPresenter(presenter);
        faceToFaceBottomFragment.setPresenter(presenter);
        // Banner views are looked up before the pager is wired, because initViewPager ends by
        // selecting a tab.
        initShortcutTips();
        initViewPager();
        initActionBar();
    }

    /**
     * Applies a history entry from a new intent to the presenter and the language view only;
     * fragment arguments and history insertion happen when onResume reads the same extra.
     */
    private void handleHistoryIntent(Intent intent) {
        TranslationHistoryBean translationHistoryBean = SecureIntentUtil.getParcelableExtra(intent,
                "TransHistoryBean", TranslationHistoryBean.class);
        if (translationHistoryBean != null) {
            VaLog.info(TAG, "translationHistoryBean is not null");
            TranslationInfo translationInfo = TranslationUtils.getTranslationInfo(translationHistoryBean);
            if (null != presenter) {
                presenter.setInitResult(translationInfo);
            }
            if (null != languageView) {
                languageView.updateMode(translationHistoryBean.getOriDex(), translationHistoryBean.getDesDex());
            }
        }
    }

    /**
     * Both updates are skipped independently when the view or the presenter does not exist.
     */
    private void applyTranslationInfo(TranslationInfo translationInfo) {
        if (null != languageView) {
            int ori =  translationInfo.getOriLanguage();
            int des = translationInfo.getDesLanguage();
            languageView.updateMode(ori, des);
        }
        if (null != presenter) {
            presenter.setInitResult(translationInfo);
        }
    }

    /**
     * Chooses the tab to check in three steps. It uses a data URI's type parameter first;
     * otherwise it uses a pending restored currentPage, consumed once; otherwise it uses the
     * pager's current item, or 0 without a pager. While a data URI is present, a restored
     * currentPage is not consumed here. A thrown parse or a null navigation bar falls through to
     * the last step.
     */
    private void updateBottomNavSelection() {
        Intent intent = getIntent();
        if (intent != null && null != intent.getData()) {
            try {
                int position = NavigationAdapter.convertTabIndex(NumberUtil.parseInt(
                    SafeUri.getQueryParameter(intent.getData(), "type")));
                if (null != bottomNavigation) {
                    bottomNavigation.setItemChecked(position);
                    return;
                }
            } catch (UnsupportedOperationException e) {
                VaLog.info(TAG, "UnsupportedOperationException");
            }
        } else if (-1 != this.currentPage) {
            int position = NavigationAdapter.convertTabIndex(this.currentPage);
            this.currentPage = -1;
            if (null != bottomNavigation) {
                bottomNavigation.setItemChecked(position);
                return;
            }
        }
        if (null != bottomNavigation) {
            if (null != viewPager) {
                bottomNavigation.setItemChecked(viewPager.getCurrentItem());
            } else {
                bottomNavigation.setItemChecked(0);
            }
        }
    }

    private void initViewPager() {
        // The main fragment gets the content and input fragments, and the presenter keeps a
        // reference to it, so both must be set before the pager adapter is built.
        mainFragment = new TranslationMainFragment();
        mainFragment.setFragments(contentTopFragment, contentBottomFragment, inputFragment);
        mainFragment.setPresenter(presenter);
        presenter.setMainFragment(mainFragment);
        faceToFaceFragment = new TranslationFaceToFaceFragment();
        faceToFaceFragment.setChildFragments(faceToFaceTopFragment, faceToFaceBottomFragment);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        viewPager = findViewById(R.id.view_pager);
        // Presents the pager to accessibility services as a clickable node without the move-window
        // action.
        ViewCompat.setAccessibilityDelegate(viewPager,
            new AccessibilityDelegateCompat() {
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_MOVE_WINDOW);
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(true);
                }
            });
        List<Fragment> fragmentList = NavigationAdapter.createFragmentList(mainFragment, faceToFaceFragment);
        TranslationViewPageAdapter translationViewPageAdapter =
            new TranslationViewPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(translationViewPageAdapter);
        viewPager.addOnPageChangeListener(new OnPageChangeListener());
        // Keeps the views of neighbouring pages attached instead of destroying them when pages
        // change.
        viewPager.setOffscreenPageLimit(2);
        bottomNavigation.setBottomNavListener(new BottomNavigationListener());
        bottomNavigation.setDefaultColor(R.color.id_fa_color_icon_tertiary);
        NavigationAdapter.addNavigationMenus(this, bottomNavigation);
        // The initial tab is selected only after the listener is attached.
        updateBottomNavSelection();
    }

    /**
     * Exposes the toolbar inherited from the base activity.
     */
    public HwToolbar getActionBarToolbar() {
        return toolbar;
    }

    /**
     * Hides the up arrow and the title text, puts a transparent placeholder at the start and a
     * history button at the end, and uses languageView as the custom title. Nothing happens
     * without an action bar.
     */
    public void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(0);

            HwToolbar toolbar = getActionBarToolbar();
            ActionBarUtil.setActionBarStartIcon2(this, toolbar, false, R.drawable.ic_transparent, null);
            ActionBarUtil.setActionBarEndIcon2(this, toolbar, true, R.drawable.ic_hivoice_history, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap on the history icon sends two click reports before opening the
                    // history screen.
                    TranslationReportUtils.reportClick("7");
                    TranslationReportUtils.reportClick("8");
                    Intent intent = new Intent(TranslationActivity.this, TranslationHistoryActivity.class);
                    startActivity(intent);
                }
            });
            // 设置自定义标题视图
            ActionBarEx.setCustomTitle(actionBar, toolbar, languageView);

            // 设置辅助功能描述
            ActionBarEx.setStartContentDescription(toolbar, "");
            ActionBarEx.setEndContentDescription(toolbar, getString(R.string.translation_history));
        }
    }

    /**
     * Turns the navigation bar into a full-height vertical rail with its items centred vertically;
     * the existing params are changed and set back so the view is laid out again.
     */
    private void layoutBottomNavVertical(RelativeLayout.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomNavigation.setOrientation(LinearLayout.VERTICAL);
        bottomNavigation.setGravity(Gravity.CENTER_VERTICAL);
        bottomNavigation.setLayoutParams(params);
    }

    /**
     * Turns the navigation bar into a full-width horizontal bar with its items centred
     * horizontally.
     */
    private void layoutBottomNavHorizontal(RelativeLayout.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomNavigation.setOrientation(LinearLayout.HORIZONTAL);
        bottomNavigation.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomNavigation.setLayoutParams(params);
    }

    /**
     * Places the pager at the end of the rail and drops the ABOVE rule so it can use the full
     * height beside the rail.
     */
    private void layoutViewPagerBeside(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.END_OF, R.id.bottom_navigation);
        params.removeRule(RelativeLayout.ABOVE);
        viewPager.setLayoutParams(params);
    }

    /**
     * Reverses layoutViewPagerBeside, returning the pager to a stacked layout.
     */
    private void layoutViewPagerAbove(RelativeLayout.LayoutParams params) {
        params.removeRule(RelativeLayout.END_OF);
        // The pager ends where the shortcut tips begin (right above the bottom navigation when they are gone).
        params.addRule(RelativeLayout.ABOVE, R.id.shortcut_tips_container);
        viewPager.setLayoutParams(params);
    }

    /**
     * Moves the tips container to the end of the rail.
     */
    private void layoutTipsBeside(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.END_OF, R.id.bottom_navigation);
        shortcutTipsContainer.setLayoutParams(params);
    }

    /**
     * Drops the end-of-rail rule so the tips container returns to the stacked layout.
     */
    private void layoutTipsAbove(RelativeLayout.LayoutParams params) {
        params.removeRule(RelativeLayout.END_OF);
        shortcutTipsContainer.setLayoutParams(params);
    }

    /**
     * Moves the toolbar container to the end of the rail so it does not overlap it.
     */
    private void layoutToolBarBeside(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.END_OF, R.id.bottom_navigation);
        toolBarContainer.setLayoutParams(params);
    }

    /**
     * Drops the end-of-rail rule so the toolbar spans the full width again.
     */
    private void layoutToolBarAbove(RelativeLayout.LayoutParams params) {
        params.removeRule(RelativeLayout.END_OF);
        toolBarContainer.setLayoutParams(params);
    }

    /**
     * Switches between two layouts and does nothing while the activity is finishing or before the
     * views exist, such as when onCreate returned early. Each view's params are changed only when
     * getViewLayoutParams yields them.
     */
    private void updateLayoutForColumns() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (null == bottomNavigation || null == viewPager || null == toolBarContainer) {
            return;
        }
        // Only a large-screen device reporting exactly 12 columns gets the side rail; a
        // large-screen device reporting 8 columns keeps the bottom bar.
        if (IaUtils.isLargeScreenDevice() && new HwColumnSystem(this).getTotalColumnCount() == 12) {
            TranslationUtils.getViewLayoutParams(bottomNavigation).ifPresent(this::layoutBottomNavVertical);
            TranslationUtils.getViewLayoutParams(viewPager).ifPresent(this::layoutViewPagerBeside);
            TranslationUtils.getViewLayoutParams(shortcutTipsContainer).ifPresent(this::layoutTipsBeside);
            TranslationUtils.getViewLayoutParams(toolBarContainer).ifPresent(this::layoutToolBarBeside);
        } else {
            TranslationUtils.getViewLayoutParams(bottomNavigation).ifPresent(this::layoutBottomNavHorizontal);
            TranslationUtils.getViewLayoutParams(viewPager).ifPresent(this::layoutViewPagerAbove);
            TranslationUtils.getViewLayoutParams(shortcutTipsContainer).ifPresent(this::layoutTipsAbove);
            TranslationUtils.getViewLayoutParams(toolBarContainer).ifPresent(this::layoutToolBarAbove);
        }
    }

    // ==================== TIPS 相关方法 ====================
    /**
     * 初始化卡片消息
     */
    private void initShortcutTips() {
        // Builds the banner; each button hides it and sets keepShortcut, which keeps it hidden
        // through updateShortcutTipsVisibility while that flag holds.
        shortcutTipsContainer = findViewById(R.id.shortcut_tips_container);

        // 初始化BannerTipsView
        shortcutTipsView = findViewById(R.id.shortcut_tips_view);
        shortcutTipsView.setTitle(getString(R.string.xiaoyi_translation_shortcut_tips))
            .setNegativeText(getString(R.string.button_cancel))
            .setNegativeVisible(true)
            .setNegativeClickListener(v -> onShortcutTipsCancel(v))
            .setPositiveText(getString(R.string.ai_subtitle_quick_reply_add))
            .setPositiveVisible(true)
            .setPositiveClickListener(v -> onShortcutTipsConfirm(v));
        TranslationUtils.adapterCardColumnLayout(shortcutTipsView);
    }

    /**
     * 处理卡片消息"添加"按钮点击
     */
    private void onShortcutTipsConfirm(View v) {
        handleTipsConfirm();
    }

    /**
     * 处理卡片消息"取消"按钮点击
     */
    private void onShortcutTipsCancel(View v) {
        handleTipsCancel();
    }

    /**
     * 处理提示确认
     */
    private void handleTipsConfirm() {
        VaLog.d(TAG, "handleTipsConfirmClick");
        // Confirm also creates the desktop shortcut, while cancel only hides the banner and
        // reports.
        DesktopShortcutUtil.createTranslationShortcut();
        // 隐藏提示
        shortcutTipsView.setVisibility(View.GONE);
        // 记录已确认过
        ShortcutDisplayHelper.getInstance().setKeepShortcut(true);
        // 上报打点
        PopUpWindowReportUtil.reportButtonResult("71", "3", "1");
        PopUpWindowReportUtil.reportType("76");
    }

    /**
     * 处理"取消"按钮点击
     */
    private void handleTipsCancel() {
        VaLog.d(TAG, "handleTipsCancelClick");
        // 隐藏提示
        shortcutTipsView.setVisibility(View.GONE);
        // 记录已确认过
        ShortcutDisplayHelper.getInstance().setKeepShortcut(true);
        // 上报打点
        PopUpWindowReportUtil.reportButtonResult("70", "3", "2");
    }

    /**
     * Called by the navigation listener and the visibility update; it needs shortcutTipsView,
     * which is set in initShortcutTips.
     */
    public void hideShortcutTips() {
        shortcutTipsView.setVisibility(View.GONE);
    }

    /**
     * 刷新桌面快捷方式状态
     */
    private void refreshShortcutState() {
        // keepShortcut is cleared on each resume unless a closed record exists, and the shortcut
        // state is refreshed before visibility is decided.
        if (!ShortcutDisplayHelper.getInstance().hasClosedRecord()) {
            ShortcutDisplayHelper.getInstance().setKeepShortcut(false);
        }
        ShortcutDisplayHelper.getInstance().refreshShortcut();
        // 根据状态更新显示
        updateShortcutTipsVisibility();
    }

    /**
     * 根据当前页面状态更新显示
     */
    public void updateShortcutTipsVisibility() {
        // The banner is hidden on pager index 2 or while keepShortcut holds; otherwise it shows
        // exactly when isShortcutShown is true. For example, on page 0 with keepShortcut false and
        // isShortcutShown true, the banner is visible.
        VaLog.info(TAG, "currentItem: {}", viewPager.getCurrentItem());
        if (viewPager.getCurrentItem() == 2 || ShortcutDisplayHelper.getInstance().isKeepShortcut()) {
            hideShortcutTips();
        } else {
            shortcutTipsView.setVisibility(ShortcutDisplayHelper.getInstance().isShortcutShown()
                ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 处理 Activity 结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VaLog.info(TAG, "onActivityResult requestCode: {}", requestCode);
        // Request code 10001 marks the shortcut as added; any other code is only logged.
        if (requestCode == 10001) {
            ShortcutDisplayHelper.getInstance().setShortcutAdded(true);
        }
    }
}

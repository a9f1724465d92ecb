/*
 * Hosts the full-screen assistant page and connects activity lifecycle events to an
 * IassistantMainPage. onCreate finishes at once in three cases: HiCar is running, the startup page
 * is showing, or privacy and permission checks fail. Otherwise it sets the window attributes,
 * inflates va_fullscreen, builds a MainPage exactly once and creates a MainPageButtonReceiver.
 * Later lifecycle callbacks forward to mainPage and the receiver only when they exist, since the
 * early-finish paths leave both null. If a desktop shortcut is wanted, back presses open a
 * shortcut dialog first.
 */
package com.huawei.vassistant.platform.ui.mainui.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.config.DesktopShortcutConfig;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.activity.DisMissKeyGuardActivity;
import com.huawei.vassistant.platform.ui.mainui.fragment.mainpages.MainPage;
import com.huawei.vassistant.platform.ui.mainui.presenter.mainpages.IassistantMainPage;

import java.util.Locale;

public class IassistantFsActivity extends AbstractLockBaseActivity {
    private static final String TAG = "IassistantFsActivity";

    public IassistantMainPage mainPage;

    public MainPageButtonReceiver buttonReceiver;

    /**
     * Guard that makes repeated initFullScreenView() calls no-ops, so only one MainPage is built
     * per activity instance.
     */
    public boolean fullScreenInit = false;

    public AlertDialog shortcutDialog;

    public TextView titleView;

    public IassistantMainPage getMainPage() {
        return mainPage;
    }

    @Override
    public boolean isNeedConfigLanguageParticularly() {
        return false;
    }

    @Override
    public void onVoiceContextChanged() {
        super.onVoiceContextChanged();
        // Recreating the activity rebuilds the page from onCreate, so everything is set up again
        // under the new voice context.
        recreate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStateAndShowWhenLocked();
        Intent intent = getIntent();
        ZiriUtil.initPrivacyAgreeFlag(this);
        // Either condition ends the activity before any view is inflated.
        boolean todcpp = HiCarBusinessUtil.isHiCarRunning() || PrivacyBaseUtil.isOnStartupPage(this);
        if (todcpp) {
            finish();
            return;
        }
        boolean todis = !ZiriUtil.isPassPrivacyAndPermissions(this, mStartModel, intent);
        if (todis) {
            VaLog.log(TAG, "[onCreate] isPassPrivacyAndPermissions is false，finish");
            // Before finishing, records under "isFromContact" whether the launch came from the
            // phone book.
            MemoryCache.put("isFromContact", VaUtils.isStartFromPhoneBook(intent));
            finish();
            return;
        }

        setWindowAttributes();
        initStartup(SecureIntentUtil.getBooleanExtra(intent, "needShowHelp", false));
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceSession.setFsResumed(true);
        if (mainPage != null) {
            mainPage.onResume();
        }
        PermissionUtil.checkPermissionsWithDialog(this, TAG, true, 0);
        DmVaUtils.registerVassistantInCalling();
        if (buttonReceiver != null) {
            // Registration happens on every resume and is undone in onPause, so the receiver only
            // gets broadcasts while the page is in the foreground.
            this.buttonReceiver.registerButtonReceiver(this);
        }
        // Sent last, after the page, permission check, calling registration and receiver are all
        // set up for this resume.
        VaMessageBus.sendEvent(VaUnitName.ACTION, PhoneEvent.FS_ACTIVITY_RESUMED);
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceSession.setFsResumed(false);
        DmVaUtils.unregisterVassistantInCalling();
        if (buttonReceiver != null) {
            this.buttonReceiver.unregisterButtonReceiver(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mainPage != null) {
            mainPage.onNewIntent(intent);
        }

    }

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses a shortcut dialog that is still showing, so its window does not outlive the
        // destroyed activity.
        if (shortcutDialog != null && shortcutDialog.isShowing()) {
            shortcutDialog.dismiss();
        }

        if (null != mainPage) {
            // The keyboard background listener is detached and setmKeyboardBackgroundListener() is
            // called before mainPage.onDestroy() runs.
            if (mainPage.getmKeyboardBackgroundListener() != null) {
                mainPage.getmKeyboardBackgroundListener().detach();
                mainPage.setmKeyboardBackgroundListener();
            }
            mainPage.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same report id first gets a custom enter_time field with the current epoch
        // milliseconds and is then reported by type.
        ReportUtils.reportCustom(65998, "enter_time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportByType(65998);
        if (mainPage != null) {
            mainPage.resetPageReadyCondition();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonOperationReport.reportExitEvent();
        WakeupStateManager.getInstance().resetWakeupState();
        // When DisMissKeyGuardActivity is reported on top, the method returns early, which skips
        // mainPage.onStop() and the Glide cache clear and so leaves the page intact behind the
        // keyguard overlay.
        if (VaUtils.isActivityRunTop(DisMissKeyGuardActivity.class.getName(), true)) {
            VaLog.d(TAG, "dimiskeyguard activity run top, do nothing");
            return;
        }
        if (mainPage != null) {
            mainPage.onStop();
        }
        GlideUtils.clearCaches(AppConfig.getAppContext());
    }

    /**
     * Keeps at most one fragment in the fullscreen_bottom container. Passing the fragment already
     * shown does nothing. Passing null removes the current fragment and adds none. Passing a new
     * fragment B while A is shown removes A, then adds B.
     */
    public void showFragment(Fragment fragment, int toID) {
        Fragment currentFragment = ActivityUtil.findFragmentById(
                getSupportFragmentManager(), R.id.fullscreen_bottom).orElse(null);

        if (fragment == currentFragment) {
            return;
        }

        // remove current fragment
        if (currentFragment != null) {
            ActivityUtil.removeFragment(getSupportFragmentManager(), currentFragment);
        }

        if (fragment != null) {
            addFragmentToActivity(fragment, R.id.fullscreen_bottom);
        }
    }

    /**
     * The button receiver is created only after the view is initialized, so onResume registers it
     * only on launches that passed every onCreate check.
     */
    public final void initStartup(boolean needShowHelp) {
        VaLog.log(TAG, "doInit");
        initMainView2(needShowHelp);
        buttonReceiver = new MainPageButtonReceiver();
    }

    public final void initFullScreenView(boolean needShowHelp) {
        VaLog.log(TAG, "initFullScreenView");
        if (fullScreenInit) {
            VaLog.d(TAG, "full screen already initialized!");
            return;
        }
        Intent intent = getIntent();
        // If the launch intent has no fullScreenMode extra, the mode "3" is passed to
        // MainPage.initView().
        String mFullScreenModes = SecureIntentUtil.getStringExtra(intent, "fullScreenMode", "3");
        // The flag is set before MainPage is built, so a second call made during construction or
        // initView also returns early.
        fullScreenInit = true;
        mainPage = new MainPage(this);
        mainPage.initView(needShowHelp, mFullScreenModes);
    }

    public final void initMainView2(boolean needShowHelp) {
        VaLog.log(TAG, "initMainView()");
        setContentView(R.layout.va_fullscreen);
        // The layout must be set before findViewById, or tv_home_title would not be found.
        titleView = (TextView)findViewById(R.id.tv_home_title);
        initFullScreenView(needShowHelp);
    }

    @Override
    public void onBackPressed() {
        // In this case the back press stops here; the dialog's buttons later call
        // super.onBackPressed() directly, which skips ModeUtils.startPushDialog().
        if (DesktopShortcutConfig.needDesktopShortcut()) {
            showDesktopShortcutDialog();
            return;
        }
        super.onBackPressed();
        ModeUtils.startPushDialog();
    }

    public final void showDesktopShortcutDialog() {
        // Dismisses any previous dialog first, so at most one shortcut dialog is showing.
        if (shortcutDialog != null && shortcutDialog.isShowing()) {
            shortcutDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        Configuration configuration = getResources().getConfiguration();
        // Strings are resolved through a context built with the default locale and its layout
        // direction, not the activity's current configuration.
        configuration.setLocale(Locale.getDefault());
        configuration.setLayoutDirection(Locale.getDefault());
        Context context = createConfigurationContext(configuration);
        builder.setMessage(context.getResources().getString(R.string.desktop_shortcut_dialog_msg));
        String cancelString = context.getResources().getString(R.string.alert_dialog_cancel);
        builder.setPositiveButton(context.getResources().getString(R.string.dialog_create),
                (dialog, which) -> onShortcutDialogConfirmed(dialog, which));
        // 退出
        builder.setNegativeButton(cancelString,
                (dialog, which) -> onShortcutDialogCancelled(dialog, which));
        shortcutDialog = builder.create();
        // The dialog is not shown while the activity is finishing, but the option report below is
        // still sent.
        if (!isFinishing()) {
            shortcutDialog.show();
        }
        PopUpWindowReportUtil.reportOptionResult("13", "1");
    }

    public final void onShortcutDialogConfirmed(DialogInterface dialogInterface, int whichButton) {
        // Both buttons mark the dialog as ignored and then finish the back press through super,
        // which bypasses this class's onBackPressed and so does not reopen the dialog.
        DesktopShortcutUtil.setIgnoreShortcutDialog();
        PopUpWindowReportUtil.reportButtonResult("31", "3", "1");
        DesktopShortcutUtil.createShortcut(false);
        super.onBackPressed();
    }

    public final void onShortcutDialogCancelled(DialogInterface dialogInterface, int whichButton) {
        DesktopShortcutUtil.setIgnoreShortcutDialog();
        PopUpWindowReportUtil.reportButtonResult("32", "3", "1");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mainPage != null) {
            // Configuration changes reach an existing page through updateContentView() without the
            // activity being recreated here.
            mainPage.updateContentView();
        }
    }
}

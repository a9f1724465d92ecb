/*
 * Runs the guide shown before drive mode starts. It has an intro page that lists two driving
 * scenes and a privacy page, both held in a custom view pager. onCreate must pass the privacy and
 * permission gate before initView builds the pages; onConfigurationChanged rebuilds them but keeps
 * the current page index and the privacy accept state in fields. Tapping start on the privacy page
 * hands any device address to the Bluetooth manager. checkVoiceEnrollment then opens the training
 * screen, the enable-trigger dialog or the voiceprint dialog, or starts drive mode, and starting
 * drive mode finishes the activity. While resumed, and when the sound-trigger check passes, an
 * enrollment service stays bound and its binder is used by the dialog buttons.
 */
package com.huawei.drivemode;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.enroll.service.IEnroll;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.data.GuideListData;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.drivemode.manager.bluetooth.DriveModeBtManager;
import com.huawei.vassistant.drivemode.ui.guide.DriveModePrivacyView;
import com.huawei.vassistant.drivemode.ui.guide.DriveModeViewPagerSlide;
import com.huawei.vassistant.drivemode.ui.guide.GuideListViewAdapter;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ColumnSystemSettingHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 驾驶模式引导界面
 */
public class DriveModeGuideActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DriveModeGuideActivity";
    /**
     * Pages shared by reference with GuidePageAdapter. initView clears and refills the list, with
     * the intro view at index 0 and the privacy view at index 1 when it inflates as a
     * DriveModePrivacyView.
     */
    public List<View> pageViews = new ArrayList<View>(0);
    public TextView exitTextView;
    public TextView nextTextView;
    public LinearLayout firstGuideNextLayout;

    public ListView guideListView;
    public List<GuideListData> guideListData = new ArrayList<GuideListData>(0);
    public DriveModeViewPagerSlide viewPager;
    /**
     * True between onResume and onPause. dispatchKeyEvent reads it to decide whether to swallow
     * the menu key.
     */
    public boolean isResumed = false;

    public AlertDialog pendingDialog;
    /**
     * Built lazily on first use and reused on later calls. onDestroy dismisses it and drops the
     * reference only if it is showing at that time.
     */
    public AlertDialog enrollVoiceDialog;
    public AlertDialog vprDialog;
    /**
     * Binder proxy set by engineServiceConnection. It is null until connected and after disconnect
     * or unbind, so every caller checks it for null first.
     */
    public IEnroll enrollService;
    /**
     * Result of the last successful bindService call. It gates unbinding, so an unbind is not
     * attempted for a bind that never happened.
     */
    public boolean isServiceBound;

    /**
     * Pager position copied before a configuration rebuild and reapplied by initView, because the
     * pager's own state saving is turned off.
     */
    public int currentPageIndex = 0;
    public DriveModePrivacyView privacyView;
    /**
     * Accept state of the privacy view, copied before a rebuild so the newly inflated privacy view
     * starts with the same choice.
     */
    public boolean privacyAccepted = false;

    /**
     * The connection callbacks only swap the proxy. Work that needs the service runs later, from
     * dialog buttons.
     */
    public ServiceConnection engineServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.d(TAG, "onServiceConnected");
            enrollService = IEnroll.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.d(TAG, "onServiceDisconnected");
            enrollService = null;
        }
    };

    /**
     * Negative-button handler shared by both dialogs. It dismisses the dialog and then finishes
     * the guide, so declining never reaches startDriveMode.
     */
    public class MyOnClickListener implements DialogInterface.OnClickListener {
        public String scene;

        public MyOnClickListener(String scene) {
            this.scene = scene;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            DriveModeGuideActivity.this.finish();
        }
    }

    /**
     * Adapter whose page objects are the views themselves, so isViewFromObject reduces to an
     * identity check.
     */
    public static class GuidePageAdapter extends PagerAdapter {
        public List<View> pageViews;

        public GuidePageAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions outside the list, or a null container, are ignored instead of throwing.
            if (position >= 0 && position <= this.pageViews.size() - 1 && container != null) {
                container.removeView(this.pageViews.get(position));
            }
        }

        @Override
        public int getCount() {
            // A null list reports zero pages.
            return (this.pageViews != null) ? this.pageViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An out-of-range position or a null container yields null and adds nothing to the
            // container.
            if (position < 0 || position > this.pageViews.size() - 1 || container == null) {
                return null;
            }
            container.addView(this.pageViews.get(position));
            return this.pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when the guide was opened from settings. In that case the gate below receives
        // no follow-up intent.
        Intent refIntent = null;
        Intent callerIntent = getIntent();
        // For other launches, the type (default "voice") and the device address (default empty)
        // are copied into a new intent flagged DriveModeGuide, which is handed to the privacy
        // check.
        if (callerIntent != null && !SecureIntentUtil.safeGetBooleanExtraWithDefault(callerIntent,
            "drivemode_user_guide_from_setting", false)) {
            refIntent = new Intent();
            String mType = SecureIntentUtil.safeGetStringExtra(callerIntent, "type", "voice");
            String mDeviceAddress = SecureIntentUtil.safeGetStringExtra(callerIntent, "deviceAddress", "");
            refIntent.putExtra("DriveModeGuide", true);
            refIntent.putExtra("type", mType);
            refIntent.putExtra("deviceAddress", mDeviceAddress);
        }
        // If the check fails, the activity finishes before setContentView, so no view is built and
        // the later view lookups never run.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, refIntent)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_drive_mode_guide);
        // Status-bar and full-screen flags are applied before the pages are inflated.
        completeGuide();
        initView();
        VoiceRouter.createService(BaliDeviceService.class).showBaliSubScreenText();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every context lookup by this activity goes through the wrapper below, which redirects
        // only the audio service.
        super.attachBaseContext(new MyContextWrappernew(newBase));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null event is reported as not handled.
        if (event == null) {
            return false;
        }
        VaLog.info(TAG, "dispatchKeyEvent event : {} isResumed: {}", event, isResumed);
        // The menu key is consumed only while resumed. Other keys, and the menu key while paused,
        // take the normal dispatch path.
        if (isResumed && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            VaLog.d(TAG, "Ignore menu key event.");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding follows the resume/pause cycle under the same WakeupConfig check that guards the
        // unbind in onPause.
        if (WakeupConfig.withSoundTrigger2(this)) {
            bindEngineService();
        }
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (WakeupConfig.withSoundTrigger2(this)) {
            unBindEngineService();
        }
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, and then each dialog that is still on screen is dismissed.
        super.onDestroy();
        if (enrollVoiceDialog != null && enrollVoiceDialog.isShowing()) {
            enrollVoiceDialog.dismiss();
            enrollVoiceDialog = null;
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (vprDialog != null && vprDialog.isShowing()) {
            vprDialog.dismiss();
            vprDialog = null;
        }
    }

    /**
     * Binds only when no proxy is held, so resuming while still connected does nothing.
     */
    private void bindEngineService() {
        VaLog.info(TAG, "bindEngineService");
        if (enrollService == null) {
            VaLog.info(TAG, "bindEngineService do");
            try {
                Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
                // Setting the package keeps the implicit action intent limited to this app's own
                // package.
                intent.setPackage(getPackageName());
                // BIND_AUTO_CREATE starts the service if needed. The proxy arrives later,
                // asynchronously, in onServiceConnected.
                isServiceBound = bindService(intent, engineServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException localSecurityException) {
                VaLog.error(TAG, "bindEngineService SecurityException");
            } catch (IllegalStateException localIllegalStateException) {
                VaLog.error(TAG, "bindEngineService IllegalStateException");
            } catch (Exception localException) {
                VaLog.error(TAG, "General exception");
            }
            VaLog.info(TAG, "bind result is:{}", isServiceBound);
        }
    }

    /**
     * Clears the proxy even when nothing was bound, because onServiceDisconnected is not delivered
     * for a deliberate unbind.
     */
    public final void unBindEngineService() {
        VaLog.info(TAG, "unBindEngineService");
        if (isServiceBound) {
            AmsUtil.unbindServiceSafely(this, engineServiceConnection);
            isServiceBound = false;
        }
        enrollService = null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (viewPager != null) {
            currentPageIndex = viewPager.getCurrentItem();
        }
        if (privacyView != null) {
            privacyAccepted = privacyView.getAcceptState();
        }
        initView();
    }

    /**
     * Rebuilds the pager from scratch on each call. The intro page is added first, then the
     * privacy page, and a new adapter is set afterwards, so page order always matches the indexes
     * used by the click handlers.
     */
    private void initView() {
        pageViews.clear();
        viewPager = (DriveModeViewPagerSlide) findViewById(R.id.guide_vp);
        // Saving is off so the pager does not restore its own position; currentPageIndex does that
        // instead.
        viewPager.setSaveEnabled(false);
        viewPager.setSlide(false);
        // A limit of 2 covers both pages, so neither is destroyed while the other is displayed.
        viewPager.setOffscreenPageLimit(2);
        // Removes the move-window accessibility action from the pager's node. It returns without
        // changes when host or info is null.
        ViewCompat.setAccessibilityDelegate(viewPager, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (host == null || info == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_MOVE_WINDOW);
            }
        });
        initFirstGuide();
        View privacyRoot = View.inflate(this, R.layout.ac_drive_mode_privaty, null);
        if (privacyRoot instanceof DriveModePrivacyView) {
            privacyView = (DriveModePrivacyView) privacyRoot;
            // The first argument 1 is passed through to the privacy view as it stands, along with
            // the listener and the accept state kept across rebuilds.
            privacyView.initView(1, privacyClickListener, privacyAccepted);
            pageViews.add(privacyView);
        }
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        // Index 0 is the pager default, so only a non-zero saved index needs to be set.
        if (currentPageIndex != 0) {
            viewPager.setCurrentItem(currentPageIndex);
        }
    }

    /**
     * Inflates the intro page in a landscape or portrait layout and fills its summary text,
     * returning the root view, which initFirstGuide appends to pageViews.
     */
    public final View createFirstGuideView() {
        View firstGuideParent;
        if (VaUtils.isPhoneLandscape(this)) {
            firstGuideParent = View.inflate(this, R.layout.drive_mode_first_guide_view_land, null);
            View buttonLayout = firstGuideParent.findViewById(R.id.button_layout);
            View drivingSceneLayout = firstGuideParent.findViewById(R.id.drive_mode_guide_listview);
            // Posted so it runs after layout. Before measurement the button bar's measured height
            // would be 0, and the list would get no bottom margin.
            buttonLayout.post(() -> applyBottomMargin(drivingSceneLayout, buttonLayout));
        } else {
            firstGuideParent = View.inflate(this, R.layout.drive_mode_first_guide_view, null);
            View driveModeParent = firstGuideParent.findViewById(R.id.ll_drive_mode);
            // In portrait, both side margins equal the default column width and the top margin
            // equals the status bar height. This applies only when the parent uses margin layout
            // params.
            int driveModeHorizontalMarginValue = ColumnSystemSettingHelper.getDefaultColumnWidth(this);
            ViewGroup.LayoutParams driveModeParams = driveModeParent.getLayoutParams();
            if (driveModeParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) driveModeParams;
                marginLayoutParams.setMarginStart(driveModeHorizontalMarginValue);
                marginLayoutParams.setMarginEnd(driveModeHorizontalMarginValue);
                marginLayoutParams.topMargin = ScreenSizeUtil.getStatusBarHeight(this);
                driveModeParent.setLayoutParams(marginLayoutParams);
            }
        }
        TextView driveModeDescription = firstGuideParent.findViewById(R.id.guide_first_summary);
        String titleString = getResources().getString(R.string.drivemode_guide_first_title_V10);
        String enterKey = getResources().getString(R.string.enter_drive_mode_chinese);
        String exitKey = getResources().getString(R.string.exit_drive_mode_chinese);
        // The title resource is used as a format string: the enter phrase fills its first
        // placeholder and the exit phrase its second. Locale.ROOT keeps the formatting independent
        // of the device locale.
        String enterDesc = String.format(Locale.ROOT, titleString, enterKey, exitKey);
        driveModeDescription.setText(enterDesc);
        return firstGuideParent;
    }

    /**
     * 设置内容视图的底部边距与按钮栏的高度相同
     *
     * @param view the content
     * @param buttonLayout button layout
     */
    public static void applyBottomMargin(View view, View buttonLayout) {
        // Layout params without margins are left untouched. Otherwise the bottom margin becomes
        // the button bar's measured height, for example 168 px of bar gives a 168 px margin, so
        // the content ends where the bar begins.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.bottomMargin = buttonLayout.getMeasuredHeight();
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public final void initFirstGuide() {
        // The intro page is always appended first, so it sits at index 0 before initView appends
        // the privacy page.
        View guideFirstLayout = createFirstGuideView();
        pageViews.add(guideFirstLayout);
        exitTextView = guideFirstLayout.findViewById(R.id.tv_exit);
        SuperFontSizeUtil.scaleTextSizeFromRes(exitTextView, R.dimen.text_size_16, 2.0F);
        firstGuideNextLayout = guideFirstLayout.findViewById(R.id.ll_first_guide_next);
        int[] titleIconResID = {
            R.drawable.ic_hivoice_driving_scene_vocie,
            R.drawable.ic_hivoice_driving_scene_settings
        };
        List<String> drivingSceneTitles = Arrays.asList(
            AppConfig.getAppContext().getResources().getStringArray(R.array.drive_mode_guide_list_title));
        List<String> drivingSceneSummarise = Arrays.asList(
            AppConfig.getAppContext().getResources().getStringArray(R.array.drive_mode_guide_list_summary));
        // With fewer than two titles or summaries it returns early. The list, the next button and
        // both click listeners are then left unset, so the page shows without working buttons.
        if (drivingSceneTitles.size() < 2 || drivingSceneSummarise.size() < 2) {
            return;
        }
        // Each scene pairs an icon with a bottom-colour drawable; only the first scene uses the
        // active colour variant.
        GuideListData drivingScene1 = new GuideListData(titleIconResID[0],
            R.drawable.ic_hivoice_driving_scene_bottom_color_active, drivingSceneTitles.get(0),
                drivingSceneSummarise.get(0));
        GuideListData drivingScene2 = new GuideListData(titleIconResID[1],
            R.drawable.ic_hivoice_driving_scene_bottom_color2, drivingSceneTitles.get(1), drivingSceneSummarise.get(1));
        // Cleared before adding, so a rebuild after a configuration change does not duplicate the
        // two entries.
        guideListData.clear();
        guideListData.add(drivingScene1);
        guideListData.add(drivingScene2);
        guideListView = guideFirstLayout.findViewById(R.id.drive_mode_guide_listview);
        GuideListViewAdapter adapter = new GuideListViewAdapter(this, guideListData);
        guideListView.setAdapter(adapter);
        nextTextView = guideFirstLayout.findViewById(R.id.tv_next_one);
        SuperFontSizeUtil.scaleTextSizeFromRes(nextTextView, R.dimen.text_size_16, 2.0F);
        Intent intent = getIntent();
        // When opened from settings, the next button reads as finish and its arrow is hidden,
        // matching onClick, which simply finishes in that case.
        if (intent != null && SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "drivemode_user_guide_from_setting",
                false)) {
            nextTextView.setText(R.string.drivemode_guide_finish);
            guideFirstLayout.findViewById(R.id.iv_next).setVisibility(View.GONE);
        }
        ActivityUtil.applyRingDeviceFitToView(guideFirstLayout.findViewById(R.id.button_layout));
        // The insets listener is attached to the whole intro page, and the ring-device fit is
        // applied to its button bar.
        ActivityUtil.applyInsetsListener(guideFirstLayout, this);
        firstGuideNextLayout.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    /**
     * Callbacks from the privacy page. Accept only logs, back returns to the intro page, and start
     * hands off the device and then runs the enrollment checks.
     */
    public DriveModePrivacyView.OnPrivacyViewClickListener privacyClickListener = new
            DriveModePrivacyView.OnPrivacyViewClickListener() {
        @Override
        public void onAcceptClick() {
            VaLog.info(TAG, "onAcceptClick");
        }

        @Override
        public void onBackClick() {
            // Reapplies the status-bar and full-screen settings before going back to page 0.
            completeGuide();
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }

        @Override
        public void onStartUsedClick() {
            // Bluetooth is handled first, because checkVoiceEnrollment can finish the activity.
            connectBluetoothDevice();
            checkVoiceEnrollment();
        }
    };

    public final void updateFullScreenStatus() {
        // Full-screen is set only when the device is both landscape and in a phone screen layout.
        // In every other case the flag is cleared and the decor view is made visible.
        boolean isLargeScreenPhone = IaUtils.isPhoneScreenLayout();
        if (IaUtils.isLandscape() && isLargeScreenPhone) {
            VaLog.info(TAG, "setFullScreenStatus:guideStatusFirst");
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            VaLog.info(TAG, "setFullScreenStatus:guideStatusFirst");
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    public void connectBluetoothDevice() {
        // Here a missing type defaults to "bluetooth", while other readers default it to "voice".
        // An intent with an address but no type therefore counts as Bluetooth.
        String type = SecureIntentUtil.safeGetStringExtra(getIntent(), "type", "bluetooth");
        String address = SecureIntentUtil.safeGetStringExtra(getIntent(), "deviceAddress", "");
        // The address is passed on only when it is non-empty and the type passes
        // isBluetoothOrBracketType. An empty address skips the call whatever the type is.
        if (!TextUtils.isEmpty(address) && DriveModeInfo.isBluetoothOrBracketType(type)) {
            DriveModeBtManager.getInstance().agreePrivacyAddr(address);
        }
    }

    /**
     * Decides what follows privacy acceptance. Without sound-trigger support, drive mode starts at
     * once; an unenrolled user goes to training; an enrolled user with the trigger on starts drive
     * mode; an enrolled user with the trigger off gets the enable dialog.
     */
    public void checkVoiceEnrollment() {
        if (!WakeupConfig.withSoundTrigger2(this)) {
            VaLog.i(TAG, " not support sound trigger : ");
            startDriveMode();
            return;
        }
        boolean isEnrolled = WakeupUtils.isWakeUpEnrolled();
        VaLog.d(TAG, " checkEnrollVoice isEnrolled : {}", isEnrolled);
        if (!isEnrolled) {
            startTrainingActivity();
            return;
        }
        // The trigger counts as on only when the stored value is exactly 1. A missing key reads as
        // 0, which is off.
        boolean isTriggerOn = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) == 1;
        VaLog.d(TAG, " checkEnrollVoice isTriggerOn : {}", isTriggerOn);
        if (isTriggerOn) {
            startDriveMode();
        } else {
            showEnrollVoiceDialog();
        }
    }

    /**
     * Applies the immersive status bar and then recomputes the full-screen flag. It runs in
     * onCreate and whenever the pager changes page through a button.
     */
    public final void completeGuide() {
        DriveModeUtil.applyImmersiveStatusBar(this);
        updateFullScreenStatus();
    }

    /**
     * The positive button stores the trigger flag, starts recognition if the service proxy is
     * connected, and then starts drive mode. The negative button finishes the guide.
     */
    public final void showEnrollVoiceDialog() {
        if (enrollVoiceDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.drivemode_guide_enroll_voice_dialog_title);
            builder.setMessage(R.string.drivemode_guide_enroll_voice_dialog_congent);
            builder.setPositiveButton(R.string.drivemode_guide_triggertn_dialog_enter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OtherOperationReport.reportStateChange("3", "1", "2");
                            DriveModeGuideActivity.this.enableSoundTrigger();
                            DriveModeGuideActivity.this.enableRecognizeState();
                            dialog.dismiss();
                            DriveModeGuideActivity.this.startDriveMode();
                        }
                    });
            builder.setNegativeButton(R.string.drivemode_guide_enroll_voice_dialog_exit,
                    new MyOnClickListener("wakeup"));
            enrollVoiceDialog = builder.create();
            // Touches outside the dialog do not close it, so the user has to pick a button.
            enrollVoiceDialog.setCanceledOnTouchOutside(false);
        }
        // Showing is skipped while the activity is finishing, but the built dialog is still kept
        // for reuse.
        if (!isFinishing()) {
            enrollVoiceDialog.show();
        }
    }

    /**
     * Voiceprint prompt reached from startDriveMode. Its positive button turns on voiceprint mode
     * in the service, then calls startDriveMode again.
     */
    public final void showVprDialog() {
        if (vprDialog == null) {
            AlertDialog.Builder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.drivemode_guide_vpr_dialog_title);
            builder.setMessage(R.string.drivemode_guide_vpr_dialog_congent);
            builder.setPositiveButton(R.string.drivemode_guide_triggertn_dialog_enter,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The status change, engine init, switch update and report all happen only
                        // while the proxy is connected. With no proxy the dialog just closes and
                        // startDriveMode runs.
                        if (enrollService != null) {
                            enrollService.setVprStatus(true);
                            enrollService.initEnrollEngine("", "", getPackageName());
                            VaLog.info(TAG, "showVprOnDialog: enrollService = {}", enrollService);
                            AppManager.BaseStorage.appShareKvPrimary.set("quick_calling_vpr_mode_switch", true);
                            OtherOperationReport.reportStateChange("3", "9", "2");
                        }
                    } catch (RemoteException e) {
                        VaLog.error(TAG, "setVprStatus RemoteException");
                    }
                    dialog.dismiss();
                    DriveModeGuideActivity.this.startDriveMode();
                }
            });
            builder.setNegativeButton(R.string.drivemode_guide_enroll_voice_dialog_exit,
                    new MyOnClickListener("enhance"));
            vprDialog = builder.create();
            vprDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing()) {
            vprDialog.show();
        }
        // The pop-up report is sent on every call, even when show was skipped because the activity
        // is finishing.
        PopUpWindowReportUtil.reportOptionResult("8", "1");
    }

    public final void startDriveMode() {
        // When the stored switch reads false, the voiceprint dialog is shown and drive mode waits
        // for it.
        if (!AppManager.BaseStorage.appShareKvPrimary.getBooleanAndSet("quick_calling_vpr_mode_switch",
                true)) {
            showVprDialog();
            return;
        }
        // Records both privacy agreements and runs the post-agreement init before drive mode
        // changes state.
        PrivacyUtil.setDrivemodePrivacyAgreed(AppConfig.getAppContext(), true);
        PrivacyUtil.setOneshotPrivacyAgreed(AppConfig.getAppContext(), true);
        VaUtils.initAfterAgreement();
        String type = SecureIntentUtil.safeGetStringExtra(getIntent(), "type", "voice");
        String address = SecureIntentUtil.safeGetStringExtra(getIntent(), "deviceAddress", "");
        // In PC cast mode only the cast-mode dialog is shown and the drive mode state is left
        // unchanged. The activity finishes in either branch.
        if (VaUtils.isPcCastModeSet()) {
            VaLog.info(TAG, "startDriveMode: in pc cast mode.");
            DriveModeUtil.showPcCastModeDialog(true);
        } else {
            DriveModeManager.getInstance().changeDriveModeStateForDevice(true, type, address);
        }
        finish();
    }

    /**
     * Opens the training screen, passing on the caller's type (default "voice") and device address
     * (default empty) under the training screen's own extra keys, then finishes the guide.
     */
    public final void startTrainingActivity() {
        // A rapid repeat tap returns without starting a second training screen.
        if (IaUtils.isRapidClick()) {
            VaLog.info(TAG, "startTrainingActivity is fast click");
            return;
        }
        final String PACKAGE_NAME = "com.huawei.vassistant";
        final String ACTION_SOUND_TRIGGER_TRAINNING = "com.huawei.vassistant.action.SOUND_TRIGGER_TRAINNING";
        final String ENTER_DRIVEMODE_TYPE = "enter_drivemode_type";
        final String ENTER_DRIVEMODE_ADDREESS = "enter_drivemode_address";
        final String START_TRAINING_FROM = "start_traning_from";
        final String REQUEST_TYPE= "request_type";
        // The intent names the target class and also sets an action and a package, all three
        // together.
        Intent intent = new Intent(this, VAOneShotTrainingActivity.class);
        intent.setAction(ACTION_SOUND_TRIGGER_TRAINNING);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(REQUEST_TYPE, 1);
        intent.putExtra(START_TRAINING_FROM, 2);
        String type = SecureIntentUtil.safeGetStringExtra(getIntent(), "type", "voice");
        String deviceAddress = SecureIntentUtil.safeGetStringExtra(getIntent(), "deviceAddress", "");
        intent.putExtra(ENTER_DRIVEMODE_TYPE, type);
        intent.putExtra(ENTER_DRIVEMODE_ADDREESS, deviceAddress);
        startActivity(intent);
        finish();
    }

    public final void enableSoundTrigger() {
        // Writes 1, the same value checkVoiceEnrollment treats as trigger-on.
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 1);
    }

    public final void enableRecognizeState() {
        try {
            // Does nothing when the service is not connected. A remote failure is logged and does
            // not stop the dialog flow that follows.
            if (enrollService != null) {
                enrollService.startRecognize();
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "startRecognize RemoteException");
        }
    }
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Both id checks run in sequence. Exit finishes the activity, and next either finishes
        // (settings launch) or moves to the privacy page at index 1.
        int id = view.getId();
        if (id == R.id.tv_exit) {
            finish();
        }
        if (id == R.id.ll_first_guide_next) {
            Intent intent = getIntent();
            if (intent != null && SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
                    "drivemode_user_guide_from_setting", false)) {
                finish();
            } else {
                completeGuide();
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }


    /**
     * 音频服务从应用上下文获取
     */
    public static class MyContextWrappernew extends ContextWrapper {
        public MyContextWrappernew(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Only the audio service is fetched from the application context. All other service
            // names fall through to the wrapped base context.
            if (Context.AUDIO_SERVICE.equals(name)) {
                return getApplicationContext().getSystemService(name);
            }
            return super.getSystemService(name);
        }
    }
}

/*
 * Hosts the smart-avatar generation flow in AvatarGenerationFragment behind three gates checked in
 * order: privacy, storage permission, then account login. onCreate caps the font scale before
 * super.onCreate, reports the start, builds the window and toolbar, and then runs the gates. A
 * failing privacy or login gate finishes the activity. If checkPermission returns false, onCreate
 * stops there, and the flow resumes only in onRequestPermissionsResult for request code 24000.
 * That callback reruns the login gate and shows the fragment using the savedInstanceState stored
 * in a field. Back presses and the toolbar navigation both open an exit confirmation. onStart and
 * onStop bracket the visible time for a page report, and onDestroy resets
 * SmartAvatarStateRecorder's state to 0.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.android.app.ActivityEx;
import com.huawei.android.content.IntentExEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackReportUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.avatar.AvatarGenerationFragment;
import com.huawei.vassistant.xiaoyiapp.avatar.SmartAvatarStateRecorder;
import com.huawei.vassistant.xiaoyiapp.util.PermissionAdapter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.WindowUtil;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class SmartAvatarActivity extends BaseActivity {
    private static final String TAG = "SmartAvatarActivityTag";

    /**
     * Passed to PermissionAdapter and matched in onRequestPermissionsResult. Results carrying any
     * other code are ignored.
     */
    private static final int INDEX_REQUEST_PERMISSION_STORAGE = 24000;

    /**
     * Set in onStart and passed to the page-end report in onStop.
     */
    public long startTime;

    /**
     * Rebuilt by createExitDialog on every back press or navigation click, so this field holds the
     * most recent instance.
     */
    public AlertDialog exitDialog;

    public AlertDialog permissionDialog;

    public HwToolbar toolbar;

    /**
     * Kept from onCreate so the permission callback can apply the same "only on a fresh start"
     * check before adding the fragment.
     */
    public Bundle savedInstanceState;

    /**
     * Every way out of this dialog ends the activity. Cancel finishes it, back-key cancellation
     * finishes it through the cancel listener, and the settings button opens the app details page
     * and then finishes. Touches outside are ignored.
     */
    private void showPermissionDialog(int stringId) {
        final View view = LayoutInflater.from(this).inflate(R.layout.save_permission, null, false);
        TextView textView = view.findViewById(R.id.permissionMessage);
        textView.setText(stringId);
        permissionDialog = new AlertDialogBuilder(this)
                .setView(view)
                .setCancelable(true)
                .setOnCancelListener(dialog -> finish())
                .setNegativeButton(R.string.alert_dialog_cancel,
                        (dialog, which) -> onPermissionCancelled(dialog, which))
                .setPositiveButton(R.string.permission_about_answer_call_configure,
                        (dialog, which) -> onPermissionConfirmed(dialog, which))
                .create();
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
    }

    /**
     * Needs toolbar to be assigned by initView first. Its navigation click shows the same exit
     * dialog as the back key.
     */
    @SuppressLint("UseSupportActionBar")
    private void setupToolbar() {
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.smart_avatar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * setupWindow must come before setContentView, because Android rejects requestWindowFeature
     * once content has been added.
     */
    private void initView() {
        VaLog.verbose(TAG, "initView");
        setupWindow();
        setContentView(R.layout.activity_lem_greeting_card);
        setTitle(R.string.smart_avatar);
        toolbar = findViewById(R.id.hw_toolbar);
        setupToolbar();
    }

    /**
     * Caps fontScale at 1.75 so large system font settings cannot overflow the layout. For
     * example, 2.0 becomes 1.75 and 1.3 is left alone. It is called before super.onCreate so views
     * inflate with the capped value.
     */
    public final void limitFontScale() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration == null) {
            return;
        }
        if (configuration.fontScale > 1.75f) {
            configuration.fontScale = 1.75f;
            getResources().updateConfiguration(configuration,
                    getResources().getDisplayMetrics());
        }
    }

    /**
     * When no account is logged in, the login screen is launched and this activity finishes, so
     * the flow must be started again after login.
     */
    public final boolean checkLogin() {
        HmsService hmsService = VoiceRouter.getService(HmsService.class);
        if (!hmsService.isLogin()) {
            AmsUtil.startActivity(this, hmsService.getStartLoginIntent());
            finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * A false result leaves onCreate without showing the fragment. Any grant arrives later through
     * onRequestPermissionsResult.
     */
    public final boolean checkPermission() {
        boolean isPermissionPass = PermissionAdapter.checkStoragePermission(
                INDEX_REQUEST_PERMISSION_STORAGE, this);
        VaLog.d(TAG, "isPermissionPass is {}", isPermissionPass);
        return isPermissionPass;
    }

    /**
     * Finishes the activity when the check fails, so callers only need to stop on false.
     */
    public final boolean checkPrivacy() {
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 39, getIntent())) {
            VaLog.d(TAG, "isPassPrivacyAndPermissions false");
            finish();
            return false;
        }
        return true;
    }

    public final void createExitDialog() {
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> onExitConfirmed(dialog, which));
        builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> dismissDialog(dialog, which));
        builder.setMessage(getResources().getString(R.string.smart_avatar_terminate));
        exitDialog = builder.create();
        exitDialog.setCanceledOnTouchOutside(false);
    }

    public void initEndIcon() {
        Drawable iconDrawable = ContextCompat.getDrawable(this, R.drawable.ic_feedback);
        iconDrawable.setTint(getResources().getColor(R.color.smart_avatar_list_color));
        ActionBarEx.setEndIcon(getActionBar(), toolbar, true, iconDrawable, this::openFeedbackPanel);
    }

    /**
     * Returns false at the first result that is not PERMISSION_GRANTED. For example, {0, -1} fails
     * on the second entry. An empty array returns true, which is why the caller also checks that
     * permissions is non-empty.
     */
    public final Boolean checkGrantResults(int[] grantResults) {
        for (int grantResult : grantResults) {
            VaLog.verbose(TAG, "grantResult: {}", grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                VaLog.warn(TAG, "permission denied");
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the activity through finishActivitySafely, which also clears pending loop requests on
     * the main handler.
     */
    public final void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finishActivitySafely(this);
    }

    public final void onPermissionCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    public final void onPermissionConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtil.jumpToAppDetailsSettings(this);
        finish();
    }

    public final void onNavigationClick(View view) {
        createExitDialog();
        exitDialog.show();
    }

    public final void openFeedbackPanel(View view) {
        VaLog.verbose(TAG, "openFeedbackPanel");
        FeedbackReportUtils.reportFeedbackEnter("2");
        IaUtils.startFeedbackDialogWithJump("", false);
    }

    /**
     * Requests the action-bar overlay feature, which must happen before any content is set. The
     * cutout mode is widened to short edges only on notched screens where the notch is not hidden
     * in settings.
     */
    public final void setupWindow() {
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        WindowManager.LayoutParams params = WindowUtil.getNotchLayoutParams();
        if (WindowUtil.isNotch(this) && !WindowUtil.isHideNotchSetting(this)) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(params);
        hideSystemUi(this);
        getWindow().setStatusBarColor(0x00010101);
        WindowUtil.setNavigationBarColor2(this, 0);
        if (getIntent() != null) {
            IntentExEx.addHwFlags(getIntent(), 8);
        }
    }

    /**
     * First removes main-handler callbacks and messages that were posted with the
     * "SmartAvatarLoopRequest" token. Any exception thrown by finish() is logged and swallowed
     * instead of crashing the caller.
     */
    public final void finishActivitySafely(Activity activity) {
        if (activity == null) {
            VaLog.warn(TAG, "finish activity activity is null");
            return;
        }
        AppExecutors.getMainHandler().removeCallbacksAndMessages("SmartAvatarLoopRequest");
        try {
            activity.finish();
        } catch (BadParcelableException e) {
            VaLog.warn(TAG, "finish activity parcelable exception");
        } catch (Exception e) {
            VaLog.warn(TAG, "finish activity exception");
        }
    }

    /**
     * Sets only LAYOUT_STABLE on the decor view, which replaces any other system UI visibility
     * flags set earlier.
     */
    public final void hideSystemUi(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity
                .getWindow()
                .getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Adds the fragment only on a fresh start. On recreation the fragment manager restores the
     * existing fragment, and replace keeps a single fragment in avatar_root_view.
     */
    public final void showAvatarFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.avatar_root_view,
                            AvatarGenerationFragment.newInstance()
                    ).commit();
        }
    }

    @Override
    public void onBackPressed() {
        createExitDialog();
        exitDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        limitFontScale();
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        CommonOperationReport.setStartType("40");
        CommonOperationReport.reportStartEvent("40");
        VaLog.d(TAG, "onCreate");
        initView();
        ActivityEx.overrideTransition(this, 1);
        // The checks short-circuit, so storage permission is only checked after privacy passes,
        // and login only after both.
        if (checkPrivacy() && checkPermission()) {
            VaLog.d(TAG, "pass permission");
            if (checkLogin()) {
                VaLog.d(TAG, "pass huawei account login");
                showAvatarFragment(savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroy() {
        VaLog.verbose(TAG, "enter onDestroy");
        SmartAvatarStateRecorder.getInstance().setState(0);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VaLog.verbose(TAG, "onRequestPermissionsResult requestCode: {}", requestCode);
        if (INDEX_REQUEST_PERMISSION_STORAGE == requestCode) {
            // Android delivers empty arrays when the permission interaction was interrupted, so
            // that case is treated like a denial.
            if (permissions.length == 0 || !checkGrantResults(grantResults)) {
                VaLog.d(TAG, "invalid permission request.");
                showPermissionDialog(R.string.voice_permission_storage_desc_app);
            } else {
                if (checkLogin()) {
                    showAvatarFragment(savedInstanceState);
                }
            }
        } else {
            VaLog.verbose(TAG, "ignore request");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        ReportUtil.reportPageEnd(8, 22, startTime);
    }
}

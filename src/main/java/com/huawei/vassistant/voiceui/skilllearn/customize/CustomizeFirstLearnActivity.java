/*
 * Shows the one-time introduction dialog before skill learning. initView sets the window and
 * layout, dismisses any existing dialog and builds a new one, both at creation and after each
 * configuration change, so the dialog layout matches the current orientation. Confirming marks
 * learning as done, restarts skill learning with this activity's intent, removes the task from
 * recents and finishes; the back key only dismisses and finishes. Creation stops early when the
 * privacy and permission checks fail.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.skilllearn.SkillLearnUtils;

import java.util.List;

public class CustomizeFirstLearnActivity extends BaseActivity {
    private static final String TAG = "CustomizeFirstLearnActivity";
    /**
     * The current dialog, or null when none is built; showFirstLearnDialog returns early while it
     * is set, so initView clears it first.
     */
    public AlertDialog alertDialog;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebuilding here swaps the dialog for one inflated for the new orientation.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        VaLog.info(TAG, "onCreate ...... ");
        super.onCreate(savedInstanceState);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            VaLog.error("CustomizeFirstLearnActivity", "not set command");
            finish();
            return;
        }
        ActivityUtil.initWindowAttributesForWindow(getWindow());
        setContentView(R.layout.va_skill_learn_first_activity);
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        showFirstLearnDialog(intent);
    }

    @Override
    public void onDestroy() {
        VaLog.info(TAG, "onDestroy");
        super.onDestroy();
        // Dismissed on destroy so a showing dialog does not outlive the activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        VaLog.info(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        VaLog.info(TAG, "onResume");
        super.onResume();
    }

    public final void showFirstLearnDialog(final Intent intent) {
        VaLog.info(TAG, "initDialog");
        if (alertDialog != null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setPositiveButton(R.string.skill_learn_first_start,
            (dialog, which) -> {
                VaLog.info(TAG, "Dialog: Positive");
                dialog.dismiss();
                alertDialog = null;
                // The flag is set first so that startSkillLearn takes the learned path instead of
                // launching this activity again.
                SkillLearnUtils.markLearned();
                SkillLearnUtils.startSkillLearn(intent);
                // Removes this task from recents before finishing, so the introduction screen is
                // not listed there.
                setExcludeFromRecents(true);
                finish();
            });

        View view = LayoutInflater.from(this)
            .inflate(R.layout.va_skill_learn_first_dialog, null);
        // On a phone layout, portrait enlarges the image in the default layout to a 220 dp square
        // and landscape inflates a separate layout; other screen layouts keep the default
        // unchanged.
        if (IaUtils.isPhoneScreenLayout()) {
            if (!IaUtils.isLandscape()) {
                ImageView imgView = view.findViewById(R.id.iv_skill_learn);
                ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                layoutParams.width = VaUtils.dp2px(this, 220.0f);
                layoutParams.height = VaUtils.dp2px(this, 220.0f);
                imgView.setLayoutParams(layoutParams);
                VaLog.info(TAG, "initDialog: phone portrait");
            } else {
                view = LayoutInflater.from(this)
                    .inflate(R.layout.va_skill_learn_first_dialog_phone_land, null);
            }
        }

        builder.setView(view);
        // Back is consumed here: returning true stops default key handling, and the activity
        // finishes along with the dialog.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alertDialog.dismiss();
                alertDialog = null;
                finish();
                return true;
            }
            return false;
        });
        alertDialog = builder.create();
        // Taps outside do not cancel, so leaving without confirming needs the back key.
        alertDialog.setCanceledOnTouchOutside(false);
        if (IaUtils.isLandscape() && alertDialog.getWindow() != null) {
            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        VaLog.info(TAG, "show Dialog");
        // Showing is skipped when the activity is already finishing; the built dialog then stays
        // in alertDialog unshown.
        if (CustomizeFirstLearnActivity.this.isFinishing()) {
            return;
        }
        alertDialog.show();
    }

    /**
     * Finds the app task whose id equals this activity's task id and sets its exclude-from-recents
     * flag; nothing changes when no task matches.
     */
    public final void setExcludeFromRecents(boolean isExcluded) {
        ActivityManager manager = getSystemService(ActivityManager.class);
        if (manager == null) {
            return;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null || tasks.size() == 0) {
            VaLog.info(TAG, "tasks null");
            return;
        }

        int currentID = this.getTaskId();
        VaLog.info(TAG, "this taskId is {}", currentID);

        for (ActivityManager.AppTask appTask : tasks) {
            if (appTask.getTaskInfo() == null) {
                VaLog.info(TAG, "task.getTaskInfo null");
                continue;
            }
            VaLog.info(TAG, "foreach id is {}",
                appTask.getTaskInfo().id);
            if (appTask.getTaskInfo().id == currentID) {
                appTask.setExcludeFromRecents(isExcluded);
                return;
            }
        }
    }
}

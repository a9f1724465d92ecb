/*
 * Shows a non-cancellable dialog listing the extra services and finishes once the dialog is closed
 * by the positive button or the back key. onCreate registers a child mode listener and shows the
 * dialog, and a child mode change refreshes the list. Toggling the user experience plan item also
 * refreshes the list, deferring through the main-thread handler while the RecyclerView is
 * computing layout. onDestroy dismisses the dialog, drops pending refresh messages and unregisters
 * the listener.
 */
package com.huawei.vassistant.voiceui.guide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceInfo;
import com.huawei.vassistant.platform.ui.guide.ExtraServiceUtil;
import com.huawei.vassistant.service.api.child.ChildListener;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.voiceui.R;

import java.util.List;

/**
 * This activity shows the extra services in a permission dialog.
 */
public class ShowExtraServiceActivity extends ToolBarBaseActivity {

    private static final int DELAY_REFRESH = 500;
    private static final int REFRESH_MESSAGE_WHAT = 1001;

    /**
     * Runs on the main looper and reacts only to REFRESH_MESSAGE_WHAT, by retrying refreshAdapter.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == REFRESH_MESSAGE_WHAT) {
                refreshAdapter();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; refreshSwitch returns early once the
     * activity is finishing.
     */
    public final ChildListener childListener = new ChildListener() {
        @Override
        public void onChildModeChange(boolean isChildMode) {
            VaLog.d("ShowExtraServiceActivity", "onChildModeChange");
            refreshSwitch();
        }
    };

    private static final String TAG = "ShowExtraServiceActivity";
    public AlertDialog permissionDialog;
    public ExtraServiceAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Builds a new adapter from ExtraServiceUtil.buildExtraServices on each call and routes the
     * user experience callback to refreshAdapter, so the location item's visibility is recomputed.
     */
    public final View createDialogView() {
        View view = LayoutInflater.from(this)
            .inflate(R.layout.privacy_permission_description_dialog, null);

        ((TextView) view.findViewById(R.id.tv_permission_tip)).setText(getString(R.string.privacy_tips));

        recyclerView = view.findViewById(R.id.recycler_view);
        List<ExtraServiceInfo> infos = ExtraServiceUtil.buildExtraServices();
        adapter = new ExtraServiceAdapter(infos);
        adapter.setOnUserExperienceCheckedListener(isChecked -> {
            onUserExperienceChecked(isChecked);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return view;
    }

    public final void onUserExperienceChecked(boolean isChecked) {
        refreshAdapter();
    }

    public final void onPositiveClick(DialogInterface dialog, int which) {
        // A null dialog is logged and the activity is left open.
        if (dialog == null) {
            VaLog.warn(TAG, "positive dialog is null");
            return;
        }
        dialog.dismiss();
        finish();
    }

    public final boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any other key returns false and is not consumed, and a back key with a null dialog is
        // logged and also not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog == null) {
                VaLog.warn(TAG, "back dialog is null");
                return false;
            }
            dialog.dismiss();
            finish();
            return true;
        }
        return false;
    }

    public final void refreshAdapter() {
        if (isFinishing()) {
            VaLog.warn(TAG, "onCheckedChanged isFinishing");
            return;
        }

        if (recyclerView == null || adapter == null) {
            return;
        }

        // RecyclerView throws if notifyDataSetChanged is called while it computes layout, so the
        // refresh is retried 500 ms later. The retry repeats these checks and may post again.
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        } else {
            handler.sendEmptyMessageDelayed(REFRESH_MESSAGE_WHAT, DELAY_REFRESH);
        }
    }

    public final void refreshSwitch() {
        VaLog.d(TAG, "onRefreshSwitch");
        if (isFinishing()) {
            VaLog.warn(TAG, "onRefreshSwitch isFinishing");
            return;
        }
        // The adapter is null until the dialog view has been built.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void showPermissionDialog() {
        AlertDialog.Builder prompt = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);

        prompt.setTitle(R.string.show_extra_service_title);
        prompt.setView(createDialogView());

        // With cancelling off and no cancel on outside touch, the dialog closes only through the
        // positive button or the key listener below.
        prompt.setCancelable(false);
        prompt.setPositiveButton(
            R.string.profile_confirm,
            (dialog, which) -> {
                onPositiveClick(dialog, which);
            }
        );
        prompt.setOnKeyListener((dialog, keyCode, event) -> {
            return onBackKey(dialog, keyCode, event);
        });
        permissionDialog = prompt.create();
        permissionDialog.setCanceledOnTouchOutside(false);
        VaLog.d(TAG, "show Permission Dialog");
        // On the startup page the window gets the not-focus flag while the dialog is shown and the
        // navigation bar is hidden, and the flag is cleared afterwards.
        if (PrivacyBaseUtil.isOnStartupPage(this)) {
            addNotFocusFlag(permissionDialog.getWindow());
            // Showing the dialog is skipped while the activity is finishing.
            if (!isFinishing()) {
                permissionDialog.show();
            }
            hideNavigationBar(permissionDialog);
            clearNotFocusFlag(permissionDialog.getWindow());
        } else {
            if (!isFinishing()) {
                permissionDialog.show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听子女模式改变
        VoiceRouter.createService(ChildService.class).registerChildListener(childListener);
        // Lets the activity show over the lock screen.
        setShowWhenLocked(true);
        showPermissionDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        // Removes any delayed refresh so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        VoiceRouter.createService(ChildService.class).unregisterChildListener(childListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceRouter.createService(ChildService.class).refreshChild();
    }
}

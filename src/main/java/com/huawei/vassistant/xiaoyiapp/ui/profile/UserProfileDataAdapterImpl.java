/*
 * Supplies the two entries of the user profile list and gates their clicks: a logged-out account
 * gets a login dialog, and a disabled memory setting gets a memory dialog. Otherwise the click
 * opens the matching screen and reports it. The memory flag comes from the first device returned
 * by the memory service query, run at construction and on each `ON_RESUME`; clicks see false until
 * that callback sets it. The account header (name and avatar) is refreshed through
 * `postAccountUpdate`, from `setAccountLayout` and from the account listener. `ON_CREATE`
 * registers the account and network listeners, and `ON_DESTROY` dismisses any dialog and
 * unregisters both.
 */
package com.huawei.vassistant.xiaoyiapp.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.service.api.memory.MemoryManagerService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.MemoryDeviceManagementActivity;
import com.huawei.vassistant.xiaoyiapp.util.ExitReceiver;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * user profile data adapter
 */
public class UserProfileDataAdapterImpl extends ExitReceiver implements ProfileDataAdapter {
    private static final String TAG = "UserProfileDataAdapter";

    private static final String RESOURCE_KEY = "resource_key";

    private static final String XIAOYI_NOTES_KEY = "xiaoyi_notes_key";

    /**
     * Change and refresh both redraw the header; a login change to true is not handled here, so
     * the header updates only when a change or refresh callback arrives.
     */
    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountChange(@NonNull HmsAccountBean accountBean) {
            UserProfileDataAdapterImpl.this.postAccountUpdate(accountBean);
        }

        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean accountBean) {
            UserProfileDataAdapterImpl.this.postAccountUpdate(accountBean);
        }

        @Override
        public void onLoginChange(boolean isLogin) {
            if (!isLogin) {
                // On logout a new `HmsAccountBean` is posted in place of the old account so the
                // header is redrawn from it.
                UserProfileDataAdapterImpl.this.postAccountUpdate(new HmsAccountBean());
            }
        }
    };

    /**
     * Kept in a field so the same reference is passed to register and unregister.
     */
    public final Consumer<Boolean> networkListener = UserProfileDataAdapterImpl::onNetworkStateChange;

    /**
     * Holds the dialog last shown; each show method dismisses the previous one first.
     */
    public AlertDialog dialog;

    public View accountLayout;

    /**
     * Stays false until a device query returns at least one device.
     */
    public boolean memoryEnabled = false;

    public UserProfileDataAdapterImpl() {
        // Queries at construction; `ON_RESUME` queries again.
        checkDeviceState();
    }

    @Override
    public List<ProfileBean> getItems() {
        // A new list is built on every call, and `ProfileAdapter` calls this for each count and
        // bind.
        List<ProfileBean> items = new ArrayList<>();
        items.add(new ProfileBean(R.drawable.ic_public_notes,
            AppConfig.getAppContext().getString(R.string.profile_resource),
            RESOURCE_KEY));

        items.add(new ProfileBean(R.drawable.ic_xiaoyi_note,
            AppConfig.getAppContext().getString(R.string.profile_xiaoyi_notes),
            XIAOYI_NOTES_KEY));

        return items;
    }

    public final void checkDeviceState() {
        VaLog.debug(TAG, "checkCurrentDeviceState");
        Context context = AppConfig.getAppContext();
        boolean isLogin = InternalHmsDelegateUtil.getInstance().getLoginStatus(context);
        // When logged out, no query runs and `memoryEnabled` keeps its previous value.
        if (!isLogin) {
            VaLog.warn(TAG, "account not login");
            return;
        }
        VoiceRouter.createService(MemoryManagerService.Model.class).getAccountDeviceList(
            new MemoryManagerService.DeviceOperationCallBack() {
                @Override
                public void onQueryResult(List<MemoryDeviceBean> devices, boolean isSuccess) {
                    // `isSuccess` is not checked; a null or empty list leaves `memoryEnabled`
                    // unchanged.
                    if (devices == null) {
                        return;
                    }
                    VaLog.d(TAG, "onQueryCurrentDevice size :{}", devices.size());
                    if (devices.size() > 0) {
                        // Only the first device's setting is used, whatever the list length.
                        memoryEnabled = devices.get(0).isMemoryEnable();
                    }
                }

                @Override
                public void onModifyResult(boolean success, Optional<MemoryDeviceBean> optional) {}
            }, true);
    }

    public final void dismissDialog() {
        // The `isShowing` check avoids dismissing a dialog the user already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void goToNext(Activity activity, String key) {
        // Notes maps to report codes (2, 31) and resource maps to (2, 16); any other key is only
        // logged.
        if (TextUtils.equals(key, XIAOYI_NOTES_KEY)) {
            ProfileUtil.startNotesDisplay(activity);
            ReportUtil.reportPageClick(2,31);
        } else if (TextUtils.equals(key, RESOURCE_KEY)) {
            ProfileUtil.startProfileSettingUI(activity);
            ReportUtil.reportPageClick(2, 16);
        } else {
            VaLog.i(TAG, "goToNext invalid key:{}", key);
        }
    }

    @Override
    public void onClickItem(Activity activity, String key) {
        // Rapid repeated taps are dropped before any dialog or navigation.
        if (IaUtils.isRapidClick()) {
            return;
        }
        // Unknown keys return here, so they never trigger a login or memory dialog.
        if (!TextUtils.equals(key, RESOURCE_KEY) && !TextUtils.equals(key, XIAOYI_NOTES_KEY)) {
            return;
        }

        // Login is checked first: a logged-out user gets the login dialog regardless of memory; a
        // logged-in user with `memoryEnabled` false gets the memory dialog.
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        if (!hmsService.isLogin()) {
            showLoginDialog(activity);
        } else if (!memoryEnabled) {
            showMemoryDialog(activity);
        } else {
            goToNext(activity, key);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        VaLog.d(TAG, "onStateChanged {}", event);
        // The event goes to `ExitReceiver` before the adapter's own handling.
        super.onStateChanged(source, event);

        if (event == Lifecycle.Event.ON_CREATE) {
            VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
            VaNetWorkUtil.registerListener(networkListener);
        }

        // Re-querying on resume lets a change made in `MemoryDeviceManagementActivity`, opened by
        // the memory dialog, take effect on return.
        if (event == Lifecycle.Event.ON_RESUME) {
            checkDeviceState();
        }

        // `ProfileActivity.setupAdapter` also sends `ON_DESTROY` by hand when replacing this
        // adapter, so a replaced adapter also dismisses its dialog and unregisters both listeners.
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismissDialog();
            VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
            VaNetWorkUtil.unregisterListener(networkListener);
        }
    }

    /**
     * Static, so it touches no adapter state; it reads the login state fresh on each call and
     * refreshes the account only when the network is connected and no one is logged in.
     */
    private static void onNetworkStateChange(Boolean isConnected) {
        VaLog.debug(TAG, "onNetWorkStateChange {}", isConnected);
        final HmsService hmsService = VoiceRouter.createService(HmsService.class);
        boolean isLogin = hmsService.isLogin();
        if (isConnected && !isLogin) {
            hmsService.refreshAccount();
        }
    }

    /**
     * Touches views, so it is called through `postAccountUpdate` on the main handler;
     * `accountLayout` is non-null there because `postAccountUpdate` checks it.
     */
    public final void refreshAccountView(HmsAccountBean accountBean) {
        TextView name = accountLayout.findViewById(R.id.name);
        ImageView head = accountLayout.findViewById(R.id.header);
        if (accountBean.isLogin()) {
            AccessibilityUtils.disableAccessibilityClick(head);
            name.setText(accountBean.getDisplayName());
            String photo = accountBean.getPhotoUriString();
            // An empty photo string falls back to the default header image instead of loading a
            // URL.
            if (TextUtils.isEmpty(photo)) {
                head.setImageResource(R.drawable.user_default_header);
            } else {
                GlideUtils.displayImageUrl(AppConfig.getAppContext(), accountBean.getPhotoUriString(1), head);
            }
        } else {
            name.setText(AppConfig.getAppContext().getString(R.string.voice_mine_login_huawei_account));
            head.setImageResource(R.drawable.user_default_header);
        }
    }

    /**
     * Any earlier dialog is closed first, so at most one dialog is tracked in `dialog`.
     */
    public final void showMemoryDialog(Activity activity) {
        dismissDialog();
        AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(activity,
            com.huawei.vassistant.voiceui.R.style.VaTheme_Dialog_Alert);
        // 记忆设备标题
        dialogBuilder.setTitle(R.string.enable_memory_title);
        // 去开启
        dialogBuilder.setPositiveButton(R.string.ai_subtitle_go_open,
            (dialogInterface, button) -> onMemoryDialogConfirm(activity, dialogInterface, button));
        // 拒绝
        dialogBuilder.setNegativeButton(com.huawei.vassistant.voiceui.R.string.voice_reject, null);
        dialogBuilder.setMessage(R.string.enable_memory_message);
        dialogBuilder.setCancelable(true);
        // `show()` returns the dialog, kept so `dismissDialog` can close it later.
        dialog = dialogBuilder.show();
    }

    /**
     * The dialog and button arguments are unused; the parameters match the button listener lambda.
     */
    public static void onMemoryDialogConfirm(Activity activity, DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MemoryDeviceManagementActivity.class);
        AmsUtil.startActivitySafely(activity, intent);
    }

    public final void showLoginDialog(Activity activity) {
        dismissDialog();
        AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(activity,
            com.huawei.vassistant.voiceui.R.style.VaTheme_Dialog_Alert);
        dialogBuilder.setTitle(R.string.voice_mine_login_huawei_account);
        dialogBuilder.setPositiveButton(R.string.account_login,
            (dialogInterface, button) -> onLoginDialogConfirm(activity, dialogInterface, button));
        dialogBuilder.setNegativeButton(com.huawei.vassistant.voiceui.R.string.voice_reject, null);
        dialogBuilder.setMessage(R.string.account_login_message);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.show();
    }

    @Override
    public void setAccountLayout(View accountLayout) {
        this.accountLayout = accountLayout;
        accountLayout.setBackgroundColor(AppConfig.getAppContext().getColor(R.color.user_bg_color));
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        HmsAccountBean accountBean = hmsService.getAccount();
        postAccountUpdate(accountBean);
        final View.OnClickListener onClickListener = UserProfileDataAdapterImpl::onAccountViewClick;
        // Click listeners are attached only if logged out at this moment; they are not removed
        // after login, and `loginIfNeeded` rechecks the login state on each tap.
        if (!accountBean.isLogin()) {
            accountLayout.findViewById(R.id.header).setOnClickListener(onClickListener);
            accountLayout.findViewById(R.id.name).setOnClickListener(onClickListener);
        }
    }

    public static void onAccountViewClick(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        // If no `Activity` is found for the view's context, the click does nothing.
        ActivityUtil.findActivity(view.getContext()).ifPresent(UserProfileDataAdapterImpl::loginIfNeeded);
    }

    public static void loginIfNeeded(Activity activity) {
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        if (!hmsService.isLogin()) {
            Intent intent = hmsService.getStartLoginIntent();
            AmsUtil.startActivitySafely(activity, intent);
        }
    }

    // 登录
    public static void onLoginDialogConfirm(Activity activity, DialogInterface dialog, int which) {
        // No login check here; the dialog that calls this is shown only when `isLogin()` was
        // false.
        AmsUtil.startActivitySafely(activity, VoiceRouter.createService(HmsService.class).getStartLoginIntent());
    }

    public final void postAccountUpdate(HmsAccountBean accountBean) {
        // Account callbacks arriving before `setAccountLayout` are ignored, as is a null bean.
        if (accountLayout == null || accountBean == null) {
            return;
        }
        // Posting runs `refreshAccountView` on the main thread, whichever thread the listener
        // callback uses.
        AppExecutors.getMainHandler().post(() -> refreshAccountView(accountBean));
    }
}

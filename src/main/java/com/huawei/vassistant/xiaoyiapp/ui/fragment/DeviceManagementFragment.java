/*
 * Shows this phone's memory switch and opens the device-management-more screen only after account
 * verification returns an idToken. On view creation it hides the switch, binds the verify-account
 * entry and the network-error banner, and on every resume asks MemoryDevicePresenter for this
 * device's data, which comes back through onUpdate. onUpdate stores the bean and reveals the
 * switch only when its udid matches this phone. Toggling the switch flips that bean in place and
 * sends it back through the presenter, after a confirmation dialog when memory is being turned
 * off, with pendingSwitchChange marking that a toggle was sent.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.preference.NetErrorPreference;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.api.memory.MemoryManagerService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.MemoryDeviceManagementMoreActivity;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.MemoryDevicePresenter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * DeviceManagementFragment
 */
public class DeviceManagementFragment extends BasePreferenceFragment implements MemoryManagerService.View {
    private static final String TAG = "DeviceManagerFragment";

    /**
     * Preference keys from fragment_device_management; each lookup can return null, so every use
     * goes through Optional or an instanceof check.
     */
    private static final String KEY_MANAGE_MORE_NEED_VERIFY = "key_manage_more_need_verify";
    private static final String KEY_CURRENT_DEVICE = "key_current_device";
    private static final String PREFERENCE_NET_ERROR = "preference_net_error";

    private static final String PREFERENCE_CATEGORY_NET_ERROR = "preferenceCategory_net_error";

    /**
     * Storage key holding 1 once the no-remind box was ticked and 0 otherwise; a missing value
     * reads as 0, so the confirmation dialog shows by default.
     */
    private static final String DISABLE_MEMORY_NO_MORE = "disable_memory_no_more";

    /**
     * Registered as a field initializer because AndroidX needs registerForActivityResult called
     * before the fragment is created; results go through the same processAccountVerifyResult path
     * that onActivityResult uses for request code 1.
     */
    private ActivityResultLauncher<Intent> verifyAccountLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), this::onVerifyAccountResult);

    /**
     * Created in onCreate, so it exists before onResume runs its first query.
     */
    private MemoryDevicePresenter presenter;
    /**
     * Held in a field so onDestroyView can unregister the same instance that
     * initNetErrorPreference registered; a new lambda would not match it.
     */
    private final Consumer<Boolean> networkConsumer = x -> onNetworkStateChanged(x);

    /**
     * Empty until initPreferences runs, and stays empty if the layout has no switch under
     * KEY_CURRENT_DEVICE.
     */
    private Optional<BaseSwitchPreference> currentDevicePreference = Optional.empty();

    /**
     * Latest bean delivered to onUpdate; while it is empty the switch handler rejects every
     * change.
     */
    private Optional<MemoryDeviceBean> currentDeviceBean = Optional.empty();

    /**
     * Set when a toggle is sent; the next failed onUpdate is then dropped and this flag cleared,
     * so the locally flipped bean is not replaced by the failed result.
     */
    private boolean pendingSwitchChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MemoryDevicePresenter(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(com.huawei.vassistant.xiaoyiapp.R.xml.fragment_device_management, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        VaLog.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        VoiceRouter.createService(HmsService.class).refreshAccount();
        initPreferences();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initNetErrorPreference so network changes stop reaching
        // preferences of a destroyed view.
        VaNetWorkUtil.unregisterListener(networkConsumer);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Re-queries on every resume so returning from another screen shows current data.
        refreshSelfData();
    }

    /**
     * Posts to the main handler so callers on any thread can change a preference's visibility.
     */
    private static void setPreferenceVisibleOnUiThread(boolean visible, Preference preference) {
        AppExecutors.getMainHandler().post(() -> setPreferenceVisible(preference, visible));
    }

    private void setNetErrorVisible(Preference preference, boolean visible) {
        Optional.ofNullable(preference).ifPresent(pre -> setPreferenceVisibleOnUiThread(visible, pre));
    }

    private void onNetworkStateChanged(Boolean connected) {
        VaLog.d(TAG, "networkConsumer {}", connected);
        Preference preferenceCategoryNetError = findPreference(PREFERENCE_CATEGORY_NET_ERROR);
        // The banner is shown when connected is false and hidden when it is true.
        setNetErrorVisible(preferenceCategoryNetError, !connected);
    }

    private void initNetErrorPreference() {
        Preference netErrorPreference = findPreference(PREFERENCE_NET_ERROR);
        // Registration and the button listener only happen when the key resolves to a
        // NetErrorPreference; otherwise the banner is never toggled.
        if (netErrorPreference instanceof NetErrorPreference) {
            VaNetWorkUtil.registerListener(networkConsumer);
            Preference preferenceCategoryNetError = findPreference(PREFERENCE_CATEGORY_NET_ERROR);
            // Sets the starting visibility from a direct query instead of waiting for the first
            // network callback.
            setNetErrorVisible(preferenceCategoryNetError, !VaNetWorkUtil.queryNetworkAvailable());
            ((NetErrorPreference) netErrorPreference).setButtonClickListener(this::onNetErrorButtonClick);
        }
    }

    private void onNetErrorButtonClick(View v) {
        ActivityUtil.jumpToWirelessSettings(getContext());
    }

    private void showNetworkUnavailableToast() {
        ToastUtil.showEmuiToastByResId(R.string.skill_network_unavailable, Toast.LENGTH_SHORT);
    }

    private void initPreferences() {
        VaLog.d(TAG, "initPreference");
        // The switch starts hidden and is revealed by bindCurrentDevice once a bean for this phone
        // arrives.
        currentDevicePreference = Optional.ofNullable((BaseSwitchPreference) findPreference(KEY_CURRENT_DEVICE));
        currentDevicePreference.ifPresent(DeviceManagementFragment::hidePreference);
        Optional.ofNullable(findPreference(KEY_MANAGE_MORE_NEED_VERIFY)).ifPresent(this::bindVerifyAccountClick);
        initNetErrorPreference();

        currentDevicePreference.ifPresent(this::bindCurrentDeviceSwitch);
    }

    /**
     * Returns true on both paths so the click is always consumed; without network only a toast
     * appears.
     */
    private boolean onVerifyAccountClick(Preference preference) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            VaLog.e(TAG, "network not Available");
            showNetworkUnavailableToast();
            return true;
        }
        // Request code 1 is the value onActivityResult checks for.
        VoiceRouter.createService(HmsService.class).startVerifyAccount(getActivity(), 1);
        ReportUtil.reportPageClick(3, 26);
        return true;
    }

    private void bindVerifyAccountClick(Object p) {
        Preference preference = (Preference) p;
        preference.setOnPreferenceClickListener(this::onVerifyAccountClick);
    }

    /**
     * Returning false leaves the switch unchanged. With no network or no bean nothing happens; if
     * memory is on and the no-remind value is 0, the dialog opens and the switch stays on,
     * following the bean only when onUpdate rebinds it. Otherwise the change is sent and true lets
     * the switch flip, e.g. memory off becomes on at once.
     */
    private boolean onCurrentDeviceSwitchChange(Preference preference, Object newValue) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            VaLog.e(TAG, "network not Available");
            showNetworkUnavailableToast();
            return false;
        }
        if (!currentDeviceBean.isPresent()) {
            return false;
        }
        // This is the state before the toggle, so only turning memory off asks for confirmation.
        boolean openEnable = currentDeviceBean.get().isMemoryEnable();
        if (openEnable && !isNoMoreRemind()) {
            showDisableMemoryDialog(currentDeviceBean);
            return false;
        }
        changeDeviceEnableState(currentDeviceBean);
        return true;
    }

    private void bindCurrentDeviceSwitch(BaseSwitchPreference preference) {
        preference.setOnPreferenceChangeListener(this::onCurrentDeviceSwitchChange);
    }

    /**
     * The Optional is handed unchanged to the confirm handler, which flips the bean only if one is
     * present.
     */
    private void showDisableMemoryDialog(Optional<MemoryDeviceBean> deviceBean) {
        AlertDialog.Builder builder = new AlertDialogBuilder(getContext(), R.style.VaTheme_Dialog_Alert);
        builder.setTitle(com.huawei.vassistant.xiaoyiapp.R.string.disable_memory_title);
        builder.setPositiveButton(com.huawei.vassistant.xiaoyiapp.R.string.dialog_receive_confirm,
                (dialog, which) -> onDisableDialogConfirm(deviceBean, dialog, which));
        builder.setNegativeButton(com.huawei.vassistant.platform.ui.R.string.alert_dialog_cancel,
                DeviceManagementFragment::onDisableDialogCancel);

        View layout = getLayoutInflater()
                .inflate(com.huawei.vassistant.xiaoyiapp.R.layout.va_quick_call_disable_dialog, null);
        builder.setView(layout);
        TextView disableMessage = layout.findViewById(com.huawei.vassistant.xiaoyiapp.R.id.reminder_text);
        disableMessage.setText(com.huawei.vassistant.xiaoyiapp.R.string.disable_memory_message);
        // The checkbox writes to storage on every change, so a tick persists even if the dialog is
        // then cancelled.
        setupNoRemindCheckbox(layout);

        builder.setCancelable(true);
        builder.show();
    }

    private void setupNoRemindCheckbox(View layout) {
        CheckBox noRemindCheckBox = layout.findViewById((com.huawei.vassistant.platform.ui.R.id.no_remind_checkbox));
        noRemindCheckBox.setOnCheckedChangeListener(DeviceManagementFragment::saveNoMoreRemindChecked);
        // The listener is attached first, so restoring a checked state writes the same value 1
        // back.
        noRemindCheckBox.setChecked(isNoMoreRemind());
    }

    private static void saveNoMoreRemindChecked(CompoundButton buttonView, boolean isChecked) {
        AppManager.BaseStorage.appShareKvPrimary.set(DISABLE_MEMORY_NO_MORE, isChecked ? 1 : 0);
    }

    private boolean isNoMoreRemind() {
        return AppManager.BaseStorage.appShareKvPrimary.getInt(DISABLE_MEMORY_NO_MORE, 0) == 1;
    }

    /**
     * The dialog and which arguments are unused; they exist only to match the click listener
     * signature.
     */
    private void onDisableDialogConfirm(Optional<MemoryDeviceBean> deviceBean, DialogInterface dialog, int which) {
        changeDeviceEnableState(deviceBean);
        ReportUtil.reportPageClick(3, 30);
    }

    private static void onDisableDialogCancel(DialogInterface dialog, int which) {
        ReportUtil.reportPageClick(3, 29);
    }

    @Override
    public void onUpdate(Optional<MemoryDeviceBean> currentDevice, boolean isSuccess) {
        if (pendingSwitchChange && !isSuccess) {
            VaLog.i(TAG, "changed switch, ignore no cloud result");
            pendingSwitchChange = false;
            return;
        }
        // A success, or a failure with no pending toggle, replaces the bean even with an empty
        // Optional; in that case refreshCurrentDevicePreference does nothing and the switch keeps
        // its last state.
        currentDeviceBean = currentDevice;
        currentDevicePreference.ifPresent(this::refreshCurrentDevicePreference);
    }

    @Override
    public void onBatchUpdate(List<MemoryDeviceBean> otherData, boolean isSuccess) {
        if (otherData == null || otherData.isEmpty()) {
            return;
        }
    }

    /**
     * Mutates the same bean object held in currentDeviceBean, so the field already holds the new
     * state if onUpdate later ignores a failed result. The flag is set even when the Optional is
     * empty.
     */
    private void changeDeviceEnableState(Optional<MemoryDeviceBean> deviceBean) {
        VaLog.d(TAG, "changeDeviceEnableState");
        deviceBean.ifPresent(MemoryDeviceBean::changeEnable);
        pendingSwitchChange = true;
        presenter.updateData(deviceBean);
    }

    private void refreshCurrentDevicePreference(BaseSwitchPreference switchPreference) {
        currentDeviceBean.ifPresent(deviceBean -> updateCurrentDevicePreference(switchPreference, deviceBean));
    }

    private void updateCurrentDevicePreference(BaseSwitchPreference switchPreference, MemoryDeviceBean deviceBean) {
        // Preference changes are made on the UI thread; runOnActivity drops them when the fragment
        // is detached or its activity is finishing.
        runOnActivity(() -> bindCurrentDevice(deviceBean, switchPreference));
    }

    /**
     * Compares the bean's udid with this phone's udid from EmuiService; on a mismatch the switch
     * stays hidden and untouched, otherwise it is shown with the device name and enabled state.
     */
    private static void bindCurrentDevice(MemoryDeviceBean deviceBean, BaseSwitchPreference currentDevicePreference1) {
        String udid = VoiceRouter
                .createService(EmuiService.class).getUdidCompatible();
        if (!TextUtils.equals(udid, deviceBean.getUdid())) {
            VaLog.e(TAG, "not current deviceInfo, ignore!");
            return;
        }
        currentDevicePreference1.setVisible(true);
        currentDevicePreference1.setTitle(deviceBean.getDeviceName());
        currentDevicePreference1.setChecked(deviceBean.isMemoryEnable());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            processAccountVerifyResult(resultCode, data);
        }
    }

    private void onVerifyAccountResult(ActivityResult activityResult) {
        processAccountVerifyResult(activityResult.getResultCode(), activityResult.getData());
    }

    /**
     * processAccountVerifyResult
     *
     * @param resultCode resultCode
     * @param data       data
     */
    public void processAccountVerifyResult(int resultCode, Intent data) {
        // Verification passes only for RESULT_OK with a non-empty idToken extra; a cancelled
        // result or a missing token both go to processAccountFailed. The token is never stored,
        // and only whether it is empty gets logged.
        VaLog.i(TAG, "processAccountVerifyResult resultCode {}", resultCode);
        if (resultCode != Activity.RESULT_OK) {
            processAccountFailed();
            return;
        }
        String idToken = SecureIntentUtil.safeGetStringExtraOrNull(data, "idToken");
        VaLog.i(TAG, "idToken is empty:{}", TextUtils.isEmpty(idToken));
        if (!TextUtils.isEmpty(idToken)) {
            processAccountPassed();
        } else {
            processAccountFailed();
        }
    }

    private void processAccountFailed() {
        VaLog.d(TAG, "processAccountFailed");
        ReportUtil.reportPageClick(3, 28);
    }

    private void processAccountPassed() {
        VaLog.d(TAG, "processAccountPassed");
        // Only a passed verification opens the more-devices screen.
        Intent intent = new Intent(getActivity(), MemoryDeviceManagementMoreActivity.class);
        AmsUtil.startActivitySafely(getActivity(), intent);
        ReportUtil.reportPageClick(3, 27);
    }

    private static void setPreferenceVisible(Preference preference, boolean visible) {
        preference.setVisible(visible);
    }

    private static void hidePreference(BaseSwitchPreference preference) {
        preference.setVisible(false);
    }

    private void runOnActivity(Runnable runnable) {
        // getActivity returns null once the fragment is detached, and the runnable is then
        // dropped.
        Optional.ofNullable(getActivity()).ifPresent(context -> DeviceManagementFragment.runIfActivityAlive(runnable, context));
    }

    private static void runIfActivityAlive(Runnable runnable, FragmentActivity context) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise.
        if (!context.isFinishing()) {
            context.runOnUiThread(runnable);
        }
    }

    private void refreshSelfData() {
        presenter.querySelfData();
    }
}

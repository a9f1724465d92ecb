/*
 * Lists other devices as memory switches and reports their state when the fragment is destroyed.
 * On each resume it asks MemoryDevicePresenter for other devices; onBatchUpdate (a list) or
 * onUpdate (one bean) replaces deviceList, and refreshDeviceList adds or rebinds one switch per
 * device on the UI thread, keyed by the SHA-256 of its udid. Flipping a switch mutates that
 * device's bean and sends it through the presenter without moving the switch. onDestroy reports
 * the device count, enabled and disabled model names and the account uid hash.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.huawei.secure.android.common.encrypt.hash.SHA;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.service.api.memory.MemoryManagerService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.MemoryDeviceManagementMoreActivity;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.MemoryDevicePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * DeviceManagementMoreFragment
 */
public class DeviceManagementMoreFragment extends BasePreferenceFragment implements MemoryManagerService.View {

    private static final String TAG = "DeviceManagerMoreFragment";

    private static final String KEY_MANAGE_MORE = "key_manage_more";

    private static final String KEY_DEVICE_LIST_CATEGORY = "key_device_list_category";

    /**
     * Assigned in initPreferences during onViewCreated; refreshDeviceList reads it, so the view
     * must exist before presenter results are handled.
     */
    private Optional<PreferenceCategory> deviceListCategory;

    private MemoryDevicePresenter presenter;

    /**
     * Replaced wholesale by each callback and can become null through onBatchUpdate;
     * refreshDeviceList, reportOnDestroy and buildDeviceNames check for that.
     */
    private List<MemoryDeviceBean> deviceList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MemoryDevicePresenter(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.fragment_device_management_more, rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        VaLog.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        initPreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.i(TAG, "onResume");
        queryOtherDevices();
    }

    private void queryOtherDevices() {
        presenter.queryOtherData();
    }

    private static boolean isMemoryEnableEqual(boolean isEnable, MemoryDeviceBean deviceBean) {
        return isEnable == deviceBean.isMemoryEnable();
    }

    private void initPreferences() {
        VaLog.d(TAG, "initPreference");
        deviceListCategory = Optional.ofNullable((PreferenceCategory) findPreference(KEY_DEVICE_LIST_CATEGORY));
        Optional.ofNullable(findPreference(KEY_MANAGE_MORE)).ifPresent(this::bindManageMoreClick);
    }

    /**
     * Returns false so the switch keeps its state; the bean is flipped in place and sent, and the
     * switch shows the new state only if a later callback rebinds it.
     */
    private boolean onDeviceSwitchChange(MemoryDeviceBean deviceBean, Preference preference, Object newValue) {
        deviceBean.changeEnable();
        VaLog.d(TAG, "change to:", deviceBean.isMemoryEnable());
        presenter.updateData(Optional.of(deviceBean));
        return false;
    }

    private boolean onManageMoreClick(Preference preference) {
        Intent intent = new Intent(getActivity(), MemoryDeviceManagementMoreActivity.class);
        AmsUtil.startActivitySafely(getActivity(), intent);
        return true;
    }

    private void bindManageMoreClick(Object p) {
        Preference preference = (Preference) p;
        preference.setOnPreferenceClickListener(this::onManageMoreClick);
    }

    private BaseSwitchPreference createDevicePreference(MemoryDeviceBean deviceBean) {
        BaseSwitchPreference switchPreference = new BaseSwitchPreference(getContext());
        // Binding here sets the hashed-udid key before the preference is added, which
        // updateDevicePreference relies on to find it again.
        bindDevicePreference(switchPreference, deviceBean);
        switchPreference.setPrimaryDecorate(0);
        switchPreference.setLayoutResource(R.layout.preference_two_line_with_switch);
        switchPreference.setOnPreferenceChangeListener(
                (p, v) -> onDeviceSwitchChange(deviceBean, p, v));
        return switchPreference;
    }

    private void updateDevicePreference(PreferenceCategory category, MemoryDeviceBean deviceBean) {
        // Switches are matched by the SHA-256 of the udid, so a repeated refresh rebinds title and
        // checked state instead of adding duplicates; switches for devices missing from a new list
        // are left in place.
        BaseSwitchPreference exists = category.findPreference(SHA.sha256Encrypt(deviceBean.getUdid()));
        if (exists == null) {
            category.addPreference(createDevicePreference(deviceBean));
            exists = category.findPreference(SHA.sha256Encrypt(deviceBean.getUdid()));
            bindDevicePreference(exists, deviceBean);
        } else {
            bindDevicePreference(exists, deviceBean);
        }
    }

    private void bindDevicePreference(BaseSwitchPreference exists, MemoryDeviceBean deviceBean) {
        // Skips quietly when either argument is null, e.g. when the lookup after adding finds
        // nothing.
        if (exists != null && deviceBean != null) {
            exists.setTitle(deviceBean.getDeviceName());
            exists.setKey(SHA.sha256Encrypt(deviceBean.getUdid()));
            exists.setChecked(deviceBean.isMemoryEnable());
            VaLog.i(TAG, "updateDeviceSwitchPreference Title:{}, isChecked:{}",
                    deviceBean.getDeviceName(), deviceBean.isMemoryEnable());
        }
    }

    private void updateAllDevices(PreferenceCategory category) {
        deviceList.forEach(deviceBean -> updateDevicePreference(category, deviceBean));
    }

    private void runOnActivity(Runnable runnable) {
        Optional.ofNullable(getActivity()).ifPresent(context -> runIfActivityAlive(runnable, context));
    }

    private static void runIfActivityAlive(Runnable runnable, FragmentActivity context) {
        if (!context.isFinishing()) {
            context.runOnUiThread(runnable);
        }
    }

    private void updateDeviceCategory(PreferenceCategory deviceListCategory1) {
        runOnActivity(() -> updateAllDevices(deviceListCategory1));
    }

    @Override
    public void onUpdate(Optional<MemoryDeviceBean> deviceBean, boolean isSuccess) {
        // Builds a new list instead of clearing, since deviceList may be the very list passed to
        // onBatchUpdate. An empty Optional leaves it empty, and refreshDeviceList then changes
        // nothing.
        deviceList = new ArrayList<>();
        deviceBean.ifPresent(this::addDevice);
        refreshDeviceList();
    }

    private void addDevice(MemoryDeviceBean memoryDeviceBean) {
        deviceList.add(memoryDeviceBean);
    }

    @Override
    public void onBatchUpdate(List<MemoryDeviceBean> deviceBeans, boolean isSuccess) {
        deviceList = deviceBeans;
        refreshDeviceList();
    }

    private void refreshDeviceList() {
        // A null or empty result returns early, so existing switches keep their last state.
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        VaLog.d(TAG, "otherDeviceList size:{}", deviceList.size());
        deviceListCategory.ifPresent(this::updateDeviceCategory);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportOnDestroy();
    }

    private void reportOnDestroy() {
        Map<String, String> map = new ArrayMap<>();
        // The count is 0 when deviceList is null.
        map.put("devCnt", String.valueOf(deviceList == null ? 0 : deviceList.size()));
        map.put("enabledDev", buildDeviceNames(true));
        map.put("disabledDev", buildDeviceNames(false));
        map.put("uid", VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        ReportUtils.reportWithMap(73555, map);

    }

    /**
     * Each entry is the model name, ",phone" and a trailing "|", e.g. enabled models A and B give
     * "A,phone|B,phone|" before the last separator is trimmed.
     */
    private static void appendDeviceName(StringBuilder builder, MemoryDeviceBean deviceBean) {
        builder.append(deviceBean.getDeviceModelName());
        builder.append(",").append("phone");
        builder.append("|");
    }

    private String buildDeviceNames(boolean isEnable) {
        StringBuilder builder = new StringBuilder();
        if (deviceList != null) {
            deviceList.stream().filter(deviceBean -> isMemoryEnableEqual(isEnable, deviceBean))
                    .forEach(deviceBean -> appendDeviceName(builder, deviceBean));
            // Removes the final "|"; with no matching device the result is an empty string.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
}

/*
 * Lets the user choose which bonded Bluetooth devices count as car devices. refreshDeviceLists
 * copies the manager's car and non-car lists into two SparseArrays under generated integer keys.
 * refreshPreferences rebuilds the two preference groups from those arrays and shows the empty row
 * only when the main switch is on and neither group gets a row. Toggling a row does not flip it
 * directly: a confirm dialog opens, and confirming updates the manager, moves the device between
 * the arrays under its key and rebuilds. The manager's refresh listener is set in onStart and
 * cleared in onStop.
 */
package com.huawei.vassistant.drivemode.ui.settings.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.util.DriveModeReportUtil;
import com.huawei.vassistant.drivemode.manager.bluetooth.DriveModeBtManager;
import com.huawei.vassistant.drivemode.ui.settings.ImageSwitchPreference;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CarBtPreferenceFragment extends BasePreferenceFragment implements
    Preference.OnPreferenceChangeListener, DriveModeBtManager.BtListRefreshListener {
    private static final String TAG = "CarBtPreferenceFragment";

    /**
     * Negative-button handler of the add dialog; it only closes the dialog and changes no list or
     * switch.
     */
    public static void dismissAddDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Positive-button handler of the add dialog. It records the device as a car device in the
     * manager, then moves it locally to carDevices under the same key and rebuilds, so the row
     * reappears checked in the car group. The report gets 1 and the device name, or an empty
     * string when the name is null.
     */
    public final void confirmAddDevice(BluetoothDevice bluetoothDevice, String preferenceKey,
        boolean isCarPage, DialogInterface dialog, int which) {
        DriveModeBtManager.getInstance().addBondCarDevice(bluetoothDevice);
        changeSwitchPreference(preferenceKey, isCarPage, bluetoothDevice);
        DriveModeReportUtil.reportBtListChangeEvent(1, BluetoothUtil.getDeviceName(bluetoothDevice) != null
                ? BluetoothUtil.getDeviceName(bluetoothDevice)
                : "");
        dialog.dismiss();
    }

    /**
     * Mirror of confirmAddDevice: isCarPage arrives as false, so the device moves from carDevices
     * to otherDevices, and the report gets 2.
     */
    public final void confirmDeleteDevice(BluetoothDevice bluetoothDevice, String preferenceKey,
        boolean isCarPage, DialogInterface dialog, int which) {
        DriveModeBtManager.getInstance().delBondCarDevice(bluetoothDevice);
        changeSwitchPreference(preferenceKey, isCarPage, bluetoothDevice);
        DriveModeReportUtil.reportBtListChangeEvent(2, BluetoothUtil.getDeviceName(bluetoothDevice) != null
                ? BluetoothUtil.getDeviceName(bluetoothDevice)
                : "");
        dialog.dismiss();
    }

    public BaseSwitchPreference autoSetSwitch = null;
    public PreferenceGroup noAutoSetGroup = null;
    public PreferenceGroup autoSetGroup = null;
    public Preference emptyPreference = null;
    public Activity activity;
    /**
     * Keyed by the ints that, as strings, are also the preference keys. A key lives in at most one
     * array; changeSwitchPreference keeps this by removing from one array before putting into the
     * other.
     */
    public SparseArray<BluetoothDevice> carDevices = new SparseArray<>();
    public SparseArray<BluetoothDevice> otherDevices = new SparseArray<>();
    /**
     * Holds -2 until onViewCreated reads the dimension; each row uses it as its icon size.
     */
    public int textMarginTop = -2;
    /**
     * Last dialog shown, kept so onDestroy can dismiss it while it is still showing; each new
     * dialog overwrites it.
     */
    public AlertDialog dialog = null;

    public final void addAutoSetGroup() {
        if (autoSetGroup != null) {
            getPreferenceScreen().addPreference(autoSetGroup);
        }
    }

    public final void addNoAutoSetGroup() {
        if (noAutoSetGroup != null) {
            getPreferenceScreen().addPreference(noAutoSetGroup);
        }
    }

    /**
     * isCarPage is the new switch value: true moves the device into carDevices, false into
     * otherDevices. The key stays the same, so the rebuilt row keeps its key.
     */
    public void changeSwitchPreference(String preferenceKey, boolean isCarPage, BluetoothDevice bluetoothDevice) {
        int parseInt = NumberUtil.parseInt(preferenceKey);
        VaLog.d(TAG, "changeSwitchPreference, isCar{} device:{}", isCarPage, bluetoothDevice);
        if (isCarPage) {
            otherDevices.remove(parseInt);
            carDevices.put(parseInt, bluetoothDevice);
        } else {
            carDevices.remove(parseInt);
            otherDevices.put(parseInt, bluetoothDevice);
        }
        refreshPreferences();
    }

    /**
     * Key, title and checked state come from the caller, and the widget layout is picked to match
     * the checked state. The fragment listens to every row, so each toggle goes through
     * onPreferenceChange.
     */
    public ImageSwitchPreference createDevicePreference(String preferenceKey, boolean isCarPage, String title) {
        VaLog.d(TAG, "create preference key:{} enable:{} title:{}", preferenceKey, isCarPage, title);
        ImageSwitchPreference imageSwitchPreference = new ImageSwitchPreference(activity);
        imageSwitchPreference.setIconSize(textMarginTop);
        imageSwitchPreference.setKey(preferenceKey);
        imageSwitchPreference.setIcon(R.drawable.ic_hivocie_bluetooth_24);
        imageSwitchPreference.setTitle(title);
        if (isCarPage) {
            imageSwitchPreference.setWidgetLayoutResource(R.layout.drivemode_bt_list_image_on);
        } else {
            imageSwitchPreference.setWidgetLayoutResource(R.layout.drivemode_bt_list_image_off);
        }
        imageSwitchPreference.setChecked(isCarPage);
        imageSwitchPreference.setOnPreferenceChangeListener(this);
        return imageSwitchPreference;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onBtListRefreshed() {
        VaLog.d(TAG, "onBtListRefreshed...");
        // Posted to the main looper so the preference changes run on the main thread, whatever
        // thread calls this listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshDeviceLists();
                refreshPreferences();
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.va_drivemode_bt_auto_enter_settings, rootKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlertDialog alertDialog = dialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returning false keeps the switch from taking the new value under the androidx Preference
     * contract. The row changes only after a confirmed dialog rebuilds the lists. Non-Boolean
     * values are ignored.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object object) {
        String key = preference.getKey();
        if (!(object instanceof Boolean)) {
            return false;
        }
        showOperationDialog(key, (boolean) object);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume()");
        // Reloads the lists from the manager on each resume, generating new keys each time.
        refreshDeviceLists();
        refreshPreferences();
    }

    @Override
    public void onStart() {
        VaLog.d(TAG, "onStart()");
        super.onStart();
        // Paired with the clearing in onStop, so the manager calls back only while the fragment is
        // started.
        DriveModeBtManager.getInstance().setRefreshListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.d(TAG, "onStop()");
        DriveModeBtManager.getInstance().setRefreshListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.activity = getActivity();
        Activity activity = this.activity;
        if (activity == null) {
            VaLog.e(TAG, "mActivity is error");
            return;
        }
        // Read once the activity is known; rows built after this use it as their icon size.
        this.textMarginTop = activity.getResources().getDimensionPixelSize(
            R.dimen.drivemode_home_card_text_margin_top);
        // Uppercasing with Locale.ROOT makes the title independent of the device locale.
        if (findPreference("drivemode_auto_set_car_bt_list") instanceof PreferenceGroup) {
            this.autoSetGroup = (PreferenceGroup) findPreference("drivemode_auto_set_car_bt_list");
            this.autoSetGroup.setTitle(AppConfig.getAppContext().getString(
                R.string.va_preference_drivemode_auto_set_bluetooth_agree_list_title).toUpperCase(Locale.ROOT));
        }
        if (findPreference("drivemode_no_auto_set_car_bt_list") instanceof PreferenceGroup) {
            this.noAutoSetGroup = (PreferenceGroup) findPreference("drivemode_no_auto_set_car_bt_list");
            this.noAutoSetGroup.setTitle(AppConfig.getAppContext().getString(
                R.string.va_preference_drivemode_auto_set_bluetooth_other_list_title).toUpperCase(Locale.ROOT));
        }
        this.emptyPreference = findPreference("drive_mode_empty");
        // Relies on the hierarchy that onCreatePreferences has already built by this point.
        initSwitch();
    }

    public void refreshDeviceLists() {
        otherDevices.clear();
        carDevices.clear();
        List carDevices = DriveModeBtManager.getInstance().getCarDevices();
        List nonCarDevices = DriveModeBtManager.getInstance().getNonCarDevices();
        // Preference keys are consecutive numbers starting from the current time
        int key = Long.valueOf(System.currentTimeMillis()).intValue();
        // Car devices take the first keys and non-car devices continue the sequence, so the two
        // arrays never share a key. For example, from a start key of 500, two car devices get 500
        // and 501 and one non-car device gets 502. intValue keeps only the low 32 bits of the
        // time, so the start can be any int, even a negative one.
        Iterator it = carDevices.iterator();
        while (it.hasNext()) {
            this.carDevices.put(key, (BluetoothDevice) it.next());
            key++;
        }
        Iterator it2 = nonCarDevices.iterator();
        while (it2.hasNext()) {
            this.otherDevices.put(key, (BluetoothDevice) it2.next());
            key++;
        }
        VaLog.d(TAG, "onBTListRefreshed preference :{}", key);
    }

    /**
     * Starts blank each time: both groups come off the screen and the empty row is hidden. The
     * switch is then set from the manager rather than from its own state. Only when it is on are
     * the groups refilled, and each is re-added only if it got at least one row. With the switch
     * off, neither group nor the empty row is shown.
     */
    public void refreshPreferences() {
        removeGroups();
        setEmptyVisible(false);
        if (autoSetSwitch != null) {
            this.autoSetSwitch.setChecked(DriveModeBtManager.isBtAutoEnterEnabled());
            if (autoSetSwitch.isChecked()) {
                boolean hasCarDevices = populateGroup(autoSetGroup, carDevices, true) > 0;
                boolean hasOtherDevices = populateGroup(noAutoSetGroup, otherDevices, false) > 0;
                if (hasCarDevices) {
                    addAutoSetGroup();
                }
                if (hasOtherDevices) {
                    addNoAutoSetGroup();
                }
                // Visible only when neither group got a row, for example when both arrays are
                // empty or every device has a null or empty name.
                setEmptyVisible(!hasCarDevices && !hasOtherDevices);
            }
        }
    }

    public final void initSwitch() {
        if (findPreference("drivemode_auto_set_car_bt") instanceof BaseSwitchPreference) {
            autoSetSwitch = (BaseSwitchPreference) findPreference("drivemode_auto_set_car_bt");
        }
        BaseSwitchPreference baseSwitchPreference = autoSetSwitch;
        if (baseSwitchPreference != null) {
            baseSwitchPreference.setPrimaryDecorate(8);
            autoSetSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
                return onSwitchChange(preference, newValue);
            });
        }
    }

    /**
     * Stores the new state in the manager and rebuilds. Returning false leaves the checked state
     * to refreshPreferences, which reads it back from the manager.
     */
    public final boolean onSwitchChange(Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            DriveModeBtManager.setAutoEnterSwitch((boolean) ((Boolean) newValue));
            refreshDeviceLists();
            refreshPreferences();
        }
        return false;
    }

    public final void removeGroups() {
        if (autoSetGroup != null) {
            getPreferenceScreen().removePreference(autoSetGroup);
        }
        if (noAutoSetGroup != null) {
            getPreferenceScreen().removePreference(noAutoSetGroup);
        }
    }

    public final void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyPreference.setVisible(true);
        } else {
            emptyPreference.setVisible(false);
        }
    }

    /**
     * isChecked is the value the row would switch to. False means unchecking a car device, so the
     * device is looked up in carDevices and the delete dialog opens. True looks in otherDevices
     * and opens the add dialog. No dialog opens when the key is not in the expected array or does
     * not parse as an int.
     */
    public final void showOperationDialog(String preferenceKey, boolean isChecked) {
        VaLog.d(TAG, "showBtOperationDialog");
        try {
            int parseInt = Integer.parseInt(preferenceKey);
            BluetoothDevice bluetoothDevice = null;
            if (!isChecked) {
                bluetoothDevice = carDevices.get(parseInt);
                if (bluetoothDevice == null) {
                    return;
                }
                showDeleteDialog(preferenceKey, isChecked, bluetoothDevice);
            } else {
                bluetoothDevice = otherDevices.get(parseInt);
                if (bluetoothDevice == null) {
                    return;
                }
                showAddDialog(preferenceKey, isChecked, bluetoothDevice);
            }
        } catch (NumberFormatException e) {
            VaLog.d(TAG, "NumberFormatException, preferenceKey is {}", preferenceKey);
        }
    }

    public final int populateGroup(PreferenceGroup preferenceGroup, SparseArray<BluetoothDevice> sparseArray,
        boolean isCarPage) {
        // An empty array clears the group's old rows and returns 0, so the caller leaves that
        // group off the screen.
        if (sparseArray.size() <= 0) {
            if (preferenceGroup != null) {
                preferenceGroup.removeAll();
            }
            return 0;
        } else if (preferenceGroup == null) {
            VaLog.d(TAG, "getPreferenceScreen null ");
            return 0;
        } else {
            preferenceGroup.removeAll();
            int size = sparseArray.size();
            int addedCount = 0;
            ImageSwitchPreference preference = null;
            // Skips rows whose device is null or has an empty name, so the count returned can be
            // smaller than the array size.
            for (int index = 0; index < size; index++) {
                int keyAt = sparseArray.keyAt(index);
                BluetoothDevice bluetoothDevice = sparseArray.get(keyAt);
                if (bluetoothDevice != null && !TextUtils.isEmpty(BluetoothUtil.getDeviceName(bluetoothDevice))) {
                    preference = createDevicePreference("" + keyAt, isCarPage, BluetoothUtil.getDeviceName(bluetoothDevice));
                    preference.setLayoutResource(R.layout.preference_two_line_with_image_switch);
                    if (index == size - 1) {
                        preference.setPrimaryDecorate(8);
                    } else {
                        preference.setPrimaryDecorate(0);
                    }
                    preferenceGroup.addPreference(preference);
                    addedCount++;
                }
            }
            // The index check marks the row at the array's last index, but that entry may have
            // been skipped; setting the last added row again covers that case. For example, with
            // three entries where the third has no name, the second row gets 0 in the loop and
            // then 8 here.
            if (!(addedCount == 0 || preference == null)) {
                preference.setPrimaryDecorate(8);
            }
            return addedCount;
        }
    }

    /**
     * isCarPage is the true switch value from showOperationDialog and is passed unchanged to
     * confirmAddDevice. The device name fills the message format under Locale.ROOT, and touching
     * outside the dialog does not close it.
     */
    public final void showAddDialog(String preferenceKey, boolean isCarPage, BluetoothDevice bluetoothDevice) {
        DialogInterface.OnClickListener addListener = (dialog, which) -> {
            confirmAddDevice(bluetoothDevice, preferenceKey, isCarPage, dialog, which);
        };
        DialogInterface.OnClickListener onClickListener = (dialog, which) ->
            dismissAddDialog(dialog, which);
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.drivemode_add_car_bt_opration);
        builder.setMessage(String.format(Locale.ROOT,
            AppConfig.getAppContext().getString(R.string.drivemode_add_car_bt_opration_content),
                BluetoothUtil.getDeviceName(bluetoothDevice)));
        builder.setPositiveButton(R.string.drivemode_add_car_bt_opration_confirm, addListener);
        builder.setNegativeButton(R.string.drivemode_guide_frame_negative, onClickListener);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Built like showAddDialog with the delete texts; here isCarPage is false and goes on to
     * confirmDeleteDevice.
     */
    public final void showDeleteDialog(String preferenceKey, boolean isCarPage, BluetoothDevice bluetoothDevice) {
        DialogInterface.OnClickListener deleteListener = (dialog, which) -> {
            confirmDeleteDevice(bluetoothDevice, preferenceKey, isCarPage, dialog, which);
        };
        DialogInterface.OnClickListener onClickListener = (dialog, which) ->
            dismissDeleteDialog(dialog, which);
        AlertDialog.Builder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.drivemode_del_car_bt_opration);
        builder.setMessage(String.format(Locale.ROOT,
            AppConfig.getAppContext().getString(R.string.drivemode_del_car_bt_opration_content),
                BluetoothUtil.getDeviceName(bluetoothDevice)));
        builder.setPositiveButton(R.string.drivemode_del_car_bt_opration_confirm, deleteListener);
        builder.setNegativeButton(R.string.drivemode_guide_frame_negative, onClickListener);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

/*
 * Carries the drive-mode Bluetooth address lists across a clone. queryBluetoothDevices exports the
 * two stored values from the "drive_mode" preferences as a two-row cursor. addBluetoothDevices
 * takes incoming rows one at a time and stages each value under a "clone_" key, leaving the live
 * lists untouched. updateCloneBtDeviceAddress later merges the staged sets into the live lists and
 * deletes the staged keys, so merging sees data only after the rows have been added. reportEntity
 * counts each recognised row.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArraySet;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.Optional;

class DriveModeBtDevice {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(CloneProvider.CLONE_URI, "drivemode_bt_device");

    public static final String[] COLUMNS = new String[]{"dev_addr_name", "dev_addr_value"};

    public static final String TAG = CloneProvider.class.getSimpleName();

    /**
     * Shared counter for this data type; only recognised imported rows increment it.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "DriveModeBtDevice";
        }
    };

    public DriveModeBtDevice() {}

    /**
     * Each row pairs the preference key with the raw stored string, car list first and no-disturb
     * list second; the names match those addBluetoothDevices accepts.
     */
    public static Optional<Cursor> queryBluetoothDevices() {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
        matrixCursor.addRow(new String[] {
            "car_bluetooth_addr",
            CloneProviderUtil.getStringPreference("drive_mode", "car_bluetooth_addr")
        });
        matrixCursor.addRow(new String[] {
            "car_no_disturb_bluetooth_addr",
            CloneProviderUtil.getStringPreference("drive_mode", "car_no_disturb_bluetooth_addr")
        });
        return Optional.of(matrixCursor);
    }

    /**
     * A missing or empty dev_addr_name gives an empty Optional; an unknown name is logged and
     * still returns CONTENT_URI without counting.
     */
    public static Optional<Uri> addBluetoothDevices(ContentValues contentValues) {
        String asString = contentValues.getAsString("dev_addr_name");
        if (TextUtils.isEmpty(asString)) {
            VaLog.error(TAG, "addBluetoothDevices, invalid data");
            return Optional.empty();
        }
        if (asString.equals("car_bluetooth_addr")) {
            CloneProviderUtil.putStringPreference("drive_mode", "clone_car_bluetooth_addr",
                contentValues.getAsString("dev_addr_value"));
            reportEntity.successIncrement();
        } else if (asString.equals("car_no_disturb_bluetooth_addr")) {
            CloneProviderUtil.putStringPreference("drive_mode", "clone_no_disturb_bluetooth_addr",
                contentValues.getAsString("dev_addr_value"));
            reportEntity.successIncrement();
        } else {
            VaLog.debug(TAG, "unknown key name: {}", asString);
        }
        VaLog.debug(TAG, "addBluetoothDevices end");
        return Optional.of(CONTENT_URI);
    }

    public static void updateCloneBtDeviceAddress() {
        ArraySet<String> cloneNoDisturbSet = CloneProviderUtil.getDriveModeAddresses("clone_no_disturb_bluetooth_addr");
        ArraySet<String> cloneCarSet = CloneProviderUtil.getDriveModeAddresses("clone_car_bluetooth_addr");
        if (!cloneNoDisturbSet.isEmpty() || !cloneCarSet.isEmpty()) {
            // Merge the cloned addresses into the local lists; an address only stays in one of them.
            ArraySet<String> carSet = CloneProviderUtil.getDriveModeAddresses("car_bluetooth_addr");
            // Example: live car {A,B}, staged no-disturb {B} and staged car {C} give car {A,C};
            // with live no-disturb {D} the next lines give {D,B}, so an address moved between
            // lists on the source leaves the other list here.
            carSet.removeAll(cloneNoDisturbSet);
            carSet.addAll(cloneCarSet);
            CloneProviderUtil.saveDriveModeAddresses("car_bluetooth_addr", carSet);
            // Removing the staged key makes a repeated call find empty sets and change nothing.
            CloneProviderUtil.removePreference("drive_mode", "clone_car_bluetooth_addr");
            ArraySet<String> noDisturbSet = CloneProviderUtil.getDriveModeAddresses("car_no_disturb_bluetooth_addr");
            noDisturbSet.removeAll(cloneCarSet);
            noDisturbSet.addAll(cloneNoDisturbSet);
            CloneProviderUtil.saveDriveModeAddresses("car_no_disturb_bluetooth_addr", noDisturbSet);
            CloneProviderUtil.removePreference("drive_mode", "clone_no_disturb_bluetooth_addr");
            AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.set("is_data_need_update", true);
            return;
        }
        VaLog.debug(TAG, "updateCloneBtDeviceAddress data is empty");
    }

    /**
     * True only when the device supports drive mode and the switch is on; the switch counts as on
     * when it was never stored.
     */
    public static boolean isBtAutoEnterEnabled() {
        return PropertyUtil.isSupportDriveMode() &&
            AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBoolean("drive_mode_bt_auto_enter_switch",
            true);
    }
}

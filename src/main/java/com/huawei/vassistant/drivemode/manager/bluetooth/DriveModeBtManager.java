/*
 * Tracks which bonded Bluetooth devices count as car devices for drive mode and keeps persisted
 * address sets for the auto-enter white list, the no-disturb list, privacy-agreed devices and
 * addresses already seen connecting. Every change to a set writes the whole set back through
 * DriveModeSharedPrefUtil, and white-list changes are also broadcast under a permission by
 * backupAutoEnterWhiteList. Adapter-state and bond callbacks from the broadcast managers sort
 * devices between mCarDevices and mNonCarDevices and then notify the single BtListRefreshListener.
 * isAllowEnter decides whether a connecting device may enter drive mode. getInstance reloads all
 * state from storage for as long as the update flag stays set.
 */
package com.huawei.vassistant.drivemode.manager.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArraySet;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeSharedPrefUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 车机蓝牙管理器类
 */
public class DriveModeBtManager implements BtBondBroadcastManager.BondEventListener,
        BtConnectBroadcastManager.ConnectEventListener {
    private static final String TAG = "DriveModeBtManager";

    /**
     * Preference key for the auto-enter white list; it is also the extra name under which the list
     * is broadcast.
     */
    private static final String AUTO_ENTER_BLUETOOTH_ADDR = "car_bluetooth_addr";

    private static final String BT_AGREE_PRIVACY_ADDR = "car_privacy_bluetooth_addr";

    private static final String BT_CURR_DEVICE_ADDRS = "car_curr_bluetooth_addr";

    private static final String NO_DISTURB_BLUETOOTH_ADDR = "car_no_disturb_bluetooth_addr";

    /**
     * Flag in key-value storage read by loadDataIfNeeded; while it is true, or has never been
     * written, getInstance reloads everything.
     */
    private static final String DRIVE_MODE_BT_DATA_UPDATE = "is_data_need_update";

    /**
     * Read with a default of true, so auto-enter counts as on until the user turns it off.
     */
    private static final String DRIVE_MODE_BT_AUTO_ENTER_SWITCH = "drive_mode_bt_auto_enter_switch";

    private static final String DRIVE_MODE_CAR_BT_DETECT_SWITCH = "drive_mode_car_bt_detect_switch";

    private static final String DRIVE_MODE_BRACKET_DETECT_SWITCH = "drive_mode_bracket_detect_switch";

    /**
     * Action of the broadcast that carries the white list.
     */
    private static final String BROADCAST_AUTO_ENTER_WHITE_LIST = "com.huawei.vassistant.backupAutoEnterWhiteList";

    /**
     * Receivers of the white-list broadcast must hold this permission.
     */
    private static final String BTBROADCAST_PERMISSION = "com.huawei.vassistant.permission.BTBROADCAST_SERVICE";

    /**
     * One of the two type values isAllowEnter accepts; any other type is refused.
     */
    private static final String BT_TYPE = "bluetooth";

    private static final String BRACKET_TYPE = "bracket";

    /**
     * Bonded devices whose address is in mAutoEnterAddrs; mNonCarDevices holds the other bonded
     * devices, and a device is moved between the two rather than kept in both.
     */
    public ArraySet<BluetoothDevice> mCarDevices = new ArraySet<>();
    public ArraySet<BluetoothDevice> mNonCarDevices = new ArraySet<>();
    /**
     * Filled from storage in loadConfig and again when Bluetooth turns on; most methods use it
     * without a null check.
     */
    public ArraySet<String> mAutoEnterAddrs;
    public ArraySet<String> mNoDisturbAddrs;

    public BtListRefreshListener mListener;

    /**
     * Held only in memory and compared only by isCurrDriveModeDevice; loadConfig fills it from
     * DriveModeManager when it is empty.
     */
    public String mCurrDeviceAddr = null;
    /**
     * Addresses already handled in this Bluetooth session; isAllowEnter refuses any address found
     * here, so each connection is judged once until the address is removed or the set is cleared.
     */
    public ArraySet<String> mCurrDeviceAddrs = new ArraySet<>();

    /**
     * Addresses whose privacy agreement was accepted; both bond callbacks drop the address again.
     */
    public ArraySet<String> mPrivacyAddrs;

    /**
     * Both fields are set together by setCurrentAutoEnterInfo; the empty default makes
     * addCurrentAutoEnterDevice and addCurrentNoDisturbDevice do nothing until then.
     */
    public String mAutoEnterType = "";
    public String mAutoEnterDeviceAddr = "";

    /**
     * 清除缓存的当前连接的蓝牙信息
     *
     */

    public synchronized void clearCurrDeviceAddrs() {
        VaLog.debug(TAG, "removeAllmCurrBtDeviceAddrsList");
        // Storage is touched only when the set holds entries, and the stored entry is cleared by
        // name rather than by saving an empty set.
        if (!mCurrDeviceAddrs.isEmpty()) {
            mCurrDeviceAddrs.clear();
            DriveModeSharedPrefUtil.clearDriveModePrefName(BT_CURR_DEVICE_ADDRS,
                    AppConfig.getAppContext());
        }
    }

    /**
     * synchronized void removeCurrDeviceAddr
     * 删除单个当前连接的蓝牙信息
     *
     * @param deviceAddr deviceAddr
     */
    public synchronized void removeCurrDeviceAddr(String deviceAddr) {
        VaLog.debug(TAG, "removeCurrBtDeviceAddressList addr : {}",
                AnonymizeUtils.anonymizeByHalf(deviceAddr));
        // The set is saved only when the address was present, so removing an unknown address
        // writes nothing.
        if (isInCurrDeviceAddrs(deviceAddr)) {
            VaLog.debug(TAG, "remove addr");
            mCurrDeviceAddrs.remove(deviceAddr);
            DriveModeSharedPrefUtil.saveBtAddrSet(BT_CURR_DEVICE_ADDRS, mCurrDeviceAddrs);
        }
    }

    /**
     * setRefreshListener
     *
     */
    public synchronized void setRefreshListener(BtListRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 设置当前连接设备的地址
     *
     * @param deviceAddr deviceAddr
     */
    public synchronized void setCurrDeviceAddr(String deviceAddr) {
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "deviceAddr is {}", AnonymizeUtils.anonymizeByHalf(deviceAddr));
        }
        // Not persisted, unlike the other address fields.
        mCurrDeviceAddr = deviceAddr;
    }

    /**
     * 设置进入车机模式的蓝牙信息缓存
     *
     * @param type type
     * @param deviceAddr deviceAddr
     */
    public synchronized void setCurrentAutoEnterInfo(String type, String deviceAddr) {
        VaLog.debug(TAG, "setCurrentAutoEnterInfo: type={},device={}",
                type, AnonymizeUtils.anonymizeByHalf(deviceAddr));
        this.mAutoEnterType = type;
        this.mAutoEnterDeviceAddr = deviceAddr;
        // Marks the address as already handled, so a later isAllowEnter call for the same device
        // returns false.
        addCurrDeviceAddr(deviceAddr);
    }

    /**
     * 通知界面刷新列表
     *
     */
    public synchronized void notifyListRefreshed() {
        // Only one listener is kept, and setRefreshListener replaces it; when none is set, nothing
        // is notified.
        if (mListener != null) {
            mListener.onBtListRefreshed();
        }
    }

    /**
     * 添加当前进车蓝牙到免忽略名单
     *
     */
    public synchronized void addCurrentAutoEnterDevice() {
        addAutoEnterWhiteListAddr(mAutoEnterDeviceAddr);
    }

    /**
     * Adds the address to the white list, saves it, broadcasts the new list, re-sorts the bonded
     * devices and refreshes the UI. An empty address, such as the default of mAutoEnterDeviceAddr,
     * is ignored.
     */
    public final synchronized void addAutoEnterWhiteListAddr(String device) {
        if (TextUtils.isEmpty(device)) {
            VaLog.info(TAG, "addAutoEnterCarBt: address is null");
            return;
        }

        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "add autoEnterWhiteListBtAddress address : {}",
                    AnonymizeUtils.anonymizeByHalf(device));
        }

        mAutoEnterAddrs.add(device);
        DriveModeSharedPrefUtil.saveBtAddrSet(AUTO_ENTER_BLUETOOTH_ADDR, mAutoEnterAddrs);

        backupAutoEnterWhiteList();
        // Needed because the lists hold device objects: adding an address alone would not move an
        // already bonded device into mCarDevices.
        initWithBondedDevices();
        notifyListRefreshed();
    }

    /**
     * 添加已配对车机蓝牙到免忽略名单, 并从忽略名单和非车机列表中删除
     *
     * @param device device
     * @return 设备列表是否需要刷新
     */
    public synchronized boolean addBondCarDevice(BluetoothDevice device) {
        if (device == null) {
            VaLog.info(TAG, "addBondCarBt:device is null");
            return false;
        }
        // The device leaves the non-car list before joining the car list, so it appears in only
        // one of them.
        mNonCarDevices.remove(device);

        mCarDevices.add(device);

        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "addBondCarBt device{}", AnonymizeUtils.anonymizeByHalf(device.getAddress()));
        }
        mAutoEnterAddrs.add(device.getAddress());
        DriveModeSharedPrefUtil.saveBtAddrSet(AUTO_ENTER_BLUETOOTH_ADDR, mAutoEnterAddrs);

        backupAutoEnterWhiteList();

        // Removing the address from no-disturb keeps it out of both lists; the method returns true
        // whenever the device is non-null.
        delNoDisturbDevice(device);
        return true;
    }

    /**
     * 添加当前连接的蓝牙信息
     *
     * @param deviceAddr deviceAddr
     */
    public synchronized void addCurrDeviceAddr(String deviceAddr) {
        VaLog.debug(TAG, "addCurrBtDeviceAddressList addr : {}",
                AnonymizeUtils.anonymizeByHalf(deviceAddr));
        // A duplicate address leaves the set unchanged and skips the write.
        if (!isInCurrDeviceAddrs(deviceAddr)) {
            VaLog.debug(TAG, "add addr");
            mCurrDeviceAddrs.add(deviceAddr);
            DriveModeSharedPrefUtil.saveBtAddrSet(BT_CURR_DEVICE_ADDRS, mCurrDeviceAddrs);
        }
    }

    /**
     * 添加当前进车蓝牙到忽略名单
     *
     */
    public synchronized void addCurrentNoDisturbDevice() {
        addNoDisturbBlackListAddr(mAutoEnterDeviceAddr);
    }

    /**
     * Neither removes the address from the white list nor refreshes the UI; isAllowEnter checks
     * the white list first, so a white-listed address is still allowed.
     */
    public final synchronized void addNoDisturbBlackListAddr(String device) {
        if (TextUtils.isEmpty(device)) {
            VaLog.debug(TAG, "addNoDisturbBlackListCarBt: address is null");
            return;
        }

        if (VaLog.isDebug()) {
            VaLog.debug(TAG,
                    "add noDisturbBlackListBtAddress address : {}",
                    AnonymizeUtils.anonymizeByHalf(device));
        }

        if (mNoDisturbAddrs != null) {
            mNoDisturbAddrs.add(device);
            DriveModeSharedPrefUtil.saveBtAddrSet(NO_DISTURB_BLUETOOTH_ADDR, mNoDisturbAddrs);
        }
    }

    /**
     * 设置同意隐私后的车机蓝牙
     *
     * @param deviceAddr deviceAddr
     */
    public synchronized void agreePrivacyAddr(String deviceAddr) {
        if (TextUtils.isEmpty(deviceAddr)) {
            VaLog.debug(TAG, "agreePrivacyCarBt: address is null");
            return;
        }
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "add driveModePrivacyBtAddress device : {}",
                    AnonymizeUtils.anonymizeByHalf(deviceAddr));
        }

        // The agreement lasts until a bond or unbond callback for the device calls
        // delPrivacyDevice.
        mPrivacyAddrs.add(deviceAddr);
        DriveModeSharedPrefUtil.saveBtAddrSet(BT_AGREE_PRIVACY_ADDR, mPrivacyAddrs);
    }

    /**
     * backupAutoEnterWhiteList
     * 广播同步自动进车白名单
     *
     */
    public final void backupAutoEnterWhiteList() {
        VaLog.debug(TAG, "backupAutoEnterWhiteList autoEnterWhiteListBtAddress: {}",
                mAutoEnterAddrs);
        // The set is copied into an ArrayList because the extra needs that type, and the
        // permission limits delivery to receivers that hold it.
        if (mAutoEnterAddrs != null) {
            Intent syncAutoEnterWhiteListIntent = new Intent(BROADCAST_AUTO_ENTER_WHITE_LIST);
            syncAutoEnterWhiteListIntent.putStringArrayListExtra(AUTO_ENTER_BLUETOOTH_ADDR,
                    new ArrayList<>(mAutoEnterAddrs));
            AppConfig.getAppContext()
                    .sendBroadcast(syncAutoEnterWhiteListIntent, BTBROADCAST_PERMISSION);
        }
    }

    /**
     * 删除车机蓝牙
     *
     * @param device device
     * @return 设备列表是否需要刷新
     */
    public synchronized boolean delBondCarDevice(BluetoothDevice device) {
        if (device == null) {
            VaLog.info(TAG, "delBondCarBt:device is null");
            return false;
        }
        // The reverse of addBondCarDevice: the device stays bonded but moves to the non-car list,
        // and its no-disturb state is left unchanged.
        mCarDevices.remove(device);
        mAutoEnterAddrs.remove(device.getAddress());

        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "delBondCarBt device : {}", AnonymizeUtils.anonymizeByHalf(device.getAddress()));
        }
        DriveModeSharedPrefUtil
                .saveBtAddrSet(AUTO_ENTER_BLUETOOTH_ADDR, mAutoEnterAddrs);

        backupAutoEnterWhiteList();
        mNonCarDevices.add(device);
        return true;
    }

    /**
     * 解除黑名单中的车机蓝牙
     *
     * @param device device
     */
    public synchronized void delNoDisturbDevice(BluetoothDevice device) {
        if (device == null) {
            VaLog.debug(TAG, "delNoDisturbCarBt: device is null");
            return;
        }
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "del noDisturbBlackListBtAddress device : "
                    + AnonymizeUtils.anonymizeByHalf(device.getAddress()));
        }

        // The device is saved even when its address was not in the set.
        mNoDisturbAddrs.remove(device.getAddress());
        DriveModeSharedPrefUtil.saveBtAddrSet(NO_DISTURB_BLUETOOTH_ADDR, mNoDisturbAddrs);
    }

    public final synchronized void delPrivacyDevice(BluetoothDevice device) {
        if (device == null) {
            VaLog.debug(TAG, "delPrivacyCarBt: device is null");
            return;
        }

        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "del driveModePrivacyBtAddress device : {}",
                    AnonymizeUtils.anonymizeByHalf(device.getAddress()));
        }

        mPrivacyAddrs.remove(device.getAddress());
        DriveModeSharedPrefUtil.saveBtAddrSet(BT_AGREE_PRIVACY_ADDR, mPrivacyAddrs);
    }

    /**
     * getCarDevices
     * 获取车机蓝牙列表数据
     *
     * @return ArrayList BluetoothDevice
     */
    public synchronized ArrayList<BluetoothDevice> getCarDevices() {
        // Returns a copy, so callers can iterate it without holding the lock while callbacks
        // change the sets.
        return new ArrayList<>(mCarDevices);
    }

    /**
     * getNonCarDevices
     * 获取非车机蓝牙数据
     *
     * @return ArrayList BluetoothDevice
     */
    public synchronized ArrayList<BluetoothDevice> getNonCarDevices() {
        return new ArrayList<>(mNonCarDevices);
    }

    /**
     * 获取车机蓝牙检测开关状态
     *
     * @return boolean
     */
    public static synchronized boolean isCarBtDetectEnabled() {
        // Being static synchronized, it locks the class and not the instance, so it does not
        // exclude the instance methods. The switch reads as off until it is set.
        return AppManager.BaseStorage.appShareKvPrimary
                .getBoolean(DRIVE_MODE_CAR_BT_DETECT_SWITCH, false);
    }

    /**
     * 获取支架状态
     *
     */
    public static synchronized boolean isBracketDetectEnabled() {
        return AppManager.BaseStorage.appShareKvPrimary
                .getBoolean(DRIVE_MODE_BRACKET_DETECT_SWITCH, false);
    }

    /**
     * isBtAutoEnterEnabled
     * 获取自动功能开关状态
     *
     * @return 自动功能开关状态
     */
    public static synchronized boolean isBtAutoEnterEnabled() {
        return AppManager.BaseStorage.appShareKvPrimary
                .getBoolean(DRIVE_MODE_BT_AUTO_ENTER_SWITCH, true);
    }

    /**
     * 设置自动功能开关状态
     *
     * @param status 自动功能开关状态
     */
    public static synchronized void setAutoEnterSwitch(boolean status) {
        // Each change is reported before it is stored; the on and off cases differ only in the
        // last report argument.
        if (status) {
            OtherOperationReport.reportStateChange("3", "8", "2");
        } else {
            OtherOperationReport.reportStateChange("3", "8", "1");
        }
        AppManager.BaseStorage.appShareKvPrimary.set(DRIVE_MODE_BT_AUTO_ENTER_SWITCH, status);
    }

    /**
     * getAutoEnterDeviceAddr
     * 获取当前连接的设备地址
     *
     * @return current device address
     */
    public synchronized String getAutoEnterDeviceAddr() {
        return mAutoEnterDeviceAddr;
    }

    /**
     * 配对广播接收器类的蓝牙开关状态回调
     *
     * @param action 开关状态
     */
    @Override
    public synchronized void onBtActionStateChanged(int action) {
        VaLog.info(TAG, "onBtActionStateChanged state : {}", action);
        // On STATE_ON the white and no-disturb sets are reloaded, every white-listed address is
        // removed from no-disturb, and the lists are rebuilt and broadcast. Any other state
        // empties both device lists.
        if (action == BluetoothAdapter.STATE_ON) {
            mAutoEnterAddrs = DriveModeSharedPrefUtil.loadBtAddrSet(AUTO_ENTER_BLUETOOTH_ADDR);
            mNoDisturbAddrs = DriveModeSharedPrefUtil.loadBtAddrSet(NO_DISTURB_BLUETOOTH_ADDR);

            // 把已在白名单中的地址从黑名单中移除
            mNoDisturbAddrs.removeAll(mAutoEnterAddrs);
            DriveModeSharedPrefUtil.saveBtAddrSet(NO_DISTURB_BLUETOOTH_ADDR, mNoDisturbAddrs);
            initWithBondedDevices();
            backupAutoEnterWhiteList();
        } else {
            mCarDevices.clear();
            mNonCarDevices.clear();
        }
        // Runs for every state, so after a Bluetooth toggle each reconnecting device is judged
        // again by isAllowEnter.
        clearCurrDeviceAddrs();

        if (mListener != null) {
            mListener.onBtListRefreshed();
        }
    }

    /**
     * 配对广播接收器类的蓝牙配对连接回调
     *
     * @param device 设备
     */
    @Override
    public synchronized void onBtDeviceBondBonding(BluetoothDevice device) {
    }

    /**
     * 配对广播接收器类的蓝牙配对回调
     *
     * @param device 设备
     */
    @Override
    public synchronized void onBtDeviceBondBonded(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "onBtDeviceBondBonded device : {}",
                    AnonymizeUtils.anonymizeByHalf(device.getAddress()));
        }

        // Sorting uses only the white list, so a newly bonded device that was white-listed earlier
        // goes straight into the car list.
        if (isAutoEnterWhiteListAddr(device.getAddress())) {
            VaLog.debug(TAG, "addBondCarBt");
            mCarDevices.add(device);
            mNonCarDevices.remove(device);
        } else {
            VaLog.debug(TAG, "addNonCarBt");
            mCarDevices.remove(device);
            mNonCarDevices.add(device);
        }
        // Bonding drops any earlier privacy agreement, so isPrivacyAgreedDevice returns false for
        // this address until it is agreed again.
        delPrivacyDevice(device);
        if (mListener != null) {
            mListener.onBtListRefreshed();
        }
    }

    /**
     * 配对广播接收器类的蓝牙取消配对回调
     *
     * @param device 设备
     */
    @Override
    public synchronized void onBtDeviceBondNone(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "onBtDeviceBondNone device : {}", AnonymizeUtils.anonymizeByHalf(device.getAddress()));
        }
        // Unbonding drops the device from both lists and from the privacy and no-disturb sets; its
        // white-list entry stays, so bonding it again places it in mCarDevices.
        mCarDevices.remove(device);
        mNonCarDevices.remove(device);

        delPrivacyDevice(device);
        delNoDisturbDevice(device);
        if (mListener != null) {
            mListener.onBtListRefreshed();
        }
    }

    /**
     * 蓝牙列表刷新回调接口
     *
     */
    public interface BtListRefreshListener {
        /**
         * onBtListRefreshed
         * 蓝牙设备列表刷新回调
         *
         */
        void onBtListRefreshed();
    }

    /**
     * Holder idiom: INSTANCE is built the first time the holder class is used, and class
     * initialization runs the constructor once.
     */
    public static class SingletonHolder {
        public static final DriveModeBtManager INSTANCE = new DriveModeBtManager();

        public static DriveModeBtManager getInstance() {
            return INSTANCE;
        }
    }
    /**
     * Builds the full state at once, including reading bonded devices when privacy has been
     * agreed.
     */
    public DriveModeBtManager() {
        loadConfig();
    }

    /**
     * getInstance
     *
     * @return DriveModeBtManager 实例
     */
    public static DriveModeBtManager getInstance() {
        // The first call builds the instance, which already runs loadConfig; loadDataIfNeeded then
        // reloads again only if the flag is still true, as it is before the privacy agreement, so
        // before then every call reloads.
        SingletonHolder.getInstance().loadDataIfNeeded();
        return SingletonHolder.getInstance();
    }

    public final synchronized void loadConfig() {
        // The sets must be loaded before initWithBondedDevices, because the sorting reads
        // mAutoEnterAddrs.
        mAutoEnterAddrs = DriveModeSharedPrefUtil.loadBtAddrSet(AUTO_ENTER_BLUETOOTH_ADDR);
        mPrivacyAddrs = DriveModeSharedPrefUtil.loadBtAddrSet(BT_AGREE_PRIVACY_ADDR);
        mCurrDeviceAddrs = DriveModeSharedPrefUtil.loadBtAddrSet(BT_CURR_DEVICE_ADDRS);
        mNoDisturbAddrs = DriveModeSharedPrefUtil.loadBtAddrSet(NO_DISTURB_BLUETOOTH_ADDR);
        initWithBondedDevices();
        // An address already set in memory is kept and not replaced by the one from
        // DriveModeManager.
        if (TextUtils.isEmpty(mCurrDeviceAddr)) {
            mCurrDeviceAddr = DriveModeManager.getInstance().getBtAddress();
        }
        // Clearing the flag here is what stops loadDataIfNeeded from reloading on every
        // getInstance call; before the agreement the paired devices were not read, so it stays set.
        AppManager.BaseStorage.appShareKvPrimary.set(DRIVE_MODE_BT_DATA_UPDATE, !PrivacyHelper.isPrivacyAgreed());
        // Broadcasts the loaded white list on every load, even when it did not change.
        backupAutoEnterWhiteList();
    }

    /**
     * Not synchronized itself, but loadConfig is, so each reload runs under the instance lock; an
     * absent flag counts as true.
     */
    public final void loadDataIfNeeded() {
        if (AppManager.BaseStorage.appShareKvPrimary.getBoolean(DRIVE_MODE_BT_DATA_UPDATE, true)) {
            loadConfig();
        }
    }

    /**
     * 判断当前设备是否是已同意车载隐私的车机蓝牙
     *
     * @param device device
     * @return 是否是已同意车载隐私的蓝牙
     */
    public synchronized boolean isPrivacyAgreedDevice(String device) {
        if (TextUtils.isEmpty(device)) {
            VaLog.info(TAG, "isCarBtAgreePrivacy: device is null");
            return false;
        }
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "is privacy agree device : {}", AnonymizeUtils.anonymizeByHalf(device));
        }
        // Membership is by exact string, so the same address written in different letter case does
        // not match.
        if (mPrivacyAddrs.contains(device)) {
            VaLog.info(TAG, "is in privacy agree list");
            return true;
        }
        return false;
    }

    /**
     * 返回当前蓝牙设备是否是进车的蓝牙
     *
     * @param deviceAddr deviceAddr
     * @return 当前蓝牙设备是否是进车的蓝牙
     */
    public synchronized boolean isCurrDriveModeDevice(String deviceAddr) {
        if (TextUtils.isEmpty(deviceAddr)) {
            VaLog.info(TAG, "isCurrDriveModeBtDeviceAddr: device is null");
            return false;
        }
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "mCurrDriveModeBtDeviceAddr is {}",
                    AnonymizeUtils.anonymizeByHalf(mCurrDeviceAddr));
        }
        // TextUtils.equals treats null safely, so a null mCurrDeviceAddr simply gives false.
        if (TextUtils.equals(deviceAddr, mCurrDeviceAddr)) {
            VaLog.info(TAG, "isCurrDriveModeBtDeviceAddr: true");
            return true;
        }
        return false;
    }

    /**
     * 检查当前连接设备是否是当前自动进车设备
     *
     * @param deviceAddr deviceAddr
     * @return 当前连接设备是否是当前自动进车设备
     */
    public synchronized boolean isCurrentAutoEnterDevice(String deviceAddr) {
        // The empty check matters because mAutoEnterDeviceAddr defaults to an empty string, and
        // TextUtils.equals("", "") would otherwise report a match.
        if (!TextUtils.isEmpty(deviceAddr) && TextUtils.equals(deviceAddr, mAutoEnterDeviceAddr)) {
            VaLog.debug(TAG, "address is in isCurrentAutoEnterDevice");
            return true;
        }
        VaLog.debug(TAG, "address is not in isCurrentAutoEnterDevice");
        return false;
    }

    /**
     * isInCurrDeviceAddrs
     * 查看以前是否有连接过这个地址
     *
     * @param deviceAddr deviceAddr
     * @return 以前是否有连接过这个地址
     */

    public synchronized boolean isInCurrDeviceAddrs(String deviceAddr) {
        VaLog.debug(TAG, "isInmCurrBtDeviceAddrsList");
        // Shortcut only; contains on an empty set would return the same false.
        if (mCurrDeviceAddrs.isEmpty()) {
            VaLog.debug(TAG, "addr is not in mCurrBtDeviceAddrsLists");
            return false;
        }

        if (mCurrDeviceAddrs.contains(deviceAddr)) {
            VaLog.debug(TAG, "addr is in mCurrBtDeviceAddrsLists");
            return true;
        } else {
            VaLog.debug(TAG, "addr is not in mCurrBtDeviceAddrsLists");
            return false;
        }
    }

    /**
     * Rebuilds both lists from the adapter's bonded devices. Before privacy is agreed, or when a
     * SecurityException is thrown, nothing is read and the existing lists are kept, because they
     * are cleared only after a set is obtained.
     */
    public final synchronized void initWithBondedDevices() {
        VaLog.debug(TAG, "initWithBondedDevices");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> bondedDevices = null;
        try {
            if (PrivacyHelper.isPrivacyAgreed()) {
                bondedDevices = bluetoothAdapter.getBondedDevices();
            } else {
                VaLog.warn(TAG, "privacy not agreed");
            }
        } catch (SecurityException e) {
            VaLog.error(TAG, "getBondedDevices SecurityException:{}", e);
        }
        if (bondedDevices == null) {
            VaLog.warn(TAG, "bondedDevices is null.");
            return;
        }
        mCarDevices.clear();
        mNonCarDevices.clear();
        List<String> addrList = new ArrayList<>();
        for (BluetoothDevice device : bondedDevices) {
            if (device == null) {
                continue;
            }
            String addr = device.getAddress();
            // Two bonded entries with the same address are counted once, and the first one seen is
            // kept.
            if (addrList.contains(addr)) {
                continue;
            }

            addrList.add(addr);
            // Example: if the white list holds one address and three devices are bonded, that
            // device goes to mCarDevices and the other two go to mNonCarDevices.
            if (isAutoEnterWhiteListAddr(addr)) {
                mCarDevices.add(device);
            } else {
                mNonCarDevices.add(device);
            }
        }
    }
    /**
     * isAutoEnterWhiteListAddr
     *  查看是否是自动进车白名单的地址
     *
     * @param deviceAddr deviceAddr
     * @return 是否是自动进车白名单的地址
     */

    public synchronized boolean isAutoEnterWhiteListAddr(String deviceAddr) {
        if (TextUtils.isEmpty(deviceAddr)) {
            VaLog.debug(TAG, "device is null");
            return false;
        }
        VaLog.debug(TAG, "isAutoEnter device : {}", AnonymizeUtils.anonymizeByHalf(deviceAddr));

        // Exact-string lookup in the persisted white list.
        if (mAutoEnterAddrs.contains(deviceAddr)) {
            VaLog.debug(TAG, "is in auto enter white list");
            return true;
        } else {
            VaLog.debug(TAG, "is not auto enter device");
            return false;
        }
    }

    /**
     * isAllowEnter
     *
     * @param type type
     * @param device device
     * @return 是否允许进入车机模式
     */
    public synchronized boolean isAllowEnter(String type, BluetoothDevice device) {
        if (device == null) {
            VaLog.info(TAG, "isAllowEnter:false, device is null");
            return false;
        }
        VaLog.info(TAG, "isAllowEnter:type={}, device={}", type, BluetoothUtil.getDeviceDescription(device));
        // Refusing an address that is already handled keeps one ongoing connection from starting
        // drive mode twice.
        if (isInCurrDeviceAddrs(device.getAddress())) {
            VaLog.info(TAG, "isAllowEnter:false, in curr list");
            return false;
        }

        // The address is recorded before the checks; each refusal below removes it again, so only
        // the accepted paths keep it.
        addCurrDeviceAddr(device.getAddress());

        // The white list wins over everything else, including the no-disturb list.
        if (isAutoEnterWhiteListAddr(device.getAddress())) {
            VaLog.info(TAG, "isAllowEnter:true, is in white list");
            return true;
        }

        // Example: a device in no-disturb but not white-listed is added, found here, removed again
        // and refused, so its next connection is checked again.
        if (isNoDisturbDevice(device)) {
            VaLog.info(TAG, "isAllowEnter:false, is in black list");
            removeCurrDeviceAddr(device.getAddress());
            return false;
        }
        if (TextUtils.equals(type, BT_TYPE)) {
            // For the bluetooth type, both the detection switch and CarBtAwareness must agree;
            // with detection off, any device that is not white-listed is refused.
            if (isCarBtDetectEnabled() && isCarBtDevice(device)) {
                VaLog.info(TAG, "isAllowEnter:true, is car bt");
                return true;
            }
            removeCurrDeviceAddr(device.getAddress());
            VaLog.info(TAG, "isAllowEnter:false, is not car bt");
            return false;
        } else if (TextUtils.equals(type, BRACKET_TYPE)) {
            VaLog.info(TAG, "isAllowEnter:true, is bracket");
            return true;
        } else {
            VaLog.info(TAG, "isAllowEnter:false, type invalid");
            removeCurrDeviceAddr(device.getAddress());
            return false;
        }
    }

    /**
     * getAutoEnterType
     * 获取当前连接设备类型
     *
     * @return current type
     */
    public synchronized String getAutoEnterType() {
        return mAutoEnterType;
    }

    /**
     * Not synchronized; it only delegates to CarBtAwareness.isCarBluetooth.
     */
    public final boolean isCarBtDevice(BluetoothDevice device) {
        return CarBtAwareness.isCarBluetooth(device);
    }

    /**
     * canAutoEnterCarBt
     *
     * @return 是否能自动进入车机蓝牙模式
     */
    public synchronized boolean canAutoEnterCarBt() {
        // Needs the current auto-enter address in the white list and, when the SDK asks for
        // account recognition, a logged-in HmsService. The service is created only when the
        // white-list check passes.
        return isAutoEnterWhiteListAddr(mAutoEnterDeviceAddr)
                && (!AppManager.SDK.isRecognizeAccountDemand() || VoiceRouter
                .createService(HmsService.class).isLogin());
    }

    /**
     * isNoDisturbDevice
     *
     * @param device device
     * @return 是否是免打扰蓝牙
     */
    public synchronized boolean isNoDisturbDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }

        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "isNoDisturb device : {}", AnonymizeUtils.anonymizeByHalf(device.getAddress()));
        }

        // Unlike addNoDisturbBlackListAddr, this reads mNoDisturbAddrs without a null check.
        if (mNoDisturbAddrs.contains(device.getAddress())) {
            VaLog.debug(TAG, "is in no disturb black list");
            return true;
        } else {
            VaLog.debug(TAG, "is not black device");
            return false;
        }
    }
}

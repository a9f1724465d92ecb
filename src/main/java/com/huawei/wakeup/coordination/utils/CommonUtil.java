/*
 * Static helpers for a wakeup coordination module: masking identifiers in logs, checking radio and
 * network state, reading secure settings, making random numbers, formatting times, looking up XML
 * resources and decoding received advertisement bytes into DeviceData. Several methods share
 * mutable static state. getChannelStatus refreshes the Wi-Fi and Bluetooth flags and the current
 * main channel. setMainChannelTypeWhenTimerEnd and setLastMainChannelType record the last main
 * channel, which getChannelStatus falls back on when both radios are on. The third-version flag
 * gates canPressByHighScore and isBluetoothOn, and setHas2E and setIsThirdVersionOk keep it false
 * while isHas2E is true.
 */
package com.huawei.wakeup.coordination.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.XmlRes;

import com.huawei.wakeup.coordination.WakeupCoordinator;
import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.data.WakeupDataParser;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeupcoordinationsdk.R;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Common Util
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * Minimum udid length that getAnonymizationDeviceId accepts; a shorter id is logged and yields
     * an empty string.
     */
    private static final int SN_MIN_LENGTH = 8;

    private static final String VASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";

    private static final String UTC_TIME_FORMAT = "yyyyMMdd'T'HHmmssSSS'Z'";

    private static final String EMPTY_STRING = "";

    /**
     * Coordinate types for which isBluetoothOn reports Bluetooth as on without asking the adapter,
     * but only while isThirdVersionOk is true.
     */
    private static final Set<Integer> BLE_OFF_COORDINATE_LIST = new HashSet<>();

    /**
     * Only getChannelStatus writes the two radio flags, so getWifiOpenStatus and getBleOpenStatus
     * return the result of its latest call, and false before any call.
     */
    private static boolean isWifiOpen = false;

    private static boolean isBleOpen = false;

    /**
     * Set only through setBinderLinkServiceResult and read through getIsSecondVersionOk.
     */
    private static boolean isSecondVersionOk = false;

    /**
     * Written by setIsThirdVersionOk and setHas2E; whenever isHas2E is true, these setters store
     * false whatever value they are given.
     */
    private static boolean isThirdVersionOk = false;

    /**
     * Null until getChannelStatus runs; after that it holds "0", "1" or "3".
     */
    private static String currentMainChannelType;

    private static String haReport;

    /**
     * Volatile, so a value written by setLastMainChannelType on one thread is seen by
     * getChannelStatus on another; it stays null until first set, and a null input never clears
     * it.
     */
    private static volatile String lastMainChannelType;

    /**
     * Zero means parseBytesToDevice decrypts received payloads; any other value makes it take the
     * bytes after the header as plain text.
     */
    private static int isDeviceRoot = 0;

    /**
     * Changed only by setHas2E, and only on devices where DeviceUtil.isOemlcd() is true.
     */
    private static boolean isHas2E = false;

    private CommonUtil() {
    }

    /**
     * 判断是否可以按高分压制
     *
     * @param sceneInfo sceneInfo
     * @return boolean
     */
    public static boolean canPressByHighScore(SceneInfo sceneInfo) {
        // A null input and a false third-version flag both answer false, so high-score pressing is
        // never allowed before that flag is set.
        if (sceneInfo == null) {
            Logger.warn(TAG, "canPressByHighScore:: sceneInfo is null");
            return false;
        }
        if (!isThirdVersionOk) {
            Logger.warn(TAG, "canPressByHighScore:: isThirdVersionOK is false");
            return false;
        }

        // True results only when the priority is non-zero and the airlink check fails; a TV in the
        // logo state or a priority of 0 blocks pressing. Example: priority 2 on a non-TV device
        // gives true, while priority 0 gives false.
        boolean isCoorByAirlink = isCoorByAirlink(sceneInfo);
        // 值为0为负优先级设备，其他为正优先级设备
        boolean isNegativeDevice = sceneInfo.getNegativePriority() == 0;
        Logger.info(TAG, "canPressByHighScore:: isNegativeDevice = "
                + isNegativeDevice + "; isCoorByAirlink = " + isCoorByAirlink);

        // 负优先级设备和局域网设备不应该应答
        return !(isCoorByAirlink || isNegativeDevice);
    }

    /**
     * 用于log中设备id和名字的脱敏
     *
     * @param str 需要脱敏的String
     * @return 脱敏后的String
     */
    public static String fuzzy(String str) {
        // Null and empty strings are returned as they are, so a caller logging a null still sees
        // null.
        if (null == str || str.length() == 0) {
            return str;
        }

        String rstStr;

        int strLl = str.length();
        // Lengths 1 and 2 both become "**". For lengths 3 to 8 the kept tail is length/3-1 by
        // integer division: "abcde" (tail 0) becomes "a****", and "abcdef" (tail 1) becomes
        // "a****f". Longer strings keep 3 characters at each end, so "abcdefghij" becomes
        // "abc****hij".
        if (strLl <= 2) {
            rstStr = "**";
            return rstStr;
        } else if (strLl <= 8) {
            // 长度为3-8的字符串，显示第1位和末尾(长度/3-1)位，*表示中间
            rstStr = fuzzyLongString(str, 1, strLl / 3 - 1);
        } else {
            // 长度大于8的字符串，显示出头尾各3位,*表示中间
            rstStr = fuzzyLongString(str, 3, 3);
        }

        return rstStr;
    }

    /**
     * Puts one star in place of each character between the first head and the last tail
     * characters, so the output has the same length as the input.
     */
    private static String fuzzyLongString(String input, int head, int tail) {
        if (null == input || input.length() == 0) {
            return EMPTY_STRING;
        }
        int length = input.length();

        // Negative counts, or counts that leave nothing to hide, give the fixed "***" instead of
        // showing the whole input.
        if (head < 0 || tail < 0 || length <= head + tail) {
            return "***";
        }

        StringBuilder tempBuilder = new StringBuilder(input);
        StringBuilder starBuilder = new StringBuilder(16);
        // 按照实际输入字符串的长度来脱敏，否则可能出现越界异常
        for (int i = 0; i < length - head - tail; i++) {
            starBuilder.append("*");
        }
        tempBuilder.replace(head, length - tail, starBuilder.toString());

        return tempBuilder.toString();
    }

    /**
     * 脱敏deviceId
     *
     * @return String
     */
    public static String getAnonymizationDeviceId() {
        // Example: a 12-character udid yields its first 3 characters, then "**", then its last 5,
        // hiding the 4 in between; the star count stays two whatever the hidden length.
        String udid = DeviceUtil.getDeviceUdid();

        if (TextUtils.isEmpty(udid)) {
            Logger.error(TAG, "getAnonymizationDeviceId::udid is empty");
            return EMPTY_STRING;
        }

        String anonymity = EMPTY_STRING;
        if (udid.length() >= SN_MIN_LENGTH) {
            anonymity = udid.substring(0, 3)
                    + "**"
                    + udid.substring(udid.length() - 5);
        } else {
            Logger.error(TAG, "getAnonymizationDeviceId::udid is too short");
        }
        Logger.debug(TAG, "getAnonymizationDeviceId:: " + anonymity);
        return anonymity;
    }

    /**
     * getBleOpenStatus
     *
     * @return boolean
     */
    public static boolean getBleOpenStatus() {
        return isBleOpen;
    }

    /**
     * getBondedDevices
     *
     * @return Set
     */
    public static Set<BluetoothDevice> getBondedDevices() {
        // Starts as an empty set, so the caller gets an empty set rather than null when the
        // adapter call throws.
        Set<BluetoothDevice> bluetoothDeviceSet = new HashSet<>();
        try {
            // A missing Bluetooth permission surfaces as a SecurityException, and a device without
            // an adapter as a NullPointerException; both are RuntimeExceptions and are caught
            // below.
            bluetoothDeviceSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        } catch (RuntimeException e) {
            Logger.error(TAG,
                    "Need android.permission.BLUETOOTH_CONNECT permission");
        }
        return bluetoothDeviceSet;
    }

    /**
     * get Channel Status
     *
     * @param coordinateType coordinateType
     * @return String
     */
    public static String getChannelStatus(int coordinateType) {
        isWifiOpen = isWifiOn();
        isBleOpen = isBluetoothOn(coordinateType);
        Logger.info(TAG, String.format(Locale.ENGLISH, "wifiOpenStatus::%b, bleOpenStatus::%b",
                isWifiOpen, isBleOpen));
        // Both radios on gives "1", unless the last recorded main channel is "0", in which case
        // "0" is kept. Bluetooth only gives "0", Wi-Fi only gives "1", and neither gives "3". The
        // result is also stored for getCurrentMainChannelType.
        if (isWifiOpen && isBleOpen) {
            currentMainChannelType = "1";
            // 主通道类型取决于上次记录的主通道类型
            if ("0".equals(lastMainChannelType)) {
                currentMainChannelType = lastMainChannelType;
            }
        } else if (isBleOpen && !isWifiOpen) {
            currentMainChannelType = "0";
        } else if (!isBleOpen && isWifiOpen) {
            currentMainChannelType = "1";
        } else {
            currentMainChannelType = "3";
        }
        return currentMainChannelType;
    }

    /**
     * getCurrentDateTime
     *
     * @return String
     */
    public static String getCurrentDateTime() {
        // Formats in the device's default time zone and locale, unlike getUtcTime; a new formatter
        // on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * getCurrentMainChannelType
     *
     * @return String
     */
    public static String getCurrentMainChannelType() {
        return currentMainChannelType;
    }

    /**
     * 获取设备名
     *
     * @param deviceType 设备类型
     * @return 设备名
     */
    public static String getDeviceNameByDeviceType(int deviceType) {
        // Reverse lookup in the devices XML, whose values are type numbers kept as strings. The
        // type is turned into its decimal string, and the first key in document order with that
        // value is returned. An unknown type, or no context, gives "".
        String deviceName = "";
        final Map<String, String> deviceMap = getMapByResId(R.xml.devices);
        String deviceTypeString = String.valueOf(deviceType);
        // Exits early when no entry carries this value, which skips the scan.
        if (!deviceMap.containsValue(deviceTypeString)) {
            Logger.info(TAG, "Device map does not contain deviceType: " + deviceType);
            return deviceName;
        }
        for (Map.Entry<String, String> entry : deviceMap.entrySet()) {
            if (entry.getValue().equals(deviceTypeString)) {
                deviceName = entry.getKey();
                Logger.info(TAG, String.format(Locale.ENGLISH,
                        "getDeviceNameByDeviceType::deviceType = %d, deviceName = %s",
                        deviceType, deviceName));
                break;
            }
        }
        return deviceName;
    }

    public static String getHaReport() {
        return haReport;
    }

    /**
     * getIsSecondVersionOk
     *
     * @return boolean
     */
    public static boolean getIsSecondVersionOk() {
        return isSecondVersionOk;
    }

    /**
     * getLastMainChannelType
     *
     * @return String
     */
    public static String getLastMainChannelType() {
        return lastMainChannelType;
    }

    /**
     * get Local Ip Address
     *
     * @return int
     */
    public static int getLocalIpAddress() {
        // Returns 0 when there is no context, no WifiManager or no connection info, so 0 also
        // means unknown; otherwise it returns the IPv4 address as the int that WifiInfo reports.
        Optional<Context> optional = WakeupContextHolder.getInstance().getContext();
        if (!optional.isPresent()) {
            return 0;
        }
        Context context = optional.get();
        Object object = context.getSystemService(Context.WIFI_SERVICE);
        if (!(object instanceof WifiManager)) {
            return 0;
        }
        WifiManager wifiManager = (WifiManager) object;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return 0;
        }
        return wifiInfo.getIpAddress();
    }

    /**
     * get map by resId
     *
     * @param resId resId
     * @return Map
     */
    public static Map<String, String> getMapByResId(@XmlRes int resId) {
        // Without a wakeup context an empty map is returned, so callers need not check for null.
        final Context context = WakeupContextHolder.getInstance().getWakeupContext();
        if (context == null) {
            return new LinkedHashMap<>();
        }
        final Resources resources = context.getResources();
        final XmlResourceParser xmlResourceParser = resources.getXml(resId);
        if (xmlResourceParser == null) {
            return new LinkedHashMap<>();
        }
        // LinkedHashMap keeps entries in document order, which getDeviceNameByDeviceType relies on
        // to pick the first match; a repeated key overwrites the value but keeps its first
        // position.
        final LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        try {
            String key = null;
            String value = null;
            // Pull loop: an "entry" start tag records its "key" attribute, and text read while a
            // key is pending becomes the value, with the last text event winning. The entry's end
            // tag stores the pair only when both are present, then clears them, so text outside
            // entries is ignored.
            int eventType = xmlResourceParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (TextUtils.equals(xmlResourceParser.getName(), "entry")) {
                            key = xmlResourceParser.getAttributeValue(null, "key");
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (key != null) {
                            value = xmlResourceParser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals(xmlResourceParser.getName(), "entry")) {
                            if (key != null && value != null) {
                                linkedHashMap.put(key, value);
                            }
                            key = null;
                            value = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlResourceParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse or read error, the pairs stored before the failure are still returned.
            Logger.error(TAG, "exception occur while getMapByResId");
        } finally {
            // The parser is closed in every case, including after an exception.
            xmlResourceParser.close();
        }
        return linkedHashMap;
    }

    /**
     * getRandomNumber
     *
     * @param length length
     * @return int
     */
    public static int getRandomNumber(int length) {
        // Builds the number one digit at a time, each digit uniform in 0-9. Digits 0, 4, 2 give
        // 42, so leading zeros shorten the result, and a zero or negative length returns 0.
        final Random random = new SecureRandom();
        int number = 0;
        for (int i = 0; i < length; i++) {
            number = number * 10 + random.nextInt(10);
        }
        return number;
    }

    /**
     * getSecureRandomNumber
     *
     * @return int
     */
    public static int getSecureRandomNumber() {
        // The result lies between 0 and Integer.MAX_VALUE - 1; if the SHA1PRNG algorithm is not
        // available, the error is logged and 0 is returned.
        final int max = Integer.MAX_VALUE;
        int number = 0;
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            number = secureRandom.nextInt(max);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "NoSuchAlgorithmException in getSecureRandomNumber");
        }
        return number;
    }

    /**
     * Secure.getInt
     *
     * @param context      context
     * @param key          key
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getSettingsValueFromSecure(Context context, String key, int defaultValue) {
        // A null context or empty key short-circuits to defaultValue; otherwise
        // Settings.Secure.getInt returns defaultValue when the setting is missing or is not an
        // integer.
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "getSettingsValueFromSecure: context is null or key is empty");
            return defaultValue;
        }
        return Settings.Secure.getInt(context.getContentResolver(), key, defaultValue);
    }

    /**
     * Secure.getString
     *
     * @param context      context
     * @param key          key
     * @param defaultValue defaultValue
     * @return String
     */
    public static String getStringFromSecure(Context context, String key, String defaultValue) {
        // A null context or empty key returns defaultValue; otherwise the setting's stored string
        // is returned.
        if (context == null || TextUtils.isEmpty(key)) {
            Logger.error(TAG, "getSettingsValueFromSecure: context is null or key is empty");
            return defaultValue;
        }
        return Settings.Secure.getString(context.getContentResolver(), key);
    }

    /**
     * transfer nowTime to UTC
     *
     * @param nowTime Unix timestamp
     * @return String
     */
    public static String getUtcTime(long nowTime) {
        // Gives a compact form: four-digit year, month, day, a literal T, then hours, minutes,
        // seconds and milliseconds, and a literal Z. It is always rendered in UTC, whatever the
        // device's zone.
        Date nowDate = new Date(nowTime);
        DateFormat timeFormat = new SimpleDateFormat(UTC_TIME_FORMAT);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(nowDate);
    }

    /**
     * getWifiOpenStatus
     *
     * @return boolean
     */
    public static boolean getWifiOpenStatus() {
        return isWifiOpen;
    }

    /**
     * hasMobiletvAnd2E
     *
     * @return boolean
     */
    public static boolean hasMobiletvAnd2E() {
        // True only on devices where DeviceUtil.isOemlcd() holds and setHas2E last stored true.
        Logger.info(TAG, "isOemlcd: " + DeviceUtil.isOemlcd() + " isHas2E: " + isHas2E);
        return DeviceUtil.isOemlcd() && isHas2E;
    }

    /**
     * isBluetoothOn
     *
     * @param coordinateType coordinateType
     * @return boolean
     */
    public static boolean isBluetoothOn(int coordinateType) {
        BluetoothAdapter bfAdapter = BluetoothAdapter.getDefaultAdapter();

        // The coordinate-type check comes before the adapter check, so a listed type reports on
        // even when the adapter is null or disabled, provided the third-version flag is set.
        if (isThirdVersionOk() && BLE_OFF_COORDINATE_LIST.contains(coordinateType)) {
            return true;
        }

        return bfAdapter != null && bfAdapter.isEnabled();
    }

    /**
     * A null scene counts as not coordinated over airlink; otherwise the answer is whether
     * isTvScreenOff sees the logo state.
     */
    public static boolean isCoorByAirlink(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return false;
        }
        return isTvScreenOff(sceneInfo);
    }

    /**
     * 设备类型不小于125为公共设备，返回true
     *
     * @param deviceType 设备类型
     * @return boolean 是否为公共设备
     */
    public static boolean isPublicDevice(int deviceType) {
        // Example: 124 gives false, while 125 and above give true.
        return deviceType >= 125;
    }

    /**
     * isThirdVersionOk
     *
     * @return boolean
     */
    public static boolean isThirdVersionOk() {
        return isThirdVersionOk;
    }

    /**
     * 判断是否为logo显示的情况
     *
     * @param sceneInfo sceneInfo
     * @return true：logo显示的场景；false：非logo显示的场景
     */
    private static boolean isTvScreenOff(SceneInfo sceneInfo) {
        // A scene qualifies only when its device type is 150 or its device name equals the fixed
        // string; for such a scene, any in-service value other than 1 means the logo state.
        if (sceneInfo.getDeviceType() != 150
                && !"huaweitv".equals(sceneInfo.getDeviceName())) {
            return false;
        }
        return sceneInfo.getInService() != 1;
    }

    private static boolean isWifiConnected(Context context) {
        // Any active network that reports connected passes this check; isWifiOn pairs it with the
        // Wi-Fi enabled flag.
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) object;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * isWifiOn
     *
     * @return boolean
     */
    public static boolean isWifiOn() {
        // False when there is no context or no WifiManager; true needs Wi-Fi enabled and an active
        // connected network.
        Optional<Context> optional = WakeupContextHolder.getInstance().getContext();
        if (!optional.isPresent()) {
            return false;
        }
        Context context = optional.get();
        Object object = context.getSystemService(Context.WIFI_SERVICE);
        if (!(object instanceof WifiManager)) {
            return false;
        }

        WifiManager wifiManager = (WifiManager) object;
        return wifiManager.isWifiEnabled() && isWifiConnected(context);
    }

    /**
     * judgeMethodIsExist
     *
     * @param handler  handler
     * @param method   method
     * @param argument argument
     * @return boolean
     */
    public static boolean judgeMethodIsExist(Class<?> handler, String method, Class[] argument) {
        // getMethod finds public methods only, inherited ones included, and a null argument array
        // means a method with no parameters; both lookup failures answer false.
        try {
            handler.getMethod(method, argument);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "judgeMethodIsExist: NoSuchMethodException");
            return false;
        } catch (SecurityException e) {
            Logger.error(TAG, "judgeMethodIsExist: SecurityException");
            return false;
        }
        return true;

    }

    /**
     * parseBytesToDevice
     *
     * @param bytes bytes
     * @return DeviceData
     */
    public static DeviceData parseBytesToDevice(byte[] bytes) {
        // Every rejection returns a new empty DeviceData and never null, so callers can always use
        // the result.
        if (bytes == null) {
            Logger.info(TAG, "bytes is null!");
            return new DeviceData();
        }
        if (bytes.length < 6) {
            Logger.warn(TAG, "bytes length is too short!");
            return new DeviceData();
        }

        // 前6字节为bleHeader，其余为密文
        byte[] bleHeader = new byte[6];
        // Example: 21 input bytes split into a 6-byte header and a 15-byte payload, the only
        // payload size accepted below.
        byte[] cipherTextBytes = new byte[bytes.length - 6];
        System.arraycopy(bytes, 0, bleHeader, 0,
                6);
        System.arraycopy(bytes, 6, cipherTextBytes,
                0, bytes.length - 6);
        byte[] clearText;
        // The header is passed along with the cipher text for decryption; when isDeviceRoot is
        // non-zero, the payload bytes are copied as they are.
        if (isDeviceRoot == 0) {
            Logger.info(TAG, "InnerAwareCallback::onAwareResult,OS is not rooted");
            clearText = CoordinationSecurity.decryptBussinessData(bleHeader, cipherTextBytes);
        } else {
            Logger.info(TAG,
                    "InnerAwareCallback::onAwareResult,OS is rooted,no need to decrypt.");
            clearText = new byte[bytes.length - 6];
            System.arraycopy(bytes, 6, clearText,
                    0, bytes.length - 6);
        }

        byte[] data;
        // The plain text must be exactly 15 bytes; any other size, or a null decryption result,
        // gives an empty result.
        if (clearText == null
                || clearText.length != 15) {
            return new DeviceData();
        }
        // The first 12 bytes are copied only for the log line; the parser below receives all 15.
        int dataLength = clearText.length - 3;
        data = new byte[dataLength];

        System.arraycopy(clearText, 0, data, 0, clearText.length - 3);
        Logger.info(TAG,
                System.lineSeparator() + "onAwareResult data:" + Arrays.toString(data), true);
        // The first byte is a type tag and must lie between 0 and 8 inclusive.
        if (clearText[0] < 0x00 || clearText[0] > 0x08) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:Unknown data type");
            return new DeviceData();
        }
        WakeupDataParser wakeupParser = new WakeupDataParser();
        // A null parse result is also replaced by an empty DeviceData.
        DeviceData deviceData = wakeupParser.byteToDeviceData(clearText);
        if (deviceData == null) {
            Logger.warn(TAG, "InnerAwareCallback::onAwareResult:parseResponse return null");
            deviceData = new DeviceData();
        }
        return deviceData;
    }

    /**
     * setBinderLinkServiceResult
     *
     * @param isSetSecondVersionOk isSetSecondVersionOk
     */
    public static void setBinderLinkServiceResult(boolean isSetSecondVersionOk) {
        isSecondVersionOk = isSetSecondVersionOk;
    }

    public static void setHaReport(String hasReport) {
        haReport = hasReport;
    }

    /**
     * setHas2E
     *
     * @param has2E has2E
     */
    public static void setHas2E(boolean has2E) {
        Logger.info(TAG, "setHas2E: " + has2E);
        // On devices where DeviceUtil.isOemlcd() is false the call is ignored, leaving both flags
        // unchanged.
        if (!DeviceUtil.isOemlcd()) {
            return;
        }
        isHas2E = has2E;
        // True forces the third-version flag off; false restores it from
        // WakeupCoordinator.getIsThirdVersionOk() instead of leaving it forced off.
        isThirdVersionOk = isHas2E ? false : WakeupCoordinator.getIsThirdVersionOk();
    }

    /**
     * setIsDeviceRoot
     *
     * @param isSetDeviceRoot isSetDeviceRoot
     */
    public static void setIsDeviceRoot(int isSetDeviceRoot) {
        isDeviceRoot = isSetDeviceRoot;
    }

    /**
     * setIsThirdVersionOk
     *
     * @param version version
     */
    public static void setIsThirdVersionOk(boolean version) {
        // While isHas2E is true the given version is discarded, so the flag can become true only
        // after setHas2E(false).
        isThirdVersionOk = isHas2E ? false : version;
    }

    /**
     * setLastMainChannelType
     *
     * @param type type
     */
    public static void setLastMainChannelType(String type) {
        // A null type is ignored, so an earlier recorded channel is not lost.
        if (type == null) {
            return;
        }
        Logger.info(TAG, String.format(Locale.ENGLISH,"main Channel type is %s",
                type));
        lastMainChannelType = type;
    }

    /**
     * setMainChannelType
     *
     * @param bleArray      bleArray
     * @param bondedDevices bondedDevices
     */
    public static void setMainChannelTypeWhenTimerEnd(
            CopyOnWriteArraySet<Integer> bleArray,
            CopyOnWriteArraySet<Integer> bondedDevices) {
        // When only bleArray is null, "1" is recorded; when only bondedDevices is null, "0" is
        // recorded; when both are null, the last channel stays unchanged.
        if (bleArray == null && bondedDevices == null) {
            return;
        } else if (bleArray == null) {
            setLastMainChannelType("1");
            return;
        } else if (bondedDevices == null) {
            setLastMainChannelType("0");
            return;
        }

        // An empty bleArray counts as fully contained and records "1"; getChannelStatus uses the
        // stored value when both radios are on.
        if (bondedDevices.containsAll(bleArray)) {
            // bleArray中的设备均在配对设备中
            setLastMainChannelType("1");
        } else {
            // bleArray中存在未配对过的设备
            setLastMainChannelType("0");
        }
    }

    /**
     * 识别包名，如果是语音助手，让其处理report
     *
     * @param context 上下文
     * @return 是否
     */
    public static boolean shouldLetVassistantHandleReport(Context context) {
        // Only a context whose package name equals VASSISTANT_PACKAGE_NAME answers true; a null
        // context answers false.
        if (context == null || !VASSISTANT_PACKAGE_NAME.equals(context.getPackageName())) {
            return false;
        }
        Logger.info(TAG, "Voice assistant will handle report task");
        return true;
    }
}

/*
 * Collects wake-up coordination telemetry as JSON records and sends it through DeviceUtil,
 * HiAnalyticsReport or the tune base manager. holdReceivedPackage routes each received package
 * into one of two lists, by whether it is a status package or another kind. holdSendPackage and
 * holdSenderReport both feed a third list. doReceiverReport and doSendReport send each list's text
 * as one event, and clearReportList empties the lists. fileterUniqueDeviceId must run before the
 * DeviceData form of doCoordinatorResultReport, because it sets the wake-up device count (which
 * must be above zero), the first-level time and the BLE/Wi-Fi counts that the calculation report
 * reads. Every field is static, so all callers share one set of state.
 */
package com.huawei.wakeup.coordination.utils;

import android.text.TextUtils;

import com.huawei.wakeup.coordination.data.WakeupContextHolder;
import com.huawei.wakeup.coordination.data.WakeupDataParser;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.report.HiAnalyticsReport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to report data
 *
 */
public final class ReportUtil {
    /* time stamp */
    public static final String TIME_STAMP = "ts";
    /* device uniquely identifies */
    public static final String UDID_HASH_CODE = "uid";
    /* wake up device number */
    public static final String WAKE_UP_DEV_NUM = "wn";
    /* device types */
    public static final String DEVICE_TYPE = "dt";
    public static final String COORDINATION_DEVICE_ID = "deviceid";
    public static final String COORDINATION_DEVICE_TYPE_NAME = "devicetypename";
    /*net type for coordination*/
    public static final String COORDINATION_NET_WORK_TYPE = "coordinationtype";
    /**
     * Keys are public so other classes can build the coordination result maps that
     * reportCentralCoordinationResult and reportToTuneBaseAndHa send; only CURRENT_MAIN_CHANNEL is
     * also written by this class.
     */
    public static final String COOR_SWITCH = "ccs";
    public static final String VOICE_ABSOLUTE_ENERGY = "va";
    public static final String COOR_UDID = "udid";
    public static final String COOR_HWID = "hwid";
    public static final String COOR_WIFI_AP_ID = "wifiAPId";
    public static final String COOR_DECISION_TYPE = "decisionType";
    public static final String COOR_DEVICE_ID = "deviceId";
    public static final String COOR_DEVICE_TYPE = "deviceType";
    public static final String COOR_MANUAL = "manual";
    public static final String COOR_COORDINATION_DEVICE_TOTAL = "coordinationDeviceTotal";
    public static final String COOR_ANSWER_DEVICE_NUM = "answerDeviceNum";
    public static final String COOR_IS_SINGLE = "isSingle";
    public static final String COOR_WAKEUP_ID = "wuid";
    public static final String COOR_ACTIVE = "active";
    public static final String COOR_RESULT = "result";
    public static final String COOR_COORDINATION_SWITCH = "coordinationSwitch";
    public static final String COOR_DEVICE_NUM = "deviceNum";
    public static final String COOR_COORDINATION_DEVICE_NUM = "coordinationDeviceNum";
    public static final String COOR_COORDINATION_DEVICE_LIST = "coordinationDeviceList";
    public static final String COOR_START_TIME = "startTime";
    public static final String COOR_RULE_VER = "ruleVer";
    public static final String COOR_NEGATIVE_FLAG = "negetiveFlag";
    public static final String COOR_TOTAL_DELAY_TIME = "tt";
    public static final String COOR_SOUND_INTENSITY = "soundIntensity";
    public static final String COOR_END_TIME = "endTime";
    public static final String COOR_VERSION = "version";
    public static final String COOR_MAX_SCORE = "maxScore";
    public static final String COOR_SELF_SCORE = "selfScore";
    public static final String COOR_TOTAL_TIME = "totalTime";
    public static final String COOR_SPATIAL_SPECTRUM = "spatialSpectrum";
    public static final String COOR_IS_FALSE_WAKEUP = "isFalseWakeup";
    public static final String COOR_FALSE_WAKEUP_COUNT = "falseWakeupCount";
    public static final String COOR_UUID = "uuid";
    public static final String COOR_MODEL = "model";
    public static final String COOR_IS_SUPPRESSION = "isSuppression";
    public static final String COOR_IS_ESCAPE = "isEscape";
    public static final String COOR_CHANNEL = "channel";
    public static final String COOR_APP = "app";
    public static final String COOR_SDK_VER = "sdkVer";
    public static final String COOR_SDK_VERSION = "av";
    public static final String COOR_WAKEUP = "wakeupId";
    public static final String COOR_ID = "id";
    public static final String COOR_DEVICE_LOCATION = "deviceLocation";
    public static final String CURRENT_MAIN_CHANNEL = "cmc";
    /* message id */
    private static final String MESSAGE_ID = "mId";
    /* last time use from now */
    private static final String LASR_USE_FROM_NOW = "lt";
    /* wakeup word */
    private static final String WAKEUP_WORD = "wrd";
    /* voice energy level */
    private static final String VOICE_ENERGY_LEVEL = "ve";
    /* whether is in service */
    private static final String IS_IN_SERVICE = "is";
    /* voice confidence */
    private static final String VOICE_CONFIDENCE = "vc";
    /* rule version key */
    private static final String RULE_VERSION_KEY = "rv";
    /**
     * Short keys for the calculation report built in doCoordinatorResultReport(DeviceData,
     * DeviceData, int, int).
     */
    private static final String RESPONSE_PACKAGE_NUMBER = "rpn";
    private static final String IS_WIFI_OPEN = "iwo";
    private static final String IS_BLE_OPEN = "ibo";
    private static final String ONLY_BLE_COORDINATION_DEVICE_COUNT = "obcdc";
    private static final String ONLY_WIFI_COORDINATION_DEVICE_COUNT = "owcdc";
    private static final String BOTH_WIFI_BLE_COORDINATION_DEVICE_COUNT = "bwbcdc";
    private static final String FIRST_LEVER_TIMER = "flt";
    private static final String IS_HIGH_PRIORITY = "ihp";
    private static final String HIGH_PRIORITY = "hp";
    private static final String NORMAL_PRIORITY = "np";
    private static final String NOT_NEGATIVE_PRIORITY = "nnp";
    private static final String IS_LIGHT_SCREEN_MANUALLY = "lsm";
    private static final String IS_LOWER_PRIORITY = "ilp";
    private static final String RECEIVE_CHANNEL_TYPE = "rct";
    /* all device number */
    private static final String ALL_DEV_NUM = "an";
    private static final String SCAN_TIME = "sct";

    public static final int DECISION_TYPE_SUPER_NEAR = 1;
    public static final int DECISION_TYPE_NEAREST = 4;
    public static final int DECISION_TYPE_SECOND_DEFAULT = 100;
    public static final int DECISION_TYPE_THIRD_DEFAULT = 0;
    public static final int DECISION_TYPE_DEVICE_NAME = 3;
    public static final int DECISION_TYPE_IN_SERVICE = 2;
    public static final int DECISION_TYPE_DEVICE_ID = 5;

    /**
     * report native sender info
     */
    private static final int SENDER_EVENT = 211;

    /**
     * report coordinator info
     */
    private static final int REC_COOR_PACKAGE_EVENT = 212;
    /**
     * Event id for the batch of non-status received packages, sent right after
     * REC_COOR_PACKAGE_EVENT by doReceiverReport.
     */
    private static final int REC_OTHER_PACKAGE_EVENT = 454;

    /**
     * report calculation info
     */
    private static final int CALCULATION_EVENT = 213;

    /**
     * report the information that the device enters networking
     */
    public static final int DEVICE_ENTER_NETWORK_SEND_EVENT = 214;
    /**
     * Both network event ids are public so callers can pass one as reportId to
     * doDeviceEnterNetworkReport.
     */
    public static final int DEVICE_ENTER_NETWORK_RECEIVE_EVENT = 215;

    // report id for phone and pad
    private static final int HIVIEW_ID_PHONE_TABLE = 991640608;
    // report id for coordination result
    private static final int HA_ID_COOR_RESULT = 991670685;
    // report id for TV
    private static final int HIVIEW_ID_TV = 991660048;
    // report id for mobile tv and oemlcd
    private static final int HIVIEW_ID_MOBILE_TV = 991662006;
    /**
     * The mobiletv and oemlcd types map to this id in doCoordinatorResultReport(Map, String); it
     * holds the same value as HIVIEW_ID_MOBILE_TV.
     */
    private static final int HA_ID_OEM = 991662006;
    /**
     * Upper bound for the rule version written into the calculation report; for example, a device
     * reporting version 3 is recorded as 2.
     */
    private static final int SECOND_RULE_VER = 2;

    private static final String INVALID_SCENE_LOG = "Invalid scene parameter .";
    private static final String TAG = "ReportUtil";
    private static final String HIGH_PRIORITY_UDID = "hpid";
    private static final String HIGH_PRIORITY_DEVICE_TYPE = "hpt";
    /**
     * Holds the same key text as COOR_WAKEUP_ID; it tags the batch and calculation reports with
     * wakeUpRandomId so their records can be matched.
     */
    private static final String WAKE_UP_ID = "wuid";
    /* define current device cardinality */
    private static int wakeUpdeviceCount = 0;
    /* define local device  type */
    private static int localDeviceType = 0;
    /* first level time */
    private static long firstLevelTime;
    /**
     * Copy-on-write lists let the package handlers add records while a flush iterates the same
     * list through toString without a ConcurrentModificationException; records stay until
     * clearReportList runs.
     */
    private static List<JSONObject> reportCoorPackageList = new CopyOnWriteArrayList<>();
    private static List<JSONObject> reportOtherPackageList = new CopyOnWriteArrayList<>();
    private static List<JSONObject> sendPackageList = new CopyOnWriteArrayList<>();
    /* wake up id*/
    private static int wakeUpRandomId = 0;

    /**
     * Set only by caculateUniqueBleOrWifiDeviceNum and read by the calculation report; each keeps
     * its last value until the next successful call.
     */
    private static int bleOnlyDeviceCount = 0;
    private static int wifiOnlyDeviceCount = 0;
    private static int bleAndWifiBothDeviceCount = 0;

    /**
     * All members are static, so no instance is created.
     */
    private ReportUtil() {
    }

    /**
     * Splits two device-id sets into three disjoint counts; for example, BLE {1,2,3} and Wi-Fi
     * {3,4} give both=1 (3), BLE-only=2 (1,2) and Wi-Fi-only=1 (4). If either set is null, all
     * three counts keep their earlier values.
     */
    private static void caculateUniqueBleOrWifiDeviceNum(CopyOnWriteArraySet<Integer> bleDeviceSet,
        CopyOnWriteArraySet<Integer> wifiDeviceSet) {
        if (bleDeviceSet == null || wifiDeviceSet == null) {
            return;
        }
        // The work is done on a copy so the caller's sets are never changed; the one temporary set
        // is cleared and refilled for each count.
        CopyOnWriteArraySet<Integer> tmpBleDeviceSet = new CopyOnWriteArraySet<>();
        tmpBleDeviceSet.addAll(bleDeviceSet);
        tmpBleDeviceSet.retainAll(wifiDeviceSet);
        bleAndWifiBothDeviceCount = tmpBleDeviceSet.size();

        tmpBleDeviceSet.clear();
        tmpBleDeviceSet.addAll(bleDeviceSet);
        tmpBleDeviceSet.removeAll(wifiDeviceSet);
        bleOnlyDeviceCount = tmpBleDeviceSet.size();

        tmpBleDeviceSet.clear();
        tmpBleDeviceSet.addAll(wifiDeviceSet);
        tmpBleDeviceSet.removeAll(bleDeviceSet);
        wifiOnlyDeviceCount = tmpBleDeviceSet.size();
    }

    /**
     * clear report list
     */
    public static void clearReportList() {
        // After this runs, the flush methods send empty arrays until new packages are recorded.
        if (reportCoorPackageList != null) {
            reportCoorPackageList.clear();
        }
        if (reportOtherPackageList != null) {
            reportOtherPackageList.clear();
        }
        if (sendPackageList != null) {
            sendPackageList.clear();
        }
    }

    /**
     * do At Coordinator Result Report
     *
     * @param resultDevice device to report
     * @param outScene     device compared with the result device
     */
    public static void doCoordinatorResultReport(DeviceData resultDevice, DeviceData outScene,
            int coordinatorDeviceNum, int dataResponseNumber) {
        // wakeUpdeviceCount is 0 until fileterUniqueDeviceId has seen at least one record, so this
        // report is skipped before that.
        if (resultDevice == null || outScene == null || wakeUpdeviceCount <= 0) {
            Logger.warn(TAG, "Device data to report is null or device count is invalid.");
            return;
        }

        int wakeUpRuleVersion = resultDevice.getWakeUpRuleVersion();
        // cap the rule version at 2
        if (wakeUpRuleVersion > SECOND_RULE_VER) {
            wakeUpRuleVersion = SECOND_RULE_VER;
        }
        // A missing scene is only logged and the report still goes ahead.
        if (outScene.getSceneInfo() == null) {
            Logger.error(TAG, "doCoordinatorCalculate|" + INVALID_SCENE_LOG);
        }
        try {
            JSONObject uploadCoordinatorCalculateInfo = new JSONObject();
            uploadCoordinatorCalculateInfo.put(WAKE_UP_ID, wakeUpRandomId);
            uploadCoordinatorCalculateInfo.put(WAKE_UP_DEV_NUM, wakeUpdeviceCount);
            uploadCoordinatorCalculateInfo.put(ALL_DEV_NUM, coordinatorDeviceNum);
            // The uid is the Arrays.hashCode of the device-id bytes, not the raw id.
            uploadCoordinatorCalculateInfo.put(UDID_HASH_CODE, Arrays.hashCode(outScene.getDeviceId()));
            // whether the result device is the same as the out scene device
            if (Arrays.hashCode(resultDevice.getDeviceId()) == Arrays.hashCode(outScene.getDeviceId())) {
                // The flag is 1 when the two device-id hashes are equal; the check compares
                // hashes, not the arrays themselves.
                uploadCoordinatorCalculateInfo.put(IS_HIGH_PRIORITY, 1);
            } else {
                uploadCoordinatorCalculateInfo.put(IS_HIGH_PRIORITY, 0);
            }

            // get high priority device type
            uploadCoordinatorCalculateInfo.put(HIGH_PRIORITY_DEVICE_TYPE, resultDevice.getSceneInfo().getDeviceType());

            // The result device's id is also sent as a hash, which makes it comparable with uid.
            uploadCoordinatorCalculateInfo.put(HIGH_PRIORITY_UDID, Arrays.hashCode(resultDevice.getDeviceId()));
            // here need to know the decision rules for this version result
            uploadCoordinatorCalculateInfo.put(RULE_VERSION_KEY, wakeUpRuleVersion);
            uploadCoordinatorCalculateInfo.put(RESPONSE_PACKAGE_NUMBER, dataResponseNumber);

            uploadCoordinatorCalculateInfo.put(IS_WIFI_OPEN, CommonUtil.getWifiOpenStatus());
            uploadCoordinatorCalculateInfo.put(IS_BLE_OPEN, CommonUtil.getBleOpenStatus());
            // The channel type string is parsed as an int; non-numeric text throws
            // NumberFormatException, which is caught below, and the whole report is dropped.
            uploadCoordinatorCalculateInfo.put(CURRENT_MAIN_CHANNEL, Integer.parseInt(CommonUtil.getCurrentMainChannelType()));
            uploadCoordinatorCalculateInfo.put(ONLY_BLE_COORDINATION_DEVICE_COUNT, bleOnlyDeviceCount);
            uploadCoordinatorCalculateInfo.put(ONLY_WIFI_COORDINATION_DEVICE_COUNT, wifiOnlyDeviceCount);
            uploadCoordinatorCalculateInfo.put(BOTH_WIFI_BLE_COORDINATION_DEVICE_COUNT, bleAndWifiBothDeviceCount);
            // firstLevelTime is the secondLevelTime value that the last fileterUniqueDeviceId call
            // stored.
            uploadCoordinatorCalculateInfo.put(FIRST_LEVER_TIMER, firstLevelTime);
            // begin report
            DeviceUtil.reportInDifferentWays(CALCULATION_EVENT, uploadCoordinatorCalculateInfo, localDeviceType);
        } catch (JSONException ex) {
            // Any failed put stops the report before the send, so nothing partial is reported.
            Logger.error(TAG, "doCoordinatorCalculate|Failed to do CoordinatorCalculateReport report");
        } catch (NumberFormatException e) {
            Logger.error(TAG, "doCoordinatorCalculate|Failed to do CoordinatorCalculateReport report");
        }
    }

    /**
     * Sends the two received-package lists as two events, each with the list's text and the
     * wake-up id. Neither list is cleared here, so a flush without clearReportList sends the same
     * records again, and empty lists still send an event holding "[]".
     */
    public static void doReceiverReport() {
        if (reportCoorPackageList == null && reportOtherPackageList == null) {
            return;
        }
        JSONObject upLoadReceiverInfo = new JSONObject();
        JSONObject upLoadOtherPackageInfo = new JSONObject();
        try {
            // The lists are never reassigned in this class, so each null check here passes in
            // practice.
            if (reportCoorPackageList != null) {
                // json array for receiver data
                upLoadReceiverInfo.put("recCoorData", reportCoorPackageList.toString());
                upLoadReceiverInfo.put(WAKE_UP_ID, wakeUpRandomId);
            }
            if (reportOtherPackageList != null) {
                upLoadOtherPackageInfo.put("recOtherData", reportOtherPackageList.toString());
                upLoadOtherPackageInfo.put(WAKE_UP_ID, wakeUpRandomId);
            }
            // begin report
            DeviceUtil.reportInDifferentWays(REC_COOR_PACKAGE_EVENT, upLoadReceiverInfo, localDeviceType);
            // A JSONException from any earlier put skips both sends, not just this one.
            DeviceUtil.reportInDifferentWays(REC_OTHER_PACKAGE_EVENT, upLoadOtherPackageInfo, localDeviceType);
        } catch (JSONException e) {
            Logger.error(TAG, "doReceiver|Failed to do receiver report");
        }
    }

    /**
     * Sends every outgoing-package record and sender scene record as one event; like
     * doReceiverReport, it leaves the list for clearReportList to empty.
     */
    public static void doSendReport() {
        if (sendPackageList == null) {
            return;
        }
        JSONObject upLoadSenderInfo = new JSONObject();
        try {
            // json array for sender data
            upLoadSenderInfo.put("sendData", sendPackageList.toString());
            upLoadSenderInfo.put(WAKE_UP_ID, wakeUpRandomId);
            // begin report
            DeviceUtil.reportInDifferentWays(SENDER_EVENT, upLoadSenderInfo, localDeviceType);
        } catch (JSONException e) {
            Logger.error(TAG, "doReceiver|Failed to do receiver report");
        }
    }

    /**
     * Records a received package that is not a plain status package; the package must be exactly
     * 15 bytes long or it is ignored.
     */
    private static void doWhenReceiveOtherPackage(DeviceData deviceData, long currentPackageScanTime) {
        if (deviceData == null) {
            return;
        }
        byte[] data = deviceData.getOriginData();
        // each package length must be 15. if not equal then need return .
        if (data == null || data.length != 15) {
            return;
        }

        // The age of the scan when this runs; for example, a package scanned at 1000 ms and
        // handled at 1250 ms gives 250.
        long scanTime = System.currentTimeMillis() - currentPackageScanTime;
        // Byte 1 is read unsigned, so a raw byte of 0xC8 becomes 200 instead of -56.
        int deviceType = data[1] & 0xFF;
        JSONObject data2UploadOtherPackage = new JSONObject();
        try {
            // A zero message id reaches this method only for a response package, as routed by
            // holdReceivedPackage, and it is recorded as 3.
            int messageId = deviceData.getMessageId() == 0 ? 3 : deviceData.getMessageId();
            data2UploadOtherPackage.put(MESSAGE_ID, messageId);
            data2UploadOtherPackage.put(UDID_HASH_CODE, Arrays.hashCode(deviceData.getDeviceId()));
            data2UploadOtherPackage.put(DEVICE_TYPE, deviceType);
            data2UploadOtherPackage.put(TIME_STAMP, deviceData.getSequenceNumber());
            data2UploadOtherPackage.put(RECEIVE_CHANNEL_TYPE, deviceData.getChannelType());
            data2UploadOtherPackage.put(SCAN_TIME, scanTime);
        } catch (JSONException ex) {
            Logger.error(TAG, "Failed to doWhenReceiveOtherPackage");
        }
        // The record is added even if a put failed part way through, so it may be missing later
        // keys.
        reportOtherPackageList.add(data2UploadOtherPackage);
    }

    /**
     * Parses the package bytes into a SceneInfo using the package's own rule version; if parsing
     * returns null, nothing is recorded.
     */
    private static void doWhenReceiveStatusPackage(DeviceData deviceData) {
        if (deviceData == null) {
            return;
        }
        JSONObject data2UploadReceiver = new JSONObject();
        WakeupDataParser wakeupDataParser = new WakeupDataParser();
        int ruleVersion = deviceData.getWakeUpRuleVersion();
        SceneInfo sceneData = wakeupDataParser.byteToSceneInfo(deviceData.getOriginData(), ruleVersion);

        if (sceneData == null) {
            return;
        }

        try {
            data2UploadReceiver.put(MESSAGE_ID, deviceData.getMessageId());
            data2UploadReceiver.put(TIME_STAMP, deviceData.getSequenceNumber());
            data2UploadReceiver.put(DEVICE_TYPE, sceneData.getDeviceType());
            data2UploadReceiver.put(UDID_HASH_CODE, Arrays.hashCode(deviceData.getDeviceId()));
            data2UploadReceiver.put(LASR_USE_FROM_NOW, sceneData.getVaLastUseFromNow());
            // filter sound energy
            data2UploadReceiver.put(VOICE_ENERGY_LEVEL, sceneData.getVoiceEnergyLevel());
            // sound level for dB
            data2UploadReceiver.put(VOICE_ABSOLUTE_ENERGY, sceneData.getVoiceAbsoluteEnergy());
            data2UploadReceiver.put(VOICE_CONFIDENCE, sceneData.getVoiceConfidence());
            data2UploadReceiver.put(HIGH_PRIORITY, sceneData.getHighPriority());
            data2UploadReceiver.put(NORMAL_PRIORITY, sceneData.getNormalPriority());
            data2UploadReceiver.put(NOT_NEGATIVE_PRIORITY, sceneData.getNegativePriority());
            data2UploadReceiver.put(RULE_VERSION_KEY, ruleVersion);
            data2UploadReceiver.put(RECEIVE_CHANNEL_TYPE, deviceData.getChannelType());
        } catch (JSONException e) {
            Logger.error(TAG, "Failed to doWhenReceiveStatusPackage");
        }
        // As in the other handlers, a partly filled record is still added to the list.
        reportCoorPackageList.add(data2UploadReceiver);
    }

    /**
     * Builds one outgoing-package record from fields already taken out of the raw bytes by
     * holdSendPackage.
     */
    private static void doWhenSendPackage(int messageId, int deviceType, int deviceID, int timeStamp) {
        JSONObject data2UploadSender = new JSONObject();
        try {
            data2UploadSender.put(MESSAGE_ID, messageId);
            data2UploadSender.put(DEVICE_TYPE, deviceType);
            data2UploadSender.put(UDID_HASH_CODE, deviceID);
            data2UploadSender.put(TIME_STAMP, timeStamp);
        } catch (JSONException ex) {
            Logger.error(TAG, "Failed to doWhenSendDetectPackage");
        }
        sendPackageList.add(data2UploadSender);
    }

    /**
     * Returns an empty JSONObject when either argument is null, so the caller always gets a
     * non-null object to add.
     */
    private static JSONObject encapsulateSenderReport(DeviceData deviceData, SceneInfo sceneData) {
        JSONObject data2UploadSender = new JSONObject();
        if (deviceData == null || sceneData == null) {
            return data2UploadSender;
        }
        try {
            // message id of the status package is zero
            data2UploadSender.put(MESSAGE_ID, 0);
            data2UploadSender.put(TIME_STAMP, deviceData.getSequenceNumber());
            data2UploadSender.put(DEVICE_TYPE, sceneData.getDeviceType());
            data2UploadSender.put(UDID_HASH_CODE, Arrays.hashCode(deviceData.getDeviceId()));
            data2UploadSender.put(LASR_USE_FROM_NOW, sceneData.getVaLastUseFromNow());
            // filter sound energy
            data2UploadSender.put(VOICE_ENERGY_LEVEL, sceneData.getVoiceEnergyLevel());
            // sound level for dB
            data2UploadSender.put(VOICE_ABSOLUTE_ENERGY, sceneData.getVoiceAbsoluteEnergy());
            data2UploadSender.put(VOICE_CONFIDENCE, sceneData.getVoiceConfidence());

            data2UploadSender.put(IS_LIGHT_SCREEN_MANUALLY, sceneData.isLightScreenManually());
            data2UploadSender.put(IS_IN_SERVICE, sceneData.getInService());
            data2UploadSender.put(IS_LOWER_PRIORITY, sceneData.getLowerPriority());
            // rule version
            data2UploadSender.put(RULE_VERSION_KEY, 3);
        } catch (JSONException ex) {
            Logger.error(TAG, "Failed to encapsulate report .");
        }
        return data2UploadSender;
    }

    /**
     * Counts distinct wake-up devices by turning each device id into an int and collecting the
     * ints in a set. For example, three records where two share an id give 2, and null entries are
     * skipped. An empty or null list sets the count to 0 and returns early, so firstLevelTime and
     * the BLE/Wi-Fi counts keep their earlier values.
     */
    public static void fileterUniqueDeviceId(List<DeviceData> resultDevicesList, long secondLevelTime,
            CopyOnWriteArraySet<Integer> deviceIpMapOnlyBLE, CopyOnWriteArraySet<Integer> deviceIpMapOnlySoftap) {
        // filter device records by deviceId
        if (resultDevicesList == null || resultDevicesList.isEmpty()) {
            Logger.info(TAG, "Device data list is null or empty!");
            wakeUpdeviceCount = 0;
            return;
        }
        Set<Integer> deviceIdSet = new HashSet<>();
        for (DeviceData tmpDeviceData : resultDevicesList) {
            if (tmpDeviceData == null) {
                continue;
            }
            // Ids that turn into the same int are counted as one device.
            deviceIdSet.add(DataFormatter.byteArray2Int(tmpDeviceData.getDeviceId()));
        }
        wakeUpdeviceCount = deviceIdSet.size();
        firstLevelTime = secondLevelTime;
        caculateUniqueBleOrWifiDeviceNum(deviceIpMapOnlyBLE, deviceIpMapOnlySoftap);
    }

    /**
     * Sends packages with message id 0 that are not responses to the status-package list;
     * responses and packages with a non-zero id go to the other list.
     */
    public static void holdReceivedPackage(DeviceData deviceData, long currentPackageScanTime) {
        if (deviceData == null) {
            Logger.error(TAG, "holdReceivedPackage get deviceData null");
            return;
        }
        boolean isPackageRspType = CoordinationUtil.isDeviceRespond(deviceData.getOriginData());
        if (deviceData.getMessageId() == 0 && !isPackageRspType) {
            doWhenReceiveStatusPackage(deviceData);
        } else {
            doWhenReceiveOtherPackage(deviceData, currentPackageScanTime);
        }
    }

    /**
     * Accepts only 15-byte packages; anything else is ignored and nothing is recorded.
     */
    public static void holdSendPackage(byte[] sendDataPackage, int messageId) {
        int deviceType;
        int timeStamp;
        if (sendDataPackage == null || sendDataPackage.length != 15) {
            return;
        }
        // byte[0] is for prefix , byte[1] is deviceType, byte[2]-byte[5] is for timeStamp,byte[6]-byte[9] is for deviceId

        deviceType = sendDataPackage[1] & 0xFF;
        // Bytes 2 to 5 are turned into the int timestamp.
        byte[] tmpData = new byte[4];
        System.arraycopy(sendDataPackage, 2, tmpData, 0, 4);
        timeStamp = DataFormatter.byteArray2Int(tmpData);
        // A fresh array holds bytes 6 to 9, the device id, which is recorded only as its
        // Arrays.hashCode.
        tmpData = new byte[4];
        System.arraycopy(sendDataPackage, 6, tmpData, 0, 4);
        doWhenSendPackage(messageId, deviceType, Arrays.hashCode(tmpData), timeStamp);
    }

    /**
     * Adds a record of the local sender's scene to the same list as the outgoing-package records,
     * so doSendReport sends both kinds together.
     */
    public static void holdSenderReport(DeviceData outSenderDeviceData, SceneInfo outSenderSceneInfo) {
        if (outSenderDeviceData == null || outSenderSceneInfo == null) {
            Logger.info(TAG, "doSender|sceneInfo is empty .");
            return;
        }
        try {
            JSONObject senderDataReport = encapsulateSenderReport(outSenderDeviceData, outSenderSceneInfo);
            sendPackageList.add(senderDataReport);
        } catch (IllegalStateException e) {
            Logger.info(TAG, "doSender|Failed to send report .");
        }
    }

    /**
     * Record the calculation result report content,
     * which is conducive to later handling by voice assistant.
     *
     * @param result 计算的结果
     */
    private static void recordReportContentForVassistant(boolean result, Map<String, Object> jsonObject) {
        // On success, the JSON text is handed to CommonUtil.setHaReport instead of being sent; on
        // failure, nothing is stored or sent.
        if (result) {
            Logger.info(TAG, "Voice assistant will handle report, recording report content!");
            CommonUtil.setHaReport(new JSONObject(jsonObject).toString());
        } else {
            Logger.info(TAG, "Current coordinate wakeup failed, will not report!");
        }
    }

    /**
     * do At Coordinator Result Report
     *
     * @param info is the map need to report
     */
    public static void reportCentralCoordinationResult(Map<String, Object> info) {
        // Sends the whole map straight to HiAnalytics under HA_ID_COOR_RESULT; unlike
        // reportToTuneBaseAndHa, it keeps the device list and never hands the report to the voice
        // assistant.
        if (info == null || info.size() == 0) {
            Logger.warn(TAG, "doCoordinatorResultReport parameter is invalid.");
            return;
        }

        // The copy means the reporter never holds the caller's map.
        Map<String, Object> jsonObject = new HashMap<>(info);
        HiAnalyticsReport.getInstance().reportEvent(HA_ID_COOR_RESULT, jsonObject);
        Logger.info(TAG, "reportCentralCoordinationResult:" + jsonObject, true);
    }

    /**
     * do At Coordinator Result Report
     *
     * @param info is the map need to report
     */
    public static void reportToTuneBaseAndHa(Map<String, Object> info, final boolean isWakeupSuccess) {
        if (info == null || info.size() == 0) {
            Logger.warn(TAG, "doCoordinatorResultReport parameter is invalid.");
            return;
        }

        // report to tune base
        try {
            // The tune base gets the full map, including the device list; any Throwable from it is
            // logged, and the analytics report below still runs.
            TuneBaseReportManager.getInstance().reportData(info);
        } catch (Throwable exception) {
            // catch all exceptions, a failed tune base report is only logged
            Logger.warn(TAG, "Error during report to tune base! " + exception.getMessage());
        }

        // The key is removed from a copy, so the caller's map still holds the device list.
        Map<String, Object> jsonObject = new HashMap<>(info);
        // the device list is not reported
        jsonObject.remove(COOR_COORDINATION_DEVICE_LIST);
        Logger.debug(TAG, String.format(Locale.ENGLISH, "reportId ::%d, reportJsonObject value::%s", HA_ID_COOR_RESULT, jsonObject));
        // let voice assistant handle the report if required
        if (CommonUtil.shouldLetVassistantHandleReport(WakeupContextHolder.getInstance().getWakeupContext())) {
            // When the voice assistant handles reports and the wake-up failed, no analytics report
            // is recorded or sent at all.
            recordReportContentForVassistant(isWakeupSuccess, jsonObject);
        } else {
            HiAnalyticsReport.getInstance().reportEvent(HA_ID_COOR_RESULT, jsonObject);
        }

    }

    /**
     * do At Coordinator Result Report
     *
     * @param info is the map need to report
     * @param type is the device type
     */
    public static void doCoordinatorResultReport(Map<String, String> info, final String type) {
        // Picks the report id from the device type; any type not listed falls to the default, so
        // for example "watch" uses HIVIEW_ID_PHONE_TABLE. Because the empty check rejects null,
        // the string switch cannot throw on a null type.
        if (info == null || TextUtils.isEmpty(type)) {
            Logger.warn(TAG, "doCoordinatorResultReport parameter is invalid.");
            return;
        }

        int tmpReportId;
        switch (type) {
            case "huaweitv":
                tmpReportId = HIVIEW_ID_TV;
                break;
            case "mobiletv":
            case "oemlcd":
                tmpReportId = HA_ID_OEM;
                break;
            case "phone":
            case "huaweipad":
            default:
                tmpReportId = HIVIEW_ID_PHONE_TABLE;
                break;
        }
        // This send uses only the report id and does not pass localDeviceType.
        DeviceUtil.reportInDifferentWaysById(tmpReportId, new JSONObject(info));
    }

    /**
     * Stores the device type that is passed to every DeviceUtil.reportInDifferentWays call; a null
     * scene leaves the earlier type in place.
     */
    public static void setReportDeviceType(SceneInfo outSceneInfo) {
        if (outSceneInfo == null) {
            Logger.error(TAG, "setReportDeviceType get null outSceneInfo");
            return;
        }

        ReportUtil.localDeviceType = outSceneInfo.getDeviceType();
    }

    /**
     * The id tags the batch and calculation reports and stays the same until the next call.
     */
    public static void setReportintWakeUpRandomId(int id) {
        ReportUtil.wakeUpRandomId = id;
    }

    /**
     * report the information that the device enters networking
     *
     * @param reportId   report event id
     * @param deviceData device data to report
     */
    public static void doDeviceEnterNetworkReport(int reportId, DeviceData deviceData) {
        // reportId is chosen by the caller, for example DEVICE_ENTER_NETWORK_SEND_EVENT or
        // DEVICE_ENTER_NETWORK_RECEIVE_EVENT.
        if (deviceData == null) {
            return;
        }

        JSONObject data2Upload = new JSONObject();
        try {
            data2Upload.put(MESSAGE_ID, deviceData.getMessageId());
            data2Upload.put(DEVICE_TYPE, deviceData.getDeviceType());
            data2Upload.put(UDID_HASH_CODE, Arrays.hashCode(deviceData.getDeviceId()));
            data2Upload.put(TIME_STAMP, deviceData.getSequenceNumber());
            data2Upload.put(WAKEUP_WORD, deviceData.getWakeupWord());
            // The send sits inside the try, so a failed put means nothing is reported.
            DeviceUtil.reportInDifferentWays(reportId, data2Upload, localDeviceType);
        } catch (JSONException ex) {
            Logger.error(TAG, "Failed to doDeviceEnterNetworkReport");
        }
    }
}

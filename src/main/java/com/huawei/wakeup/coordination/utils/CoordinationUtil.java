/*
 * Builds and parses the fixed-size byte packets that devices exchange to decide which one answers
 * a wake-up, and keeps per-device values used in them. Each builder writes a type byte, the device
 * type, a four-byte seconds timestamp from getSequenceNumber and the hash of the cached UDID from
 * getUdid, then fields for its message type. All multi-byte ints go in big-endian through
 * DataFormatter.int2ByteArray. genDeviceInfo packs scene data into bit fields through the fill
 * helpers, most of which take the next write index and return the one after it. getResponseSn and
 * isDeviceRespond read flags back out of received 15-byte packets. Static fields keep the UDID and
 * the mic gain after the first lookup, shared by all callers.
 */
package com.huawei.wakeup.coordination.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.wakeup.coordination.entity.CenterDeviceAcceptanceData;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.SceneInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CoordinationUtil {
    private static final String TAG = "CoordinationUtil";

    private static final String TAG_DETACTED = "CoordinationUtilDetacted";

    private static final int DEFAULT_VALUE = -1;

    private static final byte FOUR_RULE_VERSION = 4;

    private static final int MAX_VOICE_ENERGY = 127;

    private static final int MAX_LCD_VOICE_ENERGY = 255;

    private static final int MAX_HIGH_SCORE = 15;

    private static final int NOTIFY_INDEX = 12;

    private static final int MAX_RECENT_TIME = 63;

    public static final byte THIRD_RULE_VERSION = 3;

    private static final int TIME_COEFFICIENT = 5;

    private static final int FIVE_BIT_OFFSET = 5;

    private static final int PUBLIC_DEVICE_IN_SERVICE = 4;

    private static final int HIGH_SCORE_PUBLIC_DEVICE = 6;

    private static final int ALREADY_RESPOND_MASK = 0x20;

    private static final int OTHER_DEVICE_WAKEUP = 1;

    private static final int SIX_BIT_TO_MOVE = 6;

    private static final int EIGHT_BIT_TO_MOVE = 8;

    private static final int LOW_SIX_MASK = 0x3f;

    private static final int SEVEN_BIT_TO_MOVE = 7;

    private static final byte SECOND_RULE_VERSION = 2;

    /**
     * Cached UDID of at most 32 characters; while it is null or empty, getUdid queries DeviceUtil
     * again.
     */
    private static String udIdMemory;

    /**
     * Cached mic gain; -1 means not yet read, and setVoiceAbsoluteEnergyBySetting replaces it with
     * 34 or the parsed setting once an AudioManager is available.
     */
    private static int gainNumber = -1;

    private CoordinationUtil() {}

    /**
     * Seconds since the epoch, narrowed to int and returned as four big-endian bytes, so packets
     * built within the same second share this value.
     */
    private static byte[] getSequenceNumber() {
        int time = (int)(System.currentTimeMillis() / 1000L);
        Logger.info(TAG, String.format(Locale.ENGLISH, "getSequenceNumber::%s", time));
        return DataFormatter.int2ByteArray(time);
    }

    /**
     * buildBytes
     *
     * @param type message type
     * @param deviceType device type
     * @param flag flag byte
     * @return 15-byte payload
     */
    public static byte[] buildBytes(int type, int deviceType, byte flag) {
        // Layout of the 15 bytes: 0 type, 1 device type, 2-5 timestamp, 6-9 UDID hash, 10 flag, 11
        // zero, 12-14 the first three bytes of the local IP address.
        int currentLen = 0;
        byte[] rt = new byte[15];
        rt[currentLen++] = (byte)type;
        rt[currentLen++] = (byte)deviceType;
        byte[] bytes = getSequenceNumber();
        System.arraycopy(bytes, 0, rt, currentLen, bytes.length);
        currentLen += bytes.length;
        // String.hashCode of the UDID stands for the device in four bytes, the same value every
        // builder writes at index 6.
        byte[] udId = DataFormatter.int2ByteArray(getUdid().hashCode());
        System.arraycopy(udId, 0, rt, currentLen, udId.length);
        currentLen += udId.length;
        rt[currentLen] = flag;
        currentLen++;
        rt[currentLen] = 0x00;
        byte[] ipAddress = DataFormatter.int2ByteArray(CommonUtil.getLocalIpAddress());
        int offset = currentLen + 1;
        // currentLen is 11 here, so 11 + 4 = 15 passes the check and the IP bytes land at 12 to
        // 14; if the check failed those bytes would stay zero.
        if (currentLen + ipAddress.length > 15) {
            Logger.info(TAG_DETACTED, "offset + ipAddress.length is larger than 15!");
            return rt;
        }
        // only the first three bytes of the address fit into the payload
        System.arraycopy(ipAddress, 0, rt, offset, 3);
        return rt;
    }

    /**
     * fill a request message, client -> server
     *
     * @param centerDeviceAcceptanceData centerDeviceAcceptanceData
     * @return byte[]
     */
    public static byte[] buildSoftBusRequestBytes(CenterDeviceAcceptanceData centerDeviceAcceptanceData) {
        // Type 10 request: after the type and device type bytes come six big-endian ints
        // (timestamp, UDID hash, score, rule version, voice energy, spatial spectrum), filling
        // indices 0 to 25 and leaving 26 to 47 zero.
        int currentLen = 0;
        byte[] rt = new byte[48];
        rt[currentLen++] = 10;
        rt[currentLen++] = (byte)centerDeviceAcceptanceData.getDeviceType();

        byte[] bytes = getSequenceNumber();
        System.arraycopy(bytes, 0, rt, currentLen, bytes.length);
        currentLen += bytes.length;

        byte[] udId = DataFormatter.int2ByteArray(getUdid().hashCode());
        System.arraycopy(udId, 0, rt, currentLen, udId.length);
        currentLen += udId.length;

        byte[] score = DataFormatter.int2ByteArray(centerDeviceAcceptanceData.getScore());
        System.arraycopy(score, 0, rt, currentLen, score.length);
        currentLen += score.length;

        byte[] ruleVerision = DataFormatter.int2ByteArray(centerDeviceAcceptanceData.getRuleVersion());
        System.arraycopy(ruleVerision, 0, rt, currentLen, ruleVerision.length);
        currentLen += ruleVerision.length;

        byte[] voiceAbsoluteEnergy = DataFormatter.int2ByteArray(
            centerDeviceAcceptanceData.getVoiceAbsoluteEnergy());
        System.arraycopy(voiceAbsoluteEnergy, 0, rt, currentLen, voiceAbsoluteEnergy.length);
        currentLen += voiceAbsoluteEnergy.length;

        byte[] spatialSpectrum = DataFormatter.int2ByteArray(
            centerDeviceAcceptanceData.getSpatialSpectrum());
        System.arraycopy(spatialSpectrum, 0, rt, currentLen, spatialSpectrum.length);
        return rt;
    }

    /**
     * fill a response message, server -> client
     *
     * @param localDeviceAcceptance   localDeviceAcceptance
     * @param remoteDeviceAcceptance  remoteDeviceAcceptance
     * @param localScore              localScore
     * @param acceptedBranch          acceptedBranch
     * @param fixedLowScoreTotalValue fixedLowScoreTotalValue
     * @return byte[]
     */
    public static byte[] buildSoftBusResponseBytes(CenterDeviceAcceptanceData localDeviceAcceptance,
        CenterDeviceAcceptanceData remoteDeviceAcceptance, int localScore,
        int acceptedBranch, int fixedLowScoreTotalValue) {
        // A null local entry yields 48 zero bytes, whose type byte 0 differs from the 11 of a
        // built response.
        if (localDeviceAcceptance == null) {
            Logger.warn(TAG, "buildSoftBusResponseBytes:: centerDeviceAcceptanceData = null!");
            return new byte[48];
        }
        // Layout: 0 type 11, 1 device type, 2 relation to the remote entry, 3 local score, then
        // five big-endian ints at 4, 8, 12, 16 and 20 (fixedLowScoreTotalValue, remote device id,
        // remote score, acceptedBranch, zero); bytes 24 to 47 stay zero.
        int currentLen = 0;
        byte[] rt = new byte[48];
        rt[currentLen++] = 11;
        rt[currentLen++] = (byte)localDeviceAcceptance.getDeviceType();
        // 2: no remote device, 1: remote is the local device, 0: remote is another device
        if (remoteDeviceAcceptance == null) {
            rt[currentLen++] = (byte)2;
        } else {
            rt[currentLen++] = (localDeviceAcceptance.getDeviceId() != remoteDeviceAcceptance.getDeviceId())
                ? (byte)0 : (byte)1;
        }
        // Scores above 255 are capped to fit one byte, e.g. 300 is sent as 255; a reader must mask
        // with 0xff, as 128 to 255 are negative as signed bytes.
        rt[currentLen++] = (localScore > 255) ? (byte)255 : (byte)localScore;

        byte[] localDeviceId = DataFormatter.int2ByteArray(fixedLowScoreTotalValue);
        System.arraycopy(localDeviceId, 0, rt, currentLen, localDeviceId.length);
        currentLen += localDeviceId.length;
        
        // Without a remote entry the remote id and remote score fields are both sent as zero.
        byte[] remoteDeviceId = DataFormatter.int2ByteArray((remoteDeviceAcceptance == null) ? 0 :
            remoteDeviceAcceptance.getDeviceId());
        System.arraycopy(remoteDeviceId, 0, rt, currentLen, remoteDeviceId.length);
        currentLen += remoteDeviceId.length;
        
        byte[] remoteScore = DataFormatter.int2ByteArray((remoteDeviceAcceptance == null) ? 0 :
            remoteDeviceAcceptance.getScore());
        System.arraycopy(remoteScore, 0, rt, currentLen, remoteScore.length);
        currentLen += remoteScore.length;

        byte[] rule = DataFormatter.int2ByteArray(acceptedBranch);
        System.arraycopy(rule, 0, rt, currentLen, rule.length);
        currentLen += rule.length;

        byte[] languageRules = DataFormatter.int2ByteArray(0);
        System.arraycopy(languageRules, 0, rt, currentLen, languageRules.length);

        return rt;
    }

    /**
     * buildTaskBytes
     *
     * @param taskType task type
     * @param deviceType device type
     * @param flag flag byte
     * @param taskCode task code, stored as a 14-bit sequence number
     * @return 15-byte payload
     */
    public static byte[] buildTaskBytes(int taskType, int deviceType, byte flag, int taskCode) {
        // Layout: 0 task type, 1 device type, 2-5 timestamp, 6-9 UDID hash, 10 flag, 11-12
        // sequence number with its marker bit, 13-14 zero.
        int currentLen = 0;
        byte[] rt = new byte[15];
        rt[currentLen++] = (byte)taskType;
        rt[currentLen++] = (byte)deviceType;
        byte[] bytes = getSequenceNumber();
        System.arraycopy(bytes, 0, rt, currentLen, bytes.length);
        currentLen += bytes.length;
        byte[] udId = DataFormatter.int2ByteArray(getUdid().hashCode());
        System.arraycopy(udId, 0, rt, currentLen, udId.length);
        currentLen += udId.length;
        rt[currentLen] = flag;
        currentLen++;
        // Bit 7 marks that a sequence number follows; taskCode keeps 6 high bits here and 8 low
        // bits in byte 12, as getResponseSn reads them, e.g. 300 (0x12C) gives 0x81 and 0x2C, and
        // any bits above the 14th are dropped.
        rt[currentLen] = (byte)(0x80 | ((taskCode >> EIGHT_BIT_TO_MOVE) & LOW_SIX_MASK));
        rt[currentLen + 1] = (byte)(taskCode & 0xff);
        rt[currentLen + 2] = 0x00;
        rt[currentLen + 3] = 0x00;
        return rt;
    }

    public static byte[] genDeviceInfo(SceneInfo sceneInfo) {
        int currentLen = 0;
        byte[] rt = new byte[15];
        // A null scene yields 15 zero bytes.
        if (sceneInfo == null) {
            return rt;
        }
        Logger.info(TAG, "genDeviceInfo::" + sceneInfo);
        // Layout: 0 type 0, 1 device type, 2-5 timestamp, 6-9 UDID hash, 10 voice energy, 11 voice
        // level and last use time, 12 high priority score and negative flag, 13 voice confidence,
        // 14 rule version and normal priority.
        rt[currentLen++] = 0x00;
        rt[currentLen++] = (byte)sceneInfo.getDeviceType();
        byte[] bytes = getSequenceNumber();
        System.arraycopy(bytes, 0, rt, currentLen, bytes.length);
        currentLen += bytes.length;
        byte[] udId = DataFormatter.int2ByteArray(getUdid().hashCode());
        System.arraycopy(udId, 0, rt, currentLen, udId.length);
        currentLen += udId.length;
        // rt[1] is passed as the device type so the helpers see the value already narrowed to a
        // byte, the same value a receiver reads from index 1.
        currentLen = fillVoiceEnergy(sceneInfo, rt, currentLen, rt[1]);
        currentLen = fillVoiceLevel(sceneInfo, rt, currentLen);
        currentLen = fillHighPriorityScore(sceneInfo, rt, currentLen, rt[1]);
        // The confidence is truncated to its low byte, so values outside 0 to 255 wrap.
        rt[currentLen++] = (byte)sceneInfo.getVoiceConfidence();
        fillRuleVersion(sceneInfo, rt, currentLen, rt[1]);
        Logger.info(TAG, "genDeviceInfo:: isLightScreenManually = " +
            sceneInfo.isLightScreenManually() + "; inService = " +
            sceneInfo.getInService() + "LowerPriority = " +
            sceneInfo.getLowerPriority() + "TimeStamp = " +
            sceneInfo.getSwitchTimeStamp());
        return rt;
    }

    /**
     * collects the hash codes of the local device id and of the distinct ids in the list
     *
     * @param deviceDataList deviceDataList
     * @param localDeviceData localDeviceData
     * @return list of device id hash codes
     */
    public static List<Integer> getDeviceIdList(List<DeviceData> deviceDataList, DeviceData localDeviceData) {
        List<Integer> deviceIdList = new ArrayList<>();
        // Null inputs give an empty list rather than null.
        if (localDeviceData == null || deviceDataList == null) {
            return deviceIdList;
        }
        // The local hash goes first, so it sits at index 0, and later entries with a hash already
        // present are skipped by the contains check.
        deviceIdList.add(Arrays.hashCode(localDeviceData.getDeviceId()));
        for (DeviceData deviceData : deviceDataList) {
            if (deviceData == null) {
                continue;
            }
            int hashCode = Arrays.hashCode(deviceData.getDeviceId());
            if (!deviceIdList.contains(hashCode)) {
                deviceIdList.add(hashCode);
            }
        }
        return deviceIdList;
    }

    private static int fillVoiceEnergy(SceneInfo sceneInfo, byte[] payload, int startIndex,
        byte deviceType) {
        int currentIndex = startIndex;
        int oper = sceneInfo.getVoiceAbsoluteEnergy();
        int voiceEnergy;
        // Device type 220, read unsigned, may send the full 0 to 255 range; all other types are
        // clamped to 0 to 127, e.g. energy 200 becomes 127 unless the type is 220.
        if ((deviceType & 0xff) == 220) {
            voiceEnergy = limitValueRange(oper, 0, MAX_LCD_VOICE_ENERGY);
        } else {
            voiceEnergy = limitValueRange(oper, 0, MAX_VOICE_ENERGY);
        }
        payload[currentIndex] = (byte)voiceEnergy;
        currentIndex++;
        return currentIndex;
    }

    private static int fillVoiceLevel(SceneInfo sceneInfo, byte[] payload, int startIndex) {
        int currentIndex = startIndex;
        int voiceEnergyLevel = sceneInfo.getVoiceEnergyLevel();
        // The level takes the top two bits, so levels above 3 lose their higher bits; the byte
        // cast sign-extends here, but the final byte cast on the written value drops those extra
        // bits.
        int binLevel = (byte)(voiceEnergyLevel << SIX_BIT_TO_MOVE);
        int vaLastUseFromNow = getLastUseTime(sceneInfo.getVaLastUseFromNow());
        // Example: 100 seconds since last use is 20 units of 5 s and stays 20, while 400 seconds
        // is 80 and is clamped to 63; with level 1 the byte becomes 0x40 | 20 = 0x54.
        int lastUseTime = limitValueRange(vaLastUseFromNow, 0, MAX_RECENT_TIME);
        payload[currentIndex] = (byte)(binLevel | lastUseTime);
        currentIndex++;
        return currentIndex;
    }

    private static int fillHighPriorityScore(SceneInfo sceneInfo, byte[] payload, int startIndex,
        byte deviceType) {
        int currentIndex = startIndex;
        int highPriorityScore = getHighPriorityScore(sceneInfo);
        // The score (0 or 6, never above 15) moves to bits 1 to 4 and bit 0 takes the lowest bit
        // of the negative priority, e.g. score 6 with negative priority 1 gives 0x0D.
        highPriorityScore = highPriorityScore << 1;
        int addNegative = highPriorityScore | (byte)(sceneInfo.getNegativePriority() & 1);
        payload[currentIndex] = (byte)addNegative;
        currentIndex++;
        return currentIndex;
    }

    private static void fillRuleVersion(SceneInfo sceneInfo, byte[] payload, int startIndex, byte deviceType) {
        int currentIndex = startIndex;
        // Later checks override earlier ones, so version 4 wins whenever hasMobiletvAnd2E is true,
        // whatever isThirdVersionOk returns.
        int ruleVersion = 2;
        if (CommonUtil.isThirdVersionOk()) {
            ruleVersion = 3;
        }
        if (CommonUtil.hasMobiletvAnd2E()) {
            ruleVersion = 4;
        }
        Logger.info(TAG, "ruleVersion: " + ruleVersion);
        // The rule version fills the high nibble and the normal priority score (0 or 4) the low
        // nibble, e.g. version 3 for a public device in service gives 0x34.
        int ruleVersionPriority = ruleVersion << 4;
        byte normalPriority = getNormalPriorityScore(deviceType & 0xff, sceneInfo.getInService());
        normalPriority = (byte)(ruleVersionPriority | normalPriority);
        payload[currentIndex] = normalPriority;
    }

    /**
     * getResponseSn
     *
     * @param originData originData
     * @return sequence number, or 0 if there is none
     */
    public static int getResponseSn(byte[] originData) {
        // Only packets of at least 15 bytes whose first byte is type 6 are read; every failure
        // returns 0, which cannot be told apart from a sequence number of 0.
        if (originData == null || originData.length < 15) {
            Logger.info(TAG, "getResponseSn::originData == null || originData.length" +
                " < Constants.DATA_LEN_DEVICE_INFO, return 0");
            return 0;
        }
        if ((originData[0] & 0xff) != 6) {
            Logger.info(TAG, "getResponseSn::Not work package, return 0");
            return 0;
        }
        // When bit 7 of byte 11 is set, its low six bits and byte 12 form the 14-bit value written
        // by buildTaskBytes, e.g. 0x81, 0x2C decodes to 300.
        if ((originData[NOTIFY_INDEX - 1] & 0x80) == 0x80) {
            return ((originData[NOTIFY_INDEX - 1] & 0x3f) << 8) | (originData[NOTIFY_INDEX] & 0xff);
        } else {
            Logger.info(TAG, "getResponseSn::Not has SN, return 0");
            return 0;
        }
    }

    /**
     * isDeviceRespond
     *
     * @param originData originData
     * @return whether another device has already responded
     */
    public static boolean isDeviceRespond(byte[] originData) {
        // Accepts only packets of exactly 15 bytes with type byte 0, the layout genDeviceInfo
        // writes.
        if (originData == null || originData.length != 15) {
            return false;
        }
        int data = originData[0];
        if (data != 0x00) {
            return false;
        }
        // Bit 5 (0x20) of byte 12 is isolated and shifted down to 0 or 1; 1 means another device
        // has woken.
        int alreadyResponse = ((originData[NOTIFY_INDEX] & ALREADY_RESPOND_MASK) >> FIVE_BIT_OFFSET);
        Logger.debug(TAG, "device waked flag: " + alreadyResponse);
        return (alreadyResponse == OTHER_DEVICE_WAKEUP);
    }

    /**
     * getUdid
     *
     * @return udId
     */
    public static String getUdid() {
        // A non-empty cached value is returned directly; otherwise DeviceUtil is asked again on
        // each call until a non-empty value is stored.
        if (!TextUtils.isEmpty(udIdMemory)) {
            return udIdMemory;
        }
        Logger.info(TAG, "udIdMemory is unavailable");
        udIdMemory = DeviceUtil.getDeviceUdid();
        // Longer identifiers are cut to their first 32 characters, so the packet hash comes from
        // that prefix.
        if (udIdMemory.length() >= 32) {
            udIdMemory = udIdMemory.substring(0, 32);
        }
        return udIdMemory;
    }

    /**
     * Clamps into [minValue, maxValue], e.g. (300, 0, 127) gives 127 and (-5, 0, 127) gives 0;
     * equal or reversed bounds return the value unchanged.
     */
    private static int limitValueRange(int value, int minValue, int maxValue) {
        if (minValue >= maxValue) {
            return value;
        }
        return Math.max(Math.min(value, maxValue), minValue);
    }

    /**
     * Device types 125 to 255 with inService above zero score 4 and all others 0; the clamp to 15
     * keeps the result inside one nibble.
     */
    private static byte getNormalPriorityScore(int deviceType, int inService) {
        boolean isPublicDeviceInService =
            (deviceType >= 125) && (deviceType <= 255)
                && (inService > 0);
        int score = isPublicDeviceInService ? PUBLIC_DEVICE_IN_SERVICE : 0;
        int totalScore = limitValueRange(score, 0, MAX_HIGH_SCORE);
        return (byte) totalScore;
    }

    /**
     * Scores 6 only when the third rule version is available, the unsigned type is at least 125
     * and CommonUtil.canPressByHighScore agrees; the masked type never exceeds 255, so that bound
     * always holds.
     */
    private static int getHighPriorityScore(SceneInfo sceneInfo) {
        int deviceType = sceneInfo.getDeviceType() & 0xff;
        int score = 0;
        if (CommonUtil.isThirdVersionOk() && (deviceType >= 125)
            && CommonUtil.canPressByHighScore(sceneInfo) && (deviceType <= 255)) {
            score = HIGH_SCORE_PUBLIC_DEVICE;
        }
        int totalScore = limitValueRange(score, 0, MAX_HIGH_SCORE);
        Logger.info(TAG, "getHighPriorityScore:: high priority total score::" + totalScore);
        return totalScore;
    }

    /**
     * to get last use, 1 represent 5s
     *
     * @param lastUseTimeFromNow lastUseTimeFromNow
     * @return last use time
     */
    public static int getLastUseTime(int lastUseTimeFromNow) {
        // Integer division truncates toward zero before abs, so -23 s and 23 s both give 4 units;
        // there is no cap here, fillVoiceLevel clamps to 63.
        int totalTime = Math.abs(lastUseTimeFromNow / TIME_COEFFICIENT);
        return totalTime;
    }

    /**
     * False when the device has no default adapter or the adapter is disabled.
     */
    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        return false;
    }

    public static void setVoiceAbsoluteEnergyBySetting(SceneInfo sceneInfo, Context context) {
        // After the first lookup the cached gain is reused without querying AudioManager again.
        if (gainNumber != -1) {
            Logger.info(TAG, "gainValue::" + gainNumber);
            sceneInfo.setVoiceAbsoluteEnergy(gainNumber);
            return;
        }
        AudioManager mgr = context.getSystemService(AudioManager.class);
        // Without an AudioManager the scene keeps its energy and nothing is cached, so a later
        // call tries again.
        if (mgr == null) {
            return;
        }
        String gainValue = mgr.getParameters("audio_capability#mic_analog_gain");
        Logger.info(TAG, "gainValue::" + gainValue);
        // 34 stays when the parameter is empty or not a plain integer, and whichever value results
        // is cached for later calls.
        gainNumber = 34;
        if (!TextUtils.isEmpty(gainValue)) {
            try {
                gainNumber = Integer.parseInt(gainValue);
            } catch (NumberFormatException exception) {
                Logger.info(TAG, "gainNumber get error");
            }
        }
        sceneInfo.setVoiceAbsoluteEnergy(gainNumber);
    }
}

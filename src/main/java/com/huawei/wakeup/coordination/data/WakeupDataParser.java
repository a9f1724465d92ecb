/*
 * Decodes received byte frames into DeviceData records and into SceneInfo scoring parameters.
 * byteToDeviceData reads a fixed header layout. byteToSceneInfo picks one of two bit layouts by
 * rule table version and unpacks bytes 1 and 10 to 14 into an InnerDeviceParameter. Null,
 * too-short or otherwise rejected input yields an empty default object rather than null or an
 * exception.
 */
package com.huawei.wakeup.coordination.data;

import com.huawei.wakeup.coordination.entity.BasicDeviceParameter;
import com.huawei.wakeup.coordination.entity.DeviceData;
import com.huawei.wakeup.coordination.entity.InnerDeviceParameter;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.utils.DataFormatter;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.Arrays;

/**
 * This class is WakeupDataParser.
 */
public class WakeupDataParser {
    private static final String TAG = "WakeupDataParser";
    /**
     * Message ids outside 0..8 make byteToDeviceData return an empty DeviceData.
     */
    private static final int MAX_MSG_ID = 8;
    private static final int MIN_MSG_ID = 0;
    private static final int LOW_SIX_BITS_MASK = 0x3f;
    private static final int HIGH_TWO_BITS_MASK = 0xc0;
    private static final int LOW_FOUR_BITS_MASK = 0x0f;
    private static final int HIGH_PRIOR_MASK = 0x1e;
    private static final int LOW_SEVEN_BITS_MASK = 0x7f;
    private static final int OFFSET_OF_VOICE_LEVEL = 6;
    private static final int INDEX_OF_ELEVENTH_BYTE = 10;

    public DeviceData byteToDeviceData(byte[] rawData) {
        // Read below: [0] message id, [1] device type, [2..5] device id, [6..9] sequence number,
        // [10] wakeup word, [12..14] three ips bytes; byte 11 is not read.
        if (rawData == null || rawData.length < 15) {
            /*1+1+4+4+1+3+1=15*/
            Logger.error(TAG, "parseResponse::response is error");
            return new DeviceData();
        }

        byte preReservedColumn = rawData[0];
        // Bytes are signed, so a raw value of 0x80 or more reads as negative and is rejected
        // together with values above 8.
        if (preReservedColumn < MIN_MSG_ID || preReservedColumn > MAX_MSG_ID) {
            Logger.error(TAG, "byteToDeviceData::Invalid data");
            return new DeviceData();
        }

        // Masking with 0xFF yields the unsigned type 0..255.
        int deviceTypeInt = rawData[1] & 0xFF;
        byte[] deviceIdArray = new byte[4];
        System.arraycopy(rawData, 2, deviceIdArray, 0, 4);
        byte[] sequenceNumberArray = new byte[4];
        System.arraycopy(rawData, 6, sequenceNumberArray, 0, 4);
        byte wakeupWord = rawData[10];
        byte[] ipsArray = new byte[3];
        System.arraycopy(rawData, 12, ipsArray, 0, 3);
        int deviceId = DataFormatter.byteArray2Int(deviceIdArray);
        // The whole raw frame is passed along, and the sequence number stays as its four raw
        // bytes.
        DeviceData deviceData = new DeviceData(preReservedColumn, sequenceNumberArray, rawData,
                deviceId, deviceTypeInt);
        // Wakeup word and ips are set only for message ids 4 and 5; other ids leave them unset.
        if (preReservedColumn == 4 || preReservedColumn == 5) {
            deviceData.setWakeupWord(wakeupWord);
            deviceData.setIps(ipsArray);
        }
        return deviceData;
    }

    /**
     * This interface the convert formats of rule
     *
     * @param response      response of the target device
     * @param ruleTableInfo which rule is used to interpret the received response
     * @return info the result of interpretation
     */
    public SceneInfo byteToSceneInfo(byte[] response, int ruleTableInfo) {
        if (response == null) {
            return new SceneInfo(new BasicDeviceParameter());
        }
        SceneInfo info;
        // Versions 1, 2 and 3 share one layout; any other value yields an empty default SceneInfo.
        switch (ruleTableInfo) {
            case 0:
                info = byteToZeroVersionInfo(response);
                break;
            case 1:
            case 2:
            case 3:
                info = byteToOneVersionInfo(response);
                break;
            default:
                info = new SceneInfo(new BasicDeviceParameter());
        }
        return info;
    }

    /**
     * This interface convert formats of zero versionInfo
     *
     * @param response response of the target device
     * @return info info
     */
    private SceneInfo byteToZeroVersionInfo(byte[] response) {
        SceneInfo info;
        // Indices up to 14 are read below, so 15 bytes is the minimum frame length.
        if (response.length < 15) {
            Logger.info(TAG, "parseResponse version 0 origin data length is invalid.");
            return new SceneInfo(new BasicDeviceParameter());
        }
        Logger.info(TAG, "parseResponse version 0::" + Arrays.toString(response));
        /* get deviceType */
        int deviceTypeInt = response[1] & 0xFF;
        /* get last use time */
        int voiceConfidence = response[10] & 0xFF;
        /* get voice energy level*/
        int voiceEnergy = Math.abs((response[11]) >> OFFSET_OF_VOICE_LEVEL);
        /* get high Priority */
        byte highPriority = response[12];
        /* get normal Priority */
        byte normalPriority = response[13];
        /* get negative Priority */
        byte negativePriority = response[14];

        // In version 0, byte 10 feeds the last-use time, the priority bytes are kept raw and
        // signed, and the reserved column is the low six bits of the high-priority byte, so 0x45
        // gives 5.
        InnerDeviceParameter parameter = new InnerDeviceParameter();
        parameter.setVoiceEnergyLevel(voiceEnergy)
                .setLastUseTimeFromNow(voiceConfidence)
                .setDeviceType(deviceTypeInt);
        parameter.setHighPriority(highPriority)
                .setNormalPriority(normalPriority)
                .setNegativePriority(negativePriority)
                .setReservedColumn(highPriority & LOW_SIX_BITS_MASK);
        // Only successfully parsed results use the constructor with the true flag; every fallback
        // uses the one-argument form.
        info = new SceneInfo(parameter, true);
        Logger.info(TAG, "rule0 parseResponse::" + info);
        return info;
    }

    /**
     * This interface convert formats of oneVersionInfo
     *
     * @param response response of the target device
     * @return info info
     */
    private SceneInfo byteToOneVersionInfo(byte[] response) {
        SceneInfo info;
        if (response.length < 15) {
            Logger.info(TAG, "parseResponse version 1 origin data length is invalid.");
            return new SceneInfo(new BasicDeviceParameter());
        }
        // Layout: [10] absolute energy, [11] energy level in the top two bits and last-use time in
        // the low six, [12] high priority in bits 1..4 and negative priority in bit 0, [13]
        // volume, [14] normal priority in the low four bits. Example: byte 11 of 0xC5 gives level
        // 3 and time 5, and byte 12 of 0x1B gives 13 and 1.
        Logger.info(TAG, "parseResponse version 1::" + Arrays.toString(response));
        /* get deviceType */
        int deviceTypeInt = response[1] & 0xFF;
        /* get voice absolute energy */
        int voiceConfidence;
        // Type 220 keeps all eight bits of byte 10; other types drop the top bit, so 0xC8 gives
        // 200 for type 220 and 72 otherwise.
        if (deviceTypeInt == 220) {
            voiceConfidence = response[INDEX_OF_ELEVENTH_BYTE] & 0xFF;
        } else {
            voiceConfidence = response[INDEX_OF_ELEVENTH_BYTE] & LOW_SEVEN_BITS_MASK;
        }
        /* get voice energy level*/
        int voiceEnergy = (response[11] & HIGH_TWO_BITS_MASK) >> 6;
        /* get last use time */
        int lastTimeFromNow = response[11] & LOW_SIX_BITS_MASK;
        /* get high Priority */
        int highPriority = (byte) ((response[12] & HIGH_PRIOR_MASK) >> 1);
        /* get negative Priority */
        int negativePriority = response[12] & 1;

        int volume;
        // Types 150 and 230 read byte 13 as unsigned 0..255, while the others read it signed, so
        // 0xF0 gives 240 for those two and -16 for the rest.
        if (deviceTypeInt != 150 && deviceTypeInt != 230) {
            /* get the volume */
            volume = response[13];
        } else {
            /* get the volume */
            volume = (response[13] & 0xFF);
        }
        /* get normal Priority */
        int normalPriority = response[14] & LOW_FOUR_BITS_MASK;
        // The volume is stored as voice confidence and the byte 10 value as absolute energy.
        InnerDeviceParameter parameter = new InnerDeviceParameter();
        parameter.setVoiceEnergyLevel(voiceEnergy)
                .setLastUseTimeFromNow(lastTimeFromNow)
                .setDeviceType(deviceTypeInt)
                .setVoiceConfidence(volume)
                .setVoiceAbsoluteEnergy(voiceConfidence);
        parameter.setHighPriority(highPriority)
                .setNormalPriority(normalPriority)
                .setNegativePriority(negativePriority);
        info = new SceneInfo(parameter, true);
        Logger.info(TAG, "rule1 parseResponse::" + info);
        return info;
    }
}

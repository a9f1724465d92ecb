/*
 * Builds fixed outgoing byte frames and parses incoming TLV payloads into bean objects. Each
 * parser creates an empty bean, hands the payload to ByteUtils.parseTlv with 2 as the second
 * argument, and fills the bean from the id, length and data of each listener callback. Unknown ids
 * are skipped, and where a length is checked, elements of another length are skipped too; the bean
 * is returned even if nothing matched.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb;

import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity.FrameParseListener;
import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.ANCMode2DInfo;
import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.ANCSwitchInfo;
import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.ANCSwitchStatusInfo;
import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.BatteryPercent;
import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean.DeviceInfo;
import com.huawei.hiaudiodevicekit.utils.ByteUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class MbbAppLayer {
    /**
     * Each builder allocates a fresh array per call, so a caller that edits a returned frame does
     * not affect later calls.
     */
    public static byte[] buildQueryFeatures() {
        byte frame[] = new byte[]{0x01, 0x08, 0x01, 0x00, 0x02, 0x00, 0x03, 0x00};
        return frame;
    }

    public static byte[] buildSetupRequest() {
        byte frame[] = new byte[]{0x2b, 0x2a, 0x01, 0x00};
        return frame;
    }

    public static byte[] buildQueryRequest() {
        byte frame[] = new byte[]{0x2b, 0x05, 0x01, 0x00};
        return frame;
    }

    /**
     * Same first three bytes as buildSetOneByteParam; the fourth byte differs and the two caller
     * bytes follow in argument order, giving a six-byte frame.
     */
    public static byte[] buildSetTwoByteParams(byte result0, byte result1) {
        byte frame[] = new byte[]{0x2b, 0x04, 0x01, 0x02, result0, result1};
        return frame;
    }

    public static byte[] buildSetOneByteParam(byte result) {
        byte frame[] = new byte[]{0x2b, 0x04, 0x01, 0x01, result};
        return frame;
    }

    /**
     * Twenty-eight bytes: the same first byte as buildQueryFeatures, a different second byte, then
     * a fixed run of pairs whose second byte is 0.
     */
    public static byte[] buildQueryAllParams() {
        byte frame[] = new byte[]{0x01, 0x07, 0x01, 0x00, 0x02, 0x00, 0x03, 0x00, 0x04, 0x00, 0x05, 0x00,
                0x06, 0x00, 0x07, 0x00, 0x08, 0x00, 0x09, 0x00, 0x0a, 0x00, 0x0b, 0x00, 0x0c, 0x00, 0x0f, 0x00};
        return frame;
    }

    /**
     * Ids 1 to 5 each need exactly one byte. Id 6 needs two: data[1] becomes the scene, the low
     * two bits of data[0] the voice value, and bits 2 to 5 the noise value, kept in place rather
     * than shifted down.
     */
    public static ANCSwitchStatusInfo parseAncSwitchStatus(byte[] payload) {
        final ANCSwitchStatusInfo info = new ANCSwitchStatusInfo();
        ByteUtils.parseTlv(payload, 2, new FrameParseListener() {
            @Override
            public void onParse(byte id, int dataLen, byte[] data) {
                switch (id) {
                    case 0x01:
                        if (dataLen == 1) {
                            // The & 0xff mask reads the byte unsigned, so 0xC8 becomes 200 instead
                            // of -56.
                            info.setInitiativeState(data[0] & 0xff);
                        }
                        break;
                    case 0x02:
                        if (dataLen == 1) {
                            info.setFlyMode(data[0] & 0xff);
                        }
                        break;
                    case 0x03:
                        if (dataLen == 1) {
                            info.setIntelligentMode(data[0] & 0xff);
                        }
                        break;
                    case 0x04:
                        if (dataLen == 1) {
                            info.setSmartBrainSwitch(data[0] & 0xff);
                        }
                        break;
                    case 0x05:
                        if (dataLen == 1) {
                            info.setAncCsResult(data[0] & 0xff);
                        }
                        break;
                    case 0x06:
                        if (dataLen == 2) {
                            // For data {0x17, 0x09}: scene 9, voice 0x17 & 0x03 = 3, noise 0x17 &
                            // 0x3c = 0x14 = 20.
                            info.setModeScene(data[1] & 0xff);
                            info.setModeVoice(data[0] & 0x03);
                            info.setModeNoise(data[0] & 0x3c);
                        }
                    default:
                        break;
                }
            }
        });
        return info;
    }

    /**
     * Id 1 gives one unsigned value and needs exactly one byte; ids 2 and 3 accept any non-zero
     * length and copy every byte unsigned into a new array of that length.
     */
    public static BatteryPercent parseBatteryPercent(byte[] payload) {
        final BatteryPercent info = new BatteryPercent();
        ByteUtils.parseTlv(payload, 2, new FrameParseListener() {
            @Override
            public void onParse(byte id, int dataLen, byte[] data) {
                switch (id) {
                    case 0x01:
                        if (dataLen == 1) {
                            info.setBatteryPercent(data[0] & 0xff);
                        }
                        break;
                    case 0x02:
                        if (dataLen > 0) {
                            // For example, data {0x50, 0x64} under id 2 gives percents [80, 100].
                            int[] percents = new int[dataLen];
                            for (int i = 0; i < dataLen; i++) {
                                percents[i] = data[i] & 0xff;
                            }
                            info.setPercents(percents);
                        }
                        break;
                    case 0x03:
                    if (dataLen > 0) {
                        int[] levels = new int[dataLen];
                        for (int i = 0; i < dataLen; i++) {
                            levels[i] = data[i] & 0xff;
                        }
                        info.setDeviceLevels(levels);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        return info;
    }

    /**
     * Every id except 2 is decoded as a UTF-8 string of the whole data array with no length check,
     * so an empty element gives an empty string. Id 2 is the only one read as a number and needs
     * exactly one byte. Ids 0x0d and 0x0e have no case and are ignored like any unknown id.
     */
    public static DeviceInfo parseDeviceInfo(byte[] payload) {
        final DeviceInfo info = new DeviceInfo();
        final Charset charset = StandardCharsets.UTF_8;
        ByteUtils.parseTlv(payload, 2, new FrameParseListener() {
            @Override
            public void onParse(byte id, int dataLen, byte[] data) {
                switch (id) {
                    case 0x01:
                        info.setBtVersion(new String(data, charset));
                        break;
                    case 0x02:
                        if (dataLen == 1) {
                            info.setDeviceType(data[0] & 0xff);
                        }
                        break;
                    case 0x03:
                        info.setDeviceVersion(new String(data, charset));
                        break;
                    case 0x04:
                        info.setDeviceMac(new String(data, charset));
                        break;
                    case 0x05:
                        info.setDeviceName(new String(data, charset));
                        break;
                    case 0x06:
                        info.setHardwareVersion(new String(data, charset));
                        break;
                    case 0x07:
                        info.setDeviceSoftVersion(new String(data, charset));
                        break;
                    case 0x08:
                        info.setDeviceOpensourceVersion(new String(data, charset));
                        break;
                    case 0x09:
                        info.setDeviceSerial(new String(data, charset));
                        break;
                    case 0x0a:
                        info.setDeviceModel(new String(data, charset));
                        break;
                    case 0x0b:
                        info.setBootVersion(new String(data, charset));
                        break;
                    case 0x0c:
                        info.setDeviceRegion(new String(data, charset));
                        break;
                    case 0x0f:
                        info.setDeviceColor(new String(data, charset));
                        break;
                    default:
                        break;
                }
            }
        });
        return info;
    }

    /**
     * Only id 1 with two bytes counts. The bytes are stored swapped and the mode is the second
     * byte: data {0x02, 0x05} gives mode 5 and values [5, 2].
     */
    public static ANCMode2DInfo parseAncMode2D(byte[] payload) {
        final ANCMode2DInfo info = new ANCMode2DInfo();
        ByteUtils.parseTlv(payload, 2, new FrameParseListener() {
            @Override
            public void onParse(byte id, int dataLen, byte[] data) {
                if (id == 0x01 && dataLen == 2) {
                    info.setMode(data[1] & 0xff);
                    int[] mode2d = {data[1] & 0xff, data[0] & 0xff};
                    info.setValues(mode2d);
                }
            }
        });
        return info;
    }

    /**
     * Result starts at -1 and keeps that value unless an id 1 element of exactly one byte appears,
     * so a caller sees -1 when no such element was found.
     */
    public static ANCSwitchInfo parseAncSwitch(byte[] payload) {
        final ANCSwitchInfo info = new ANCSwitchInfo();
        info.setResult(-1);
        ByteUtils.parseTlv(payload, 2, new FrameParseListener() {
            @Override
            public void onParse(byte id, int dataLen, byte[] data) {
                if (id == 0x01 && dataLen == 1) {
                    info.setResult(data[0] & 0xff);
                }
            }
        });
        return info;
    }

    /**
     * Same as parseAncSwitch except that it reads id 2, so one payload can give a different result
     * from each.
     */
    public static ANCSwitchInfo parseAncSwitchSecond(byte[] payload) {
        final ANCSwitchInfo info = new ANCSwitchInfo();
        info.setResult(-1);
        ByteUtils.parseTlv(payload, 2, new FrameParseListener() {
            @Override
            public void onParse(byte id, int dataLen, byte[] data) {
                if (id == 0x02 && dataLen == 1) {
                    info.setResult(data[0] & 0xff);
                }
            }
        });
        return info;
    }
}

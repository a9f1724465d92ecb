package com.huawei.vassistant.commonservice.api.hiplay;

import android.util.Pair;

import java.util.List;

/**
 * hiplay 能力接口
 *
 */
public interface HiPlayService {
    /**
     * 设置降噪模式
     *
     * @param controlState datatype int
     * @return datatype int
     */
    int setNoiseCtrlState(int controlState);

    /**
     * 设置空间音频
     *
     * @param switchState datatype int
     * @return datatype int
     */
    int setSpatialAudioSwitch(int switchState);

    /**
     * 检查音频设备连接状态
     *
     * @return datatype pair<errorCode, list>
     */
    Pair<Integer, List<String>> checkAudioConnection();

    /**
     * 检查耳机电量
     *
     * @return 左右耳机电量
     */
    Pair<Integer, int[]> checkBatteryPower();
}

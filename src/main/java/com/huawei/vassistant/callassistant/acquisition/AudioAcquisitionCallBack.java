package com.huawei.vassistant.callassistant.acquisition;

import java.util.List;

/**
 * 语音录音数据返回接口
 */
public interface AudioAcquisitionCallBack {
    /**
     * 语音录音数据返回
     *
     * @param recordData 录音数据
     */
    void onResult(List<byte[]> recordData);

    /**
     * 语音录音异常
     *
     * @param errCode 错误码
     */
    void onError(int errCode);
}

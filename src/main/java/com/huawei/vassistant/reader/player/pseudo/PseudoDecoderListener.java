package com.huawei.vassistant.reader.player.pseudo;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.reader.player.listener.DecodeListener;

/**
 * 解码器监听器的伪实现
 * 提供DecodeListener接口的默认实现
 */
public class PseudoDecoderListener implements DecodeListener {
    private static final String TAG = "RP_PDL";

    /**
     * 解码结束回调
     * @param batchId 批次ID
     */
    @Override
    public void onEnd(int batchId) {
        VaLog.warn(TAG, "onEnd");
    }

    /**
     * 解码错误回调
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only this callback logs its arguments. The others log fixed text and drop the batch id
        // and data.
        VaLog.warn(TAG, "onError, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
    }

    /**
     * 部分解码结果回调
     * @param batchId 批次ID
     * @param bytes 解码后的音频数据
     */
    @Override
    public void onPartialResult(int batchId, byte[] bytes) {
        // The decoded bytes are discarded and neither stored nor forwarded.
        VaLog.warn(TAG, "onResult");
    }

    /**
     * 解码开始回调
     */
    @Override
    public void onStart() {
        VaLog.warn(TAG, "onStart");
    }
}

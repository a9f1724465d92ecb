package com.huawei.vassistant.service.api.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Map;

/**
 * getAbilityType returns one of these two constants.
 */
public interface OcrService {
    /**
     * 独立OCR能力
     */
    int OCR_TYPE_LOCAL = 0;

    /**
     * HIAI服务OCR能力
     */
    int OCR_TYPE_HIAI = 1;

    /**
     * 检测iamge data，返回经检测出来的文字内容
     * @param image image
     * @param rect rect
     * @param language language
     * @return 检测结果
     */
    Map<Rect, String> detectText(Bitmap image, Rect rect, String language);

    /**
     * 获取ocr能力类型
     * @return 能力类型
     */
    int getAbilityType();

    /**
     * 初始化
     */
    void init();

    /**
     * 关闭连接
     */
    void destroy();

    /**
     * @return 是否连接服务
     */
    boolean isConnected();

    /**
     * @return 是否可用
     */
    boolean isAvailable();
}

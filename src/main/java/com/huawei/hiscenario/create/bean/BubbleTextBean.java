package com.huawei.hiscenario.create.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一段要绘制的文字及其位置、颜色
 */
@NoArgsConstructor
@Data
public class BubbleTextBean {
    private String text;

    private float textX;

    private float textY;

    private int color;

    private float charWidth;

    /**
     * 是否为气泡中的文字
     */
    private boolean bubble;

    private String bubbleType;

    /**
     * 是否绘制为颜色圆点
     */
    private boolean colorCircle;

    private int bubStartIndex;

    /**
     * 气泡结束位置（不含）
     */
    private int bubEndIndex;
}

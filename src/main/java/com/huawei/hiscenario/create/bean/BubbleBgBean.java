package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一段气泡背景的位置、圆角类型与颜色
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class BubbleBgBean {
    private float left;

    private float top;

    private float right;

    private float bottom;

    /**
     * 圆角类型
     */
    private int bubbleTag;

    /**
     * 气泡在文字中的起始位置（含）
     */
    private int startIndex;

    /**
     * 气泡在文字中的结束位置（含）
     */
    private int endIndex;

    private int color;

    private int bubbleIndex;

    private BubbleBean bubbleBean;
}

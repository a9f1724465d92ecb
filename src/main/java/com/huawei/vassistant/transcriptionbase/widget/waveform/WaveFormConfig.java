package com.huawei.vassistant.transcriptionbase.widget.waveform;

/**
 * WaveForm配置类
 *
 */
public interface WaveFormConfig {
    /**
     * 默认值 2000ms
     */
    int SECOND_CELL_DEFAULT_TIME = 2000;

    /**
     * 计时器展示文字的上边距
     *
     * @return int
     */
    int getTimerExplainTextMarginTop();

    /**
     * 计时器展示的大时间文字上边距
     *
     * @return int
     */
    int getTimerTextMarginTop();

    /**
     * 间隔线长度
     *
     * @return int
     */
    int getGraduationLineHeight();

    /**
     * 间隔线短线长度
     *
     * @return int
     */
    int getGraduationShortLineHeight();

    /**
     * 音量线条宽度
     *
     * @return int
     */
    int getVolumeLineWidth();

    /**
     * 音量线条最小高度
     *
     * @return int
     */
    int getVolumeMinHeight();

    /**
     * 游标宽度
     *
     * @return int
     */
    int getCursorLineWidth();

    /**
     * 游标圆点半径
     *
     * @return int
     */
    int getCursorCircleRadius();

    /**
     * 首字宽度
     *
     * @return int
     */
    int getVolumeFrameDefaultWidth();

    /**
     * 秒区间宽度
     *
     * @return int
     */
    int getSecondCellDefaultWidth();

    /**
     * 间隔线宽度
     *
     * @return int
     */
    int getGraduationLineWidth();

    /**
     * 波形页面背景颜色
     *
     * @return int
     */
    int getBackgroundColor();

    /**
     * 波形背景
     *
     * @return int
     */
    int getWaveformBackgroundColor();

    /**
     * 声音
     *
     * @return int
     */
    int getWaveLineColor();

    /**
     * 游标颜色
     *
     * @return int
     */
    int getCursorColor();

    /**
     * 间隔线颜色
     *
     * @return int
     */
    int getGraduationLineColor();

    /**
     * 间隔线右短部颜色
     *
     * @return int
     */
    int getGraduationLineShortColor();

    /**
     * 时间戳颜色
     *
     * @return int
     */
    int getGraduationTimeColor();

    /**
     * 时间戳字号大小
     *
     * @return int
     */
    int getGraduationTextSize();
}

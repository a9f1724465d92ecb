/*
 * Loads the waveform's sizes and colors from Android resources at construction into public fields,
 * which the WaveFormConfig getters return unchanged. The constructor stores the context and then
 * runs initColors and initDimensions, both of which read it, so the context must be set first. The
 * two methods write separate fields, so their order relative to each other does not change any
 * value. Because the fields are public and mutable, values assigned after construction show
 * through the getters, and calling either init method again overwrites them from the current
 * resources.
 */
package com.huawei.vassistant.transcriptionbase.widget.waveform;

import android.content.Context;

import com.huawei.vassistant.transcriptionbase.R;

/**
 * WaveFormConfigDefaultImpl
 *
 */
public class WaveFormConfigDefaultImpl implements WaveFormConfig {
    /**
     * 主要称宽高 dp
     */
    public int timerExplainTextMarginTop;

    public int timerTextMarginTop;

    /**
     * The long and short graduation line heights are read from the two vertical line height
     * resources.
     */
    public int graduationLineHeight;

    public int graduationShortLineHeight;

    public int graduationLineWidth;

    public int volumeLineWidth;

    public int volumeMinHeight;

    public int cursorLineWidth;

    public int cursorCircleRadius;

    public int secondCellDefaultWidth;

    public int volumeFrameDefaultWidth;

    /**
     * Filled in initColors rather than initDimensions, using getDimensionPixelOffset.
     */
    public int graduationTextSize;

    /**
     * 颜色 color
     */
    public int backgroundColor;

    /**
     * Returned by getWaveformBackgroundColor, despite the differing name.
     */
    public int volumeBackgroundColor;

    public int waveLineColor;

    public int cursorColor;

    public int graduationLineColor;

    public int graduationLineShortColor;

    public int graduationTimeColor;

    /**
     * Kept for the object's lifetime; only the two init methods read it.
     */
    public Context context;

    /**
     * 波形配置接口实现
     *
     * @param context context
     */
    public WaveFormConfigDefaultImpl(Context context) {
        // A null context makes the first getResources call in initColors throw.
        this.context = context;
        // Colors are read first, and graduationTextSize is set among them, before any other size.
        initColors();
        initDimensions();
    }

    /**
     * getTimerExplainTextMarginTop
     *
     * @return int
     */
    @Override
    public int getTimerExplainTextMarginTop() {
        return timerExplainTextMarginTop;
    }

    /**
     * getTimerTextMarginTop
     *
     * @return int
     */
    @Override
    public int getTimerTextMarginTop() {
        return timerTextMarginTop;
    }

    /**
     * 间隔线长度
     *
     * @return int
     */
    @Override
    public int getGraduationLineHeight() {
        return graduationLineHeight;
    }

    /**
     * 间隔线短线长度
     *
     * @return int
     */
    @Override
    public int getGraduationShortLineHeight() {
        return graduationShortLineHeight;
    }

    /**
     * 音量线条宽度
     *
     * @return int
     */
    @Override
    public int getVolumeLineWidth() {
        return volumeLineWidth;
    }

    /**
     * 音量线条最小高度
     *
     * @return int
     */
    @Override
    public int getVolumeMinHeight() {
        return volumeMinHeight;
    }

    /**
     * 游标宽度
     *
     * @return int
     */
    @Override
    public int getCursorLineWidth() {
        return cursorLineWidth;
    }

    /**
     * 游标圆点半径
     *
     * @return int
     */
    @Override
    public int getCursorCircleRadius() {
        return cursorCircleRadius;
    }

    /**
     * 首字宽度
     *
     * @return int
     */
    @Override
    public int getVolumeFrameDefaultWidth() {
        return volumeFrameDefaultWidth;
    }

    /**
     * 秒区间宽度
     *
     * @return int
     */
    @Override
    public int getSecondCellDefaultWidth() {
        return secondCellDefaultWidth;
    }

    /**
     * 间隔线宽度
     *
     * @return int
     */
    @Override
    public int getGraduationLineWidth() {
        return graduationLineWidth;
    }

    /**
     * 波形页面背景颜色
     *
     * @return int
     */
    @Override
    public int getBackgroundColor() {
        // Page background, read separately from the waveform's own background in
        // volumeBackgroundColor.
        return backgroundColor;
    }

    /**
     * 波形背景
     *
     * @return int
     */
    @Override
    public int getWaveformBackgroundColor() {
        // Backed by volumeBackgroundColor, which is read from waveform_volume_bg.
        return volumeBackgroundColor;
    }

    /**
     * 声音
     *
     * @return int
     */
    @Override
    public int getWaveLineColor() {
        return waveLineColor;
    }

    /**
     * getCursorColor
     *
     * @return int
     */
    @Override
    public int getCursorColor() {
        return cursorColor;
    }

    /**
     * getGraduationLineColor
     *
     * @return int
     */
    @Override
    public int getGraduationLineColor() {
        return graduationLineColor;
    }

    /**
     * getGraduationLineShortColor
     *
     * @return int
     */
    @Override
    public int getGraduationLineShortColor() {
        // Read from color_fg_10, while the long graduation lines use color_gray_38.
        return graduationLineShortColor;
    }

    /**
     * getGraduationTimeColor
     *
     * @return int
     */
    @Override
    public int getGraduationTimeColor() {
        return graduationTimeColor;
    }

    /**
     * getGraduationTextSize
     *
     * @return int
     */
    @Override
    public int getGraduationTextSize() {
        // Unlike the other pixel sizes, this value was truncated to an offset when it was read.
        return graduationTextSize;
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at 1 pixel or more.
     */
    public final void initDimensions() {
        // The explain text's top margin uses a shared 4 dp resource rather than a
        // waveform-specific one.
        timerExplainTextMarginTop =
                context.getResources().getDimensionPixelSize(R.dimen.ui_4_dp);
        timerTextMarginTop =
                context.getResources().getDimensionPixelSize(R.dimen.wave_view_timer_text_margin_top);
        graduationLineHeight = context.getResources().getDimensionPixelSize(
                R.dimen.wave_view_graduation_vertical_line_height);
        graduationShortLineHeight = context.getResources().getDimensionPixelSize(
                R.dimen.wave_view_graduation_vertical_short_line_height);
        volumeLineWidth = context.getResources().getDimensionPixelSize(R.dimen.wave_view_frame_line_width);
        volumeMinHeight = context.getResources().getDimensionPixelSize(R.dimen.wave_min_volume_height);
        cursorLineWidth = context.getResources().getDimensionPixelSize(R.dimen.wave_view_cursor_line_width);
        cursorCircleRadius =
                context.getResources().getDimensionPixelSize(R.dimen.wave_view_cursor_circle_radius);
        volumeFrameDefaultWidth =
                context.getResources().getDimensionPixelSize(R.dimen.wave_view_frame_width);
        secondCellDefaultWidth =
                context.getResources().getDimensionPixelSize(R.dimen.wave_view_cell_width);
        // The graduation line width is read from a resource named for a horizontal line height.
        graduationLineWidth =
                context.getResources().getDimensionPixelSize(R.dimen.wave_view_horizontal_line_height);
    }

    public final void initColors() {
        // Passing a null theme to getColor resolves the color without applying any theme.
        backgroundColor =
                context.getResources().getColor(R.color.emui_card_bg, null);
        volumeBackgroundColor =
                context.getResources().getColor(R.color.waveform_volume_bg, null);
        graduationLineColor =
                context.getResources().getColor(R.color.color_gray_38, null);
        graduationLineShortColor =
                context.getResources().getColor(R.color.color_fg_10, null);
        graduationTimeColor =
                context.getResources().getColor(R.color.emui_color_text_secondary, null);
        waveLineColor =
                context.getResources().getColor(R.color.color_gray_30, null);
        cursorColor =
                context.getResources().getColor(R.color.color_cursor, null);
        // getDimensionPixelOffset truncates toward zero instead of rounding, so a small size can
        // come out as 0.
        graduationTextSize =
                context.getResources().getDimensionPixelOffset(R.dimen.emui_text_size_caption);
    }
}

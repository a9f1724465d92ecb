/*
 * Shared numeric settings for the lite animation: durations and periods compared against
 * millisecond timestamps, scale and alpha ranges, Bezier control points, and five-entry tables
 * indexed by bar number.
 */
package com.huawei.voiceball.lite;

interface Constants {
    // Lite对象动画相关的常量数值

    // 绘制相关
    int ANIMATOR_PERIOD = 24;
    int MAX_ALPHA = 255;
    float HALF = 0.5f;
    float CLIP_RECT_INSET = -1.0f;
    float DOUBLE = 2.0f;
    float ARC_SWEEP_ANGLE = 180.0f;
    float TOP_ARC_START_ANGLE = 180.0f;
    float BOTTOM_ARC_START_ANGLE = 360.0f;

    // 三阶贝塞尔曲线插值相关
    float CUBIC_BEZIER_START_X = 0.33f;
    float CUBIC_BEZIER_END_X = 0.33f;

    // 唤醒态→
    int IDLE_PERIOD = 2500;
    int IDLE_TO_LISTENING_DURATION_IDLE = 150;
    int IDLE_TO_LISTENING_2_START = 200;
    float IDLE_MIN_SCALE = 0.8f;
    float IDLE_MAX_SCALE = 1f;
    float IDLE_ROTATE_SPEED = 0.03f;
    int IDLE_TO_LISTENING_DURATION = 500;

    /**
     * Start delay in ms for each bar index in ListeningBar.drawIdleToListening. Bar 0 starts last,
     * 100 ms after bar 4.
     */
    int[] IDLE_TO_LISTENING_DELAYS = {100, 75, 50, 25, 0};

    // 倾听态
    int LISTENING_PERIOD = 1000;
    float IDLE_TO_LISTENING_1_DURATION = 300;
    /**
     * Degrees added to the rhythm angle on each updateRhythm call. The angle is doubled before the
     * sine, so 16 calls cover one full wave (16 × 11.25 × 2 = 360).
     */
    float LISTENING_STEP = 11.25f;
    /**
     * Per-bar angle offsets subtracted in updateRhythm. They put the bars' waves out of step with
     * each other.
     */
    float[] LISTENING_STEP_DELAYS = {0.0f, 45.0f, -22.5f, 22.5f, -45.0f};
    float MIN_LISTENING_BAR_HEIGHT = 0.16875f;
    // 倾听Bar宽度
    float BAR_WIDTH = 0.08623125f;

    // 思考态
    float RHYTHM_FREQ_MAX = 100.0f;
    float MIN_RHYTHM_SCALE = 0.2f;
    int LISTENING_TO_THINKING_DURATION = 300;
    float MAX_BAR_HEIGHT = 0.24097499f;
    int THINKING_PERIOD = 750;
    float MIN_THINKING_RADIUS = 0.038324002f;
    float MAX_THINKING_RADIUS = 0.076076f;
    float MIN_THINKING_ALPHA = 0.4f;
    float MAX_THINKING_ALPHA = 1.0f;

    /**
     * Each of these location tables has BAR_NUMBER entries, one per bar index.
     */
    float[] LISTENING_LOCATIONS = {0.152f, 0.327f, 0.5f, 0.67291f, 0.84625f};
    int BAR_NUMBER = 5;

    // 思考态组件分布位置
    float[] THINKING_LOCATIONS = {0.092f, 0.296f, 0.5f, 0.704f, 0.908f};
    float[] THINKING_RADIUS = {
        MIN_THINKING_RADIUS, 0.047762003f, 0.057200003f, 0.066638f, MAX_THINKING_RADIUS
    };

    // 各组件颜色位置
    float[][] COLOR_LOCATIONS = {
        {0.21f, 0.08f}, {0.29f, 0.27f}, {0.92f, 0.57f}, {0.59f, 0.68f}, {0.26f, 0.68f}
    };

    float[][] HONOR_COLOR_LOCATIONS = {
        {0.1f, 0.5f}, {0.28f, 0.5f}, {0.419f, 0.5f}, {0.519f, 0.523f}, {0.7f, 0.477f}
    };

    int THINKING_TO_PRESENT_DURATION = 400;
    int THINKING_TO_PRESENTER_DURATION_IDLE_START = 150;
    /**
     * Idle.drawIdleToListening uses this delay when its listening flag is set and the 150 ms value
     * otherwise.
     */
    int THINKING_TO_PRESENTER_DURATION_HONOR_IDLE_START = 250;
    /**
     * Evaluates to 300.
     */
    int THINKING_TO_PRESENTER_DURATION_THINKING = THINKING_TO_PRESENTER_DURATION_IDLE_START + 150;

    float STARTING_RADIUS = 0.25168002f;
    float THINKING_TO_PRESENT_RADIUS = 0.2f;
}

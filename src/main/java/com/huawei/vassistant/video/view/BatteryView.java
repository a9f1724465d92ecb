/*
 * Draws a battery icon: a rounded outline, a small head on the right, a level bar whose width
 * follows the charge fraction, and a lightning bolt while charging. The inner receiver turns each
 * battery broadcast into a fraction and a charging flag, then calls setBatteryLevel, which
 * requests a redraw. onMeasure sizes the icon, rebuilds the bolt path and clears the cached
 * rectangles, which onDraw rebuilds. Updates arrive only after registerBatteryReceiver and stop
 * with unregisterBatteryReceiver, both of which use the application context.
 */
package com.huawei.vassistant.video.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.video.utils.VideoUtils;

public class BatteryView extends View {
    private static final String TAG = "BatteryView";
    //充电电池颜色
    public String chargingColor = "#C086E819";
    //电池内部填充颜色
    public String fillColor = "#FFFFFFFF";
    //电池当前电量比例
    public float batteryLevel;
    // 当前电池的充电状态默认未在充电
    public boolean isCharging = false;
    // 电池边框画笔
    public Paint borderPaint;
    // 电池内部填充画笔
    public Paint fillPaint;
    // 充电闪电图标画笔
    public Paint boltPaint;
    // 电池边框与电量填充之间的空隙
    public int levelPadding = 2;
    // 电池边框线宽
    public int borderWidth = 3;
    // 电池形状的斜角弧值
    public float cornerRadius = 5f;
    //电池宽度
    public int batteryWidth = 0;
    //电池高度
    public int batteryHeight = 0;
    //电池头部高度
    public int headHeight = 0;
    //电池头部宽度
    public int headWidth = 5;
    //电池主体边框区域
    public RectF bgRect;
    //电池头部区域
    public RectF headRect;
    //电池头部圆角半径
    public float headCornerRadius = 2f;
    //充电的闪电图标函数路径
    public Path boltPath = new Path();
    //电量填充区域
    public RectF levelRect;
    // 电池的广播监听
    public BatteryBroadcastReceiver batteryReceiver;

    /**
     * Runs on each battery broadcast. It updates isCharging directly and the level through
     * setBatteryLevel, so both take effect on the redraw that call requests.
     */
    public class BatteryBroadcastReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.i(TAG, "onReceiveMsg, intent is null");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                VaLog.e(TAG, "BatteryBroadcastReceiver action is null");
                return;
            }
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
            // right after registration, not just on the next change.
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // 获取当前电量
                int level = SecureIntentUtil.getIntExtra(intent, BatteryManager.EXTRA_LEVEL, 0);
                // 获取总电量
                int total = SecureIntentUtil.getIntExtra(intent, BatteryManager.EXTRA_SCALE,
                    100);
                // 获取当前充电状态
                int status = SecureIntentUtil.getIntExtra(intent, BatteryManager.EXTRA_STATUS,
                    -1);
                // 当前电池状态信息为充电状态或者已充满，作为充电状态显示
                isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
                    || (status == BatteryManager.BATTERY_STATUS_FULL);
                // Level over scale gives the fraction; for example, 57 of 100 gives 0.57. The
                // defaults of 0 and 100 give 0 when the extras are missing.
                float percentage = (float) level / total;
                setBatteryLevel(percentage);
                VaLog.d(TAG, "onReceive isCharging:{},level:{},total:{},percentage:{}", isCharging,
                    level, total, percentage);
            }
        }
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paints are created once here; afterwards only fillPaint's color changes, on every
        // draw.
        initPaints();
    }

    // 设置默认的画笔属性
    public final void initPaints() {
        // fillColor is a public field, so a value set after construction reaches the border and
        // bolt paints only if initPaints runs again, while onDraw re-parses it for fillPaint.
        int fillColorInt = VideoUtils.parseSeekBarColor(fillColor);
        borderPaint = new Paint();
        // 电池边框线颜色，解析失败时为白色
        borderPaint.setColor(fillColorInt == 0 ? Color.WHITE : fillColorInt);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 设置线宽
        borderPaint.setStrokeWidth(borderWidth);

        // 电池电量填充的画笔
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        // 充电闪电图标画笔
        boltPaint = new Paint();
        // 充电图标颜色，解析失败时为白色
        boltPaint.setColor(fillColorInt == 0 ? Color.WHITE : fillColorInt);
        // 填充以及边框都绘制
        boltPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 充电闪电图标的函数路径，其中函数作为常量
     */
    public final void buildBoltPath() {
        /*
         * x-比例系数，在闪电图标中加载之后会乘以最大宽度
         * y-比例系数，在闪电图标中加载之后乘以最大高度
         */
        float[][] factors = {
            {0.5714286f, 0.25f},
            {0.37142858f, 0.52380955f},
            {0.4857143f, 0.52380955f},
            {0.42857143f, 0.75f},
            {0.62857145f, 0.47619048f},
            {0.51428574f, 0.47619048f}
        };

        // The bolt is placed over the body only, so the head width is left out of the horizontal
        // base.
        float batteryW = batteryWidth - headWidth;

        // 控件宽度作为一个比例定值，按照比例系数进行缩放能够得到想要的形状
        boltPath.reset();
        // With a body 35 px wide and 20 px high, the first point is (20, 5). Each point scales the
        // same way, and close() joins the last point back to the first.
        boltPath.moveTo(factors[0][0] * batteryW, factors[0][1] * batteryHeight);
        boltPath.lineTo(factors[1][0] * batteryW, factors[1][1] * batteryHeight);
        boltPath.lineTo(factors[2][0] * batteryW, factors[2][1] * batteryHeight);
        boltPath.lineTo(factors[3][0] * batteryW, factors[3][1] * batteryHeight);
        boltPath.lineTo(factors[4][0] * batteryW, factors[4][1] * batteryHeight);
        boltPath.lineTo(factors[5][0] * batteryW, factors[5][1] * batteryHeight);
        boltPath.close();
    }

    /**
     * 设置当前电池电量信息，根据当前的电量，对电池电量剩余部分进行绘制。
     *
     * @param level 当前电池电量所占百分比
     */
    public final void setBatteryLevel(float level) {
        batteryLevel = level;
        // Negative fractions are clamped to 0 so the level bar never ends left of where it starts.
        if (batteryLevel < 0) {
            batteryLevel = 0;
        }
        // invalidate schedules onDraw, which reads batteryLevel to size the level bar.
        invalidate();
    }

    /**
     * 注册广播监听
     */
    public void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 注册当前类的广播监听
        Context context = AppConfig.getAppContext();
        // Each call creates a new receiver and stores it in batteryReceiver, which is the one
        // unregisterBatteryReceiver removes.
        batteryReceiver = new BatteryBroadcastReceiver();
        context.registerReceiver(batteryReceiver, filter);
    }

    /**
     * 取消注册广播监听
     */
    public void unregisterBatteryReceiver() {
        if (batteryReceiver == null) {
            return;
        }
        // 取消注册当前类的广播监听
        Context context = AppConfig.getAppContext();
        try {
            // The field is cleared only when unregistering succeeds. An IllegalArgumentException,
            // thrown when the receiver is not registered, is logged and the field is kept.
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        } catch (IllegalArgumentException e) {
            VaLog.d(TAG, "unregisterReceiver screenBroadcastReceiver Exception");
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 电池主体边框区域
        if (bgRect == null) {
            // 边框的大小计算
            float right = (float) batteryWidth - headWidth - borderWidth / 2f;
            // Computed on the first draw after each measure. It is
            // inset by half the border width so the centered stroke stays inside the view, for
            // example 1.5 px for a border of 3.
            float bottom = batteryHeight - borderWidth / 2f;
            // 电池边框区域
            bgRect = new RectF(borderWidth / 2f, borderWidth / 2f, right, bottom);
        }

        // 电池边框
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, borderPaint);

        // 电池头部区域
        if (headRect == null) {
            // 头部的大小计算
            int left = batteryWidth - headWidth;
            // For width 40, height 20 and headWidth 5, the head spans x 35-40 and y 5-15. Like
            // bgRect, it is cached until the next measure.
            int top = batteryHeight / 2 - headHeight / 2;
            int right = left + headWidth;
            int bottom = top + headHeight;
            headRect = new RectF(left, top, right, bottom);
        }

        // 电池头部的填充色
        int fillColorInt = VideoUtils.parseSeekBarColor(fillColor);
        fillPaint.setColor(fillColorInt == 0 ? Color.WHITE : fillColorInt);
        // 绘制电池头部
        canvas.drawRoundRect(headRect, headCornerRadius, headCornerRadius, fillPaint);

        // The level bar starts inside the border plus padding, 5 px from the top-left with the
        // defaults.
        int left = borderWidth + levelPadding;
        int top = borderWidth + levelPadding;
        // 去掉头部、边框及空隙后的可填充宽度
        int practicalWidth = batteryWidth - headWidth - borderWidth * 2 - levelPadding * 2;
        // 按照总宽度的百分比来确定真实图标中间部分的长度
        int right = left + (int) (practicalWidth * batteryLevel);
        int bottom = batteryHeight - levelPadding - borderWidth;
        // levelRect is reused across draws rather than reallocated. Unlike bgRect, it is
        // recomputed every time because the level changes.
        if (levelRect == null) {
            levelRect = new RectF(left, top, right, bottom);
        } else {
            levelRect.set(left, top, right, bottom);
        }
        if (isCharging) {
            // The bolt is drawn after the bar so it sits on top of it.
            int chargingColorInt = VideoUtils.parseSeekBarColor(chargingColor);
            fillPaint.setColor(chargingColorInt == 0 ? Color.GREEN : chargingColorInt);
            canvas.drawRect(levelRect, fillPaint);
            canvas.drawPath(boltPath, boltPaint);
        } else {
            fillPaint.setColor(fillColorInt == 0 ? Color.WHITE : fillColorInt);
            canvas.drawRect(levelRect, fillPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize ignores the spec mode, so the icon takes the full size offered, less padding.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 去掉左右内边距后的宽度
        batteryWidth = widthSize - getPaddingLeft() - getPaddingRight();
        // 去掉上下内边距后的高度
        batteryHeight = heightSize - getPaddingBottom() - getPaddingTop();
        // 电池头部高度为总高度的一半
        headHeight = batteryHeight / 2;
        // 闪电图标路径的创建
        buildBoltPath();
        // Clearing the cached rectangles makes the next onDraw rebuild them from the new size.
        bgRect = null;
        headRect = null;
        VaLog.d(TAG, "onMeasure width:{} height:{} headHeight:{}", batteryWidth, batteryHeight,
            headHeight);
    }
}

package com.huawei.vassistant.contentsensor.util;

import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextLine;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.VassistantProcess;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Screen work of the content sensor commands: taps, slides and pinches injected as touch events,
 * text typed through the clipboard, and text found on a screenshot by OCR. Runs on the command
 * thread, never on the main thread. In learning mode every gesture first waits for the user's
 * confirmation and reports its end.
 */
public class SensorScreenUtil {
    private static final String TAG = "SensorScreenUtil";

    private static final long TAP_TIME = 50L;

    private static final long SLIDE_TIME = 300L;

    private static final int MOVE_STEPS = 10;

    private SensorScreenUtil() {
    }

    /**
     * The process a gesture runs for, its context and whether it runs in learning mode.
     */
    public static class VassistantProcessParam {
        private final VassistantProcess process;

        private final Context context;

        private final boolean isLearningMode;

        public VassistantProcessParam(VassistantProcess process, Context context, boolean isLearningMode) {
            this.process = process;
            this.context = context;
            this.isLearningMode = isLearningMode;
        }
    }

    public static void pressSync(VassistantProcessParam param, float scale, Rect rect, long pressTime) {
        pressSync(param, scale, new Point(rect.centerX(), rect.centerY()), pressTime);
    }

    /**
     * Presses the point scaled by scale; a press time of 0 gives a plain tap.
     */
    public static void pressSync(VassistantProcessParam param, float scale, Point point, long pressTime) {
        beforeGesture(param);
        float x = point.x * scale;
        float y = point.y * scale;
        long downTime = SystemClock.uptimeMillis();
        inject(downTime, MotionEvent.ACTION_DOWN, x, y);
        SystemClock.sleep(pressTime > 0 ? pressTime : TAP_TIME);
        inject(downTime, MotionEvent.ACTION_UP, x, y);
        afterGesture(param);
    }

    /**
     * Slides the finger up, down, left or right across the middle of the screen, or from start to
     * end for "custom".
     */
    public static void slideSync(VassistantProcessParam param, String direction, Point start, Point end) {
        DisplayMetrics metrics = ScreenUtil.getRealDisplayMetrics(param.context);
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        beforeGesture(param);
        if ("custom".equals(direction)) {
            if (start != null && end != null) {
                slide(start.x, start.y, end.x, end.y);
            }
        } else {
            slideIn(screen, direction);
        }
        afterGesture(param);
    }

    /**
     * Slides count times (at least once) down the middle of the screen, from and to the given
     * fractions of its height.
     */
    public static void slideSyncMore(VassistantProcessParam param, int count, double verticalFrom,
        double verticalTo) {
        DisplayMetrics metrics = ScreenUtil.getRealDisplayMetrics(param.context);
        int x = metrics.widthPixels / 2;
        beforeGesture(param);
        for (int i = 0; i < Math.max(count, 1); i++) {
            slide(x, (int) (metrics.heightPixels * verticalFrom), x, (int) (metrics.heightPixels * verticalTo));
        }
        afterGesture(param);
    }

    /**
     * Slides once inside area, in direction.
     */
    public static void slideInArea(VassistantProcess process, Context context, Rect area, String direction) {
        if (area != null) {
            slideIn(area, direction);
        }
    }

    public static void zoomIn(VassistantProcessParam param) {
        beforeGesture(param);
        pinch(param.context, 0.1f, 0.3f);
        afterGesture(param);
    }

    public static void zoomOut(VassistantProcessParam param) {
        beforeGesture(param);
        pinch(param.context, 0.3f, 0.1f);
        afterGesture(param);
    }

    /**
     * Types text into the focused field: it goes to the clipboard and is pasted.
     */
    public static void inputText(String text) {
        ClipboardManager clipboard = AppConfig.getAppContext().getSystemService(ClipboardManager.class);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_PASTE);
    }

    /**
     * Scales a rectangle from the remote app's width to the screen's.
     */
    public static Rect convertAppRectToScreenRect(Context context, Rect rect, int remoteAppWidth) {
        if (rect == null || remoteAppWidth <= 0) {
            return rect;
        }
        float scale = (float) ScreenUtil.getRealDisplayMetrics(context).widthPixels / remoteAppWidth;
        return new Rect((int) (rect.left * scale), (int) (rect.top * scale), (int) (rect.right * scale),
            (int) (rect.bottom * scale));
    }

    /**
     * The text lines in area holding text, or null when there are none.
     */
    public static Map<Rect, String> findTextInArea(Context context, String text, Rect area) {
        Map<Rect, String> rects = getSpecialTextRects(context, text, area == null ? null : new RectF(area));
        return rects.isEmpty() ? null : rects;
    }

    public static Map<Rect, String> getSpecialTextRects(Context context, String text) {
        return getSpecialTextRects(context, text, null);
    }

    /**
     * The screen rectangles of the OCR text lines holding text, in reading order, each with its
     * line; only lines inside area when area is given. Never null.
     */
    public static Map<Rect, String> getSpecialTextRects(Context context, String text, RectF area) {
        Map<Rect, String> rects = new LinkedHashMap<>();
        Text content = recognize(context);
        if (content == null || content.getBlocks() == null || text == null) {
            return rects;
        }
        for (TextBlock block : content.getBlocks()) {
            if (block.getTextLines() == null) {
                continue;
            }
            for (TextLine line : block.getTextLines()) {
                Point[] points = line.getCornerPoints();
                if (line.getValue() == null || !line.getValue().contains(text) || points == null) {
                    continue;
                }
                Rect rect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
                for (Point point : points) {
                    rect.union(point.x, point.y);
                }
                if (area == null || area.contains(new RectF(rect))) {
                    rects.put(rect, line.getValue());
                }
            }
        }
        return rects;
    }

    private static Text recognize(Context context) {
        Bitmap bitmap = ScreenUtil.captureScreen(context);
        if (bitmap == null) {
            return null;
        }
        CountDownLatch latch = new CountDownLatch(1);
        boolean[] isReady = new boolean[1];
        VisionBase.init(context, new ConnectionCallback() {
            @Override
            public void onServiceConnect() {
                isReady[0] = true;
                latch.countDown();
            }

            @Override
            public void onServiceDisconnect() {
                latch.countDown();
            }
        });
        try {
            latch.await(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "vision init interrupted");
        }
        Text content = new Text();
        int resultCode = -1;
        if (isReady[0]) {
            TextDetector detector = new TextDetector(context);
            detector.prepare();
            resultCode = detector.detect(VisionImage.fromBitmap(bitmap), content, null);
            detector.release();
        }
        VisionBase.destroy();
        VaLog.info(TAG, "ocr result {}", resultCode);
        return resultCode == 0 ? content : null;
    }

    private static void beforeGesture(VassistantProcessParam param) {
        if (param.isLearningMode) {
            VassistantProcess.waitConfirmSync(param.process);
        }
    }

    private static void afterGesture(VassistantProcessParam param) {
        if (param.isLearningMode) {
            VassistantProcess.notifyCompleteCmd(param.process);
        }
    }

    private static void slideIn(Rect area, String direction) {
        int left = area.left + area.width() / 4;
        int right = area.right - area.width() / 4;
        int top = area.top + area.height() / 4;
        int bottom = area.bottom - area.height() / 4;
        switch (direction) {
            case "up":
                slide(area.centerX(), bottom, area.centerX(), top);
                break;
            case "down":
                slide(area.centerX(), top, area.centerX(), bottom);
                break;
            case "left":
                slide(right, area.centerY(), left, area.centerY());
                break;
            case "right":
                slide(left, area.centerY(), right, area.centerY());
                break;
            default:
                VaLog.warn(TAG, "unknown direction {}", direction);
        }
    }

    private static void slide(int fromX, int fromY, int toX, int toY) {
        long downTime = SystemClock.uptimeMillis();
        inject(downTime, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int step = 1; step <= MOVE_STEPS; step++) {
            SystemClock.sleep(SLIDE_TIME / MOVE_STEPS);
            inject(downTime, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / (float) MOVE_STEPS,
                fromY + (toY - fromY) * step / (float) MOVE_STEPS);
        }
        inject(downTime, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Two fingers on the horizontal line through the screen centre move from fromGap to toGap of
     * the screen width away from it.
     */
    private static void pinch(Context context, float fromGap, float toGap) {
        DisplayMetrics metrics = ScreenUtil.getRealDisplayMetrics(context);
        float centerX = metrics.widthPixels / 2f;
        float centerY = metrics.heightPixels / 2f;
        long downTime = SystemClock.uptimeMillis();
        float gap = fromGap * metrics.widthPixels;
        injectTwo(downTime, MotionEvent.ACTION_DOWN, 1, centerX, centerY, gap);
        injectTwo(downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
            centerX, centerY, gap);
        for (int step = 1; step <= MOVE_STEPS; step++) {
            SystemClock.sleep(SLIDE_TIME / MOVE_STEPS);
            gap = (fromGap + (toGap - fromGap) * step / MOVE_STEPS) * metrics.widthPixels;
            injectTwo(downTime, MotionEvent.ACTION_MOVE, 2, centerX, centerY, gap);
        }
        injectTwo(downTime, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
            centerX, centerY, gap);
        injectTwo(downTime, MotionEvent.ACTION_UP, 1, centerX, centerY, gap);
    }

    private static void injectTwo(long downTime, int action, int count, float centerX, float centerY, float gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? centerX - gap : centerX + gap;
            coords[i].y = centerY;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties,
            coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        ScreenUtil.injectMotionEvent(event);
        event.recycle();
    }

    private static void inject(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        ScreenUtil.injectMotionEvent(event);
        event.recycle();
    }
}

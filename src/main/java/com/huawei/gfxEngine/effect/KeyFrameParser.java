/*
 * Evaluates keyed properties at a given time. getKeyFrame finds the two key frames around curTs
 * and the fraction between them, and each typed getter blends the two values linearly as
 * from*(1-f)+to*f. From the last key frame onward the last value is held, and a single key frame
 * yields its value at any time. When nothing can be resolved, each getter returns its
 * defaultValue. The overloads without startTs pass null, so the first segment starts at second 0,
 * frame 0.
 */
package com.huawei.gfxEngine.effect;

import android.graphics.Color;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseArray;

import com.huawei.gfxEngine.math.Vec2;
import com.huawei.gfxEngine.math.Vec3;

/**
 * Aep 关键帧解析器
 */
public class KeyFrameParser {

    public static int getIntValue(@NonNull TimeStamp curTs, SparseArray<KeyFrame<Integer>> values, int defaultValue){
        return getIntValue(curTs, null, values, defaultValue);
    }

    public static int getIntValue(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, SparseArray<KeyFrame<Integer>> values, int defaultValue){
        KeyValue<Integer> keyValue = getKeyFrame(curTs, startTs, values);
        // A null KeyValue or a null end value falls back to defaultValue.
        if (keyValue == null || keyValue.fromValue == null || keyValue.toValue == null) {
            return defaultValue;
        }
        int fromValue = keyValue.fromValue;
        int toValue = keyValue.toValue;
        float ratio = keyValue.fraction;
        // The cast truncates toward zero: from 0 to 3 at fraction 0.5 gives 1.5, returned as 1.
        return (int) (fromValue * (1.0f - ratio) + toValue * ratio);
    }

    public static float getFloatValue(@NonNull TimeStamp curTs, SparseArray<KeyFrame<Float>> values, float defaultValue){
        return getFloatValue(curTs, null, values, defaultValue);
    }

    public static float getFloatValue(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, SparseArray<KeyFrame<Float>> values, float defaultValue){
        KeyValue<Float> keyValue = getKeyFrame(curTs, startTs, values);
        if (keyValue == null || keyValue.fromValue == null || keyValue.toValue == null) {
            return defaultValue;
        }
        float fromValue = keyValue.fromValue;
        float toValue = keyValue.toValue;
        float ratio = keyValue.fraction;
        return  fromValue * (1.0f - ratio) + toValue * ratio;
    }

    public static long getLongValue(@NonNull TimeStamp curTs, SparseArray<KeyFrame<Long>> values, long defaultValue){
        return getLongValue(curTs, null, values, defaultValue);
    }

    public static long getLongValue(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, SparseArray<KeyFrame<Long>> values, long defaultValue){
        KeyValue<Long> keyValue = getKeyFrame(curTs, startTs, values);
        if (keyValue == null || keyValue.fromValue == null || keyValue.toValue == null) {
            return defaultValue;
        }
        long fromValue = keyValue.fromValue;
        long toValue = keyValue.toValue;
        float ratio = keyValue.fraction;
        // Blends in float arithmetic, then truncates to long.
        return  (long) (fromValue * (1.0f - ratio) + toValue * ratio);
    }

    public static int getColorValue(@NonNull TimeStamp curTs, SparseArray<KeyFrame<Integer>> values, int defaultValue){
        return getColorValue(curTs, null, values, defaultValue);
    }

    public static int getColorValue(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, SparseArray<KeyFrame<Integer>> values, int defaultValue){
        KeyValue<Integer> keyValue = getKeyFrame(curTs, startTs, values);
        if (keyValue == null || keyValue.fromValue == null || keyValue.toValue == null) {
            return defaultValue;
        }
        int fromValue = keyValue.fromValue;
        int toValue = keyValue.toValue;
        float ratio = keyValue.fraction;
        // Each ARGB channel is blended on its own and truncated: alpha 255 to 0 at fraction 0.5
        // gives 127.5, so 127.
        return Color.argb((int) (Color.alpha(fromValue) * (1.0f - ratio) + Color.alpha(toValue) * ratio),
                (int) (Color.red(fromValue) * (1.0f - ratio) + Color.red(toValue) * ratio),
                (int) (Color.green(fromValue) * (1.0f - ratio) + Color.green(toValue) * ratio),
                (int) (Color.blue(fromValue) * (1.0f - ratio) + Color.blue(toValue) * ratio));
    }

    public static Vec2 getVec2Value(@NonNull TimeStamp curTs, SparseArray<KeyFrame<Vec2>> values, Vec2 defaultValue){
        return getVec2Value(curTs, null, values, defaultValue);
    }

    public static Vec2 getVec2Value(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, SparseArray<KeyFrame<Vec2>> values, Vec2 defaultValue){
        KeyValue<Vec2> keyValue = getKeyFrame(curTs, startTs, values);
        if (keyValue == null || keyValue.fromValue == null || keyValue.toValue == null) {
            return defaultValue;
        }
        Vec2 fromValue = keyValue.fromValue;
        Vec2 toValue = keyValue.toValue;
        float ratio = keyValue.fraction;
        // Returns a new Vec2 rather than one of the key frame values.
        return new Vec2(fromValue.x * (1.0f - ratio) + toValue.x * ratio, fromValue.y * (1.0f - ratio) + toValue.y * ratio);
    }

    public static Vec3 getVec3Value(@NonNull TimeStamp curTs, SparseArray<KeyFrame<Vec3>> values, Vec3 defaultValue){
        return getVec3Value(curTs, null, values, defaultValue);
    }

    public static Vec3 getVec3Value(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, SparseArray<KeyFrame<Vec3>> values, Vec3 defaultValue){
        KeyValue<Vec3> keyValue = getKeyFrame(curTs, startTs, values);
        if (keyValue == null || keyValue.fromValue == null || keyValue.toValue == null) {
            return defaultValue;
        }
        Vec3 fromValue = keyValue.fromValue;
        Vec3 toValue = keyValue.toValue;
        float ratio = keyValue.fraction;
        return new Vec3(fromValue.x * (1.0f - ratio) + toValue.x * ratio, fromValue.y * (1.0f - ratio) + toValue.y * ratio, fromValue.z * (1.0f - ratio) + toValue.z * ratio);
    }

    public static Rect getRectValue(@NonNull TimeStamp curTs, SparseArray<KeyFrame<Rect>> values, Rect defaultValue){
        return getRectValue(curTs, null, values, defaultValue);
    }

    public static Rect getRectValue(@NonNull TimeStamp curTs, @Nullable TimeStamp startTs, SparseArray<KeyFrame<Rect>> values, Rect defaultValue){
        KeyValue<Rect> keyValue = getKeyFrame(curTs, startTs, values);
        if (keyValue == null || keyValue.fromValue == null || keyValue.toValue == null) {
            return defaultValue;
        }
        Rect fromValue = keyValue.fromValue;
        Rect toValue = keyValue.toValue;
        float ratio = keyValue.fraction;
        // Each edge is blended and truncated separately into a new Rect.
        return new Rect((int)(fromValue.left * (1.0f - ratio) + toValue.left * ratio), (int)(fromValue.top * (1.0f - ratio) + toValue.top * ratio),
                (int)(fromValue.right * (1.0f - ratio) + toValue.right * ratio), (int)(fromValue.bottom * (1.0f - ratio) + toValue.bottom * ratio));

    }

    /**
     * Result of getKeyFrame: the two bounding values and the position between them, where fraction
     * is (cur - from) / (to - from) in frames. Only getKeyFrame constructs it.
     */
    public static class KeyValue<E> {
        public E fromValue;
        public E toValue;
        public float fraction;

        private KeyValue(E fromValue, E toValue, float fraction) {
            this.fromValue = fromValue;
            this.toValue = toValue;
            this.fraction = fraction;
        }

        @Override
        public String toString() {
            return "KeyValue{" +
                    "from " + fromValue +
                    " to " + toValue +
                    ", fraction : " + fraction +
                    '}';
        }
    }

    /**
     * Returns null when curTs or keyFrames is null, or when there are no key frames. originTs is
     * the start of the first segment; null means second 0, frame 0.
     */
    public static <E> KeyValue<E> getKeyFrame(@NonNull TimeStamp curTs, @Nullable TimeStamp originTs,
                                              @NonNull SparseArray<KeyFrame<E>> keyFrames){
        if(curTs == null || keyFrames == null) {
            return null;
        }
        int size = keyFrames.size();
        if (size == 0){
            return null;
        }else if(size == 1){
            KeyFrame<E> keyFrame = keyFrames.get(keyFrames.keyAt(0));
            if(keyFrame == null) {
                return null;
            }
            E value = keyFrame.getValue();
            return new KeyValue<>(value, value, 1);
        }

        KeyFrame<E> lastKeyFrame = keyFrames.get(keyFrames.keyAt(size -1));
        // At or after the last key frame the last value is held, so the loop below only runs for
        // times before it.
        if (curTs.compare(lastKeyFrame.getTimeStamp()) >= 0){
            E value = lastKeyFrame.getValue();
            return new KeyValue<>(value, value, 1);
        }

        KeyFrame<E> fromKf = keyFrames.get(keyFrames.keyAt(0));
        KeyFrame<E> toKf = fromKf;

        // The first segment runs from originTs to the first key frame, and both of its ends carry
        // the first key frame's value.
        fromKf = new KeyFrame<>(originTs == null ? new TimeStamp() : originTs, fromKf.getValue());
        for (int i = 0; i < size; i++) {
            TimeStamp fromTS = fromKf.getTimeStamp();
            TimeStamp toTS = toKf.getTimeStamp();

            // Example: key frames at frames 0, 30 and 60 with values 0, 10 and 20, and curTs at
            // frame 45. The loop steps past origin→0 and 0→30, then stops at 30→60 with fraction
            // (45-30)/(60-30)=0.5, which the getters turn into 15. The i == size - 1 test ends the
            // loop at the last segment, so keyAt(i + 1) never reads past the end.
            if (curTs.compare(toTS) <= 0 || i == size - 1){
                float ratio = curTs.getInterpolation(fromTS, toTS);
                E fromValue = fromKf.getValue();
                E toValue = toKf.getValue();
                return new KeyValue<>(fromValue, toValue, ratio);
            }
            fromKf = toKf;
            toKf = keyFrames.get(keyFrames.keyAt(i + 1));
        }

        return  null;
    }
}

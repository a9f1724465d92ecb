/*
 * Represents a time as whole seconds plus a frame index at a fixed 60 frames per second, and does
 * the arithmetic KeyFrameParser and KeyFrameArray rely on. Every change goes through set(), which
 * keeps the frame in 0..59. Ordering, equality and hashing all use the total frame count. The
 * instance add, sub and remain methods mutate this object, while the static add methods return a
 * new one.
 */
package com.huawei.gfxEngine.effect;

import android.annotation.SuppressLint;
import androidx.annotation.NonNull;

/**
 * Aep 时间戳数据对象
 */
public class TimeStamp{

    private static final int FPS = 60;

    private int mSecond;
    private int mFrame;

    public TimeStamp() {
        this(0, 0);
    }

    public TimeStamp(@NonNull TimeStamp timeStamp){
        this(timeStamp.mSecond, timeStamp.mFrame);
    }

    public TimeStamp(int second, int frame) {
        set(second, frame);
    }

    /**
     * Milliseconds are converted to frames first: 1500 ms gives 90 frames, stored as second 1,
     * frame 30.
     */
    public TimeStamp(long times) {

        int frames = getFrameNumOfTime(times);
        set(frames / FPS, frames % FPS);
    }


    public void set(int second, int frame){
        // Only |frame| < 60 is accepted, so callers must fold whole seconds out first. A negative
        // frame borrows one second: set(2, -15) stores second 1, frame 45.
        if(Math.abs(frame) >= FPS){
            throw new RuntimeException("Must not set frame more than " + FPS);
        }
        if (frame < 0){
            second -= 1;
            frame += FPS;
        }

        mSecond = second;
        mFrame = frame;
    }

    public int getSecond(){
        return mSecond;
    }

    public int getFrame(){
        return mFrame;
    }

    public int getTimeMs() {
        // For second 1, frame 30: (1 + 30/60) * 1000 = 1500 ms.
        return (int) ((mSecond + mFrame / (float)FPS) * 1000);
    }

    public int getTotalFrameNum(){
        return mSecond * FPS + mFrame;
    }

    public static int getFrameNumOfTime(long times) {
        // Truncates toward zero: 1010 ms is 60.6 frames, giving 60.
        return (int) (times / 1000.f * FPS);
    }

    public int compare(TimeStamp other){
        int t = getTotalFrameNum();
        int ot = other.getTotalFrameNum();
        return Integer.compare(t, ot);
    }

    public void add(int frameNum) {
        // Folds carried frames into the seconds: adding 25 to second 1, frame 45 gives 70 frames,
        // stored as second 2, frame 10.
        int exFrameNum = frameNum + mFrame;
        set(mSecond + exFrameNum / FPS, exFrameNum % FPS);
    }

    public void add(TimeStamp other){
        add(other.getTotalFrameNum());
    }

    public void add(long times) {
        add(getFrameNumOfTime(times));
    }

    public void sub(int frameNum) {
        int totalFrameNum = getTotalFrameNum() - frameNum;
        // Subtraction clamps at zero, unlike add: second 0, frame 30 minus 45 frames becomes
        // second 0, frame 0.
        if(totalFrameNum < 0){
            totalFrameNum = 0;
        }

        set(totalFrameNum / FPS, totalFrameNum % FPS);
    }

    public void sub(TimeStamp minuend) {
        sub(minuend.getTotalFrameNum());
    }

    public void sub(long times) {
        sub(getFrameNumOfTime(times));
    }

    public void remain(TimeStamp divisor) {
        int totalFrameNum = getTotalFrameNum();
        int divisorTotalFrameNum = divisor.getTotalFrameNum();
        // A zero divisor leaves the total unchanged.
        if (divisorTotalFrameNum != 0){
            totalFrameNum = totalFrameNum % divisorTotalFrameNum;
        }

        set(totalFrameNum / FPS, totalFrameNum % FPS);
    }

    public static TimeStamp add(TimeStamp old, int frameNum){
        TimeStamp nts = new TimeStamp(old);
        int exFrameNum = frameNum + nts.mFrame;
        nts.set(nts.mSecond + exFrameNum / FPS, exFrameNum % FPS);
        return nts;
    }

    public static TimeStamp add(TimeStamp old, TimeStamp other){
        return add(old, other.getTotalFrameNum());
    }

    public static TimeStamp add(TimeStamp old, long times){
        return add(old, getFrameNumOfTime(times));
    }

    /**
     * Gives the position of this time between from and to in frames, without clamping. With from
     * 30 and to 60, self 45 gives 0.5 and self 75 gives 1.5. Equal from and to divide by zero in
     * float.
     */
    public float getInterpolation(TimeStamp from, TimeStamp to){
        float fromFN = from.getTotalFrameNum();
        float toFN = to.getTotalFrameNum();
        float selfFN = getTotalFrameNum();

        return (selfFN - fromFN) / (toFN - fromFN);
    }

    @Override
    public boolean equals(Object other) {
        if(other instanceof TimeStamp) {
            return compare((TimeStamp) other) == 0;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getTotalFrameNum();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return "TimeStamp[" + String.format("%02d", mSecond) +
                " : " + String.format("%02d", mFrame) +
                ']';
    }
}

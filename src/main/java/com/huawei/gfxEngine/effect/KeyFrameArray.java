/*
 * Stores key frames in a SparseArray keyed by total frame number, in ascending key order. A second
 * frame at the same time replaces the first, and remove drops whichever frame sits at the given
 * frame's time.
 */
package com.huawei.gfxEngine.effect;

import android.util.SparseArray;

/**
 * Aep 关键帧容器
 */
public class KeyFrameArray<E> {

    private SparseArray<KeyFrame<E>> mKeyFrames;

    public KeyFrameArray() {
        this.mKeyFrames = new SparseArray<>();
    }

    public void add(KeyFrame<E> keyFrame) {
        int key = keyFrame.getTimeStamp().getTotalFrameNum();
        mKeyFrames.append(key, keyFrame);
    }

    public void remove(KeyFrame<E> keyFrame) {
        int key = keyFrame.getTimeStamp().getTotalFrameNum();
        mKeyFrames.remove(key);
    }

    public void clear() {
        mKeyFrames.clear();
    }

    public int size() {
        return mKeyFrames.size();
    }

    /**
     * index is a position in key order, not a frame number.
     */
    public KeyFrame<E> get(int index) {
        return mKeyFrames.get(mKeyFrames.keyAt(index));
    }

    public SparseArray<KeyFrame<E>> array() {
        return mKeyFrames;
    }

    public boolean isEmpty() {
        return mKeyFrames.size() == 0;
    }
}

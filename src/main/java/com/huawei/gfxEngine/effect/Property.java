/*
 * Holds a property's key frames, whose container the first add creates, together with an optional
 * Expression. Until a KeyFrameArray exists, size() returns -1 rather than 0, get() and array()
 * return null, and isEmpty() returns true. Transform checks array() for null before evaluating.
 */
package com.huawei.gfxEngine.effect;

import android.util.SparseArray;

/**
 * Aep 属性
 */
public class Property<E> {

    private Expression<E> mExpression;
    private KeyFrameArray<E> mKeyFrameArray;

    public void add(KeyFrame<E> keyFrame){
        if(mKeyFrameArray == null) {
            mKeyFrameArray = new KeyFrameArray<>();
        }

        mKeyFrameArray.add(keyFrame);
    }

    public void remove(KeyFrame<E> keyFrame){
        if(mKeyFrameArray != null) {
            mKeyFrameArray.remove(keyFrame);
        }
    }

    public void clear(){
        if(mKeyFrameArray != null) {
            mKeyFrameArray.clear();
        }
    }

    public int size(){
        return mKeyFrameArray == null ? -1 : mKeyFrameArray.size();
    }

    public KeyFrame<E> get(int index){
        return mKeyFrameArray == null ? null : mKeyFrameArray.get(index);
    }

    public SparseArray<KeyFrame<E>> array(){
        return mKeyFrameArray == null ? null : mKeyFrameArray.array();
    }
    public boolean isEmpty() {
        return mKeyFrameArray == null || mKeyFrameArray.isEmpty();
    }

    /**
     * The given array is stored as is, so changes made through either reference show in both.
     */
    public void setKeyFrameArray(KeyFrameArray<E> array){
        mKeyFrameArray = array;
    }


    public KeyFrameArray<E> getKeyFrameArray() {
        return mKeyFrameArray;
    }

    public void setExpression(Expression<E> expression){
        mExpression = expression;
    }

    public Expression<E> getExpression() {
        return mExpression;
    }
}

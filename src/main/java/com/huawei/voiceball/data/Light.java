/*
 * Holds a fixed light-source position as a three-float x, y, z vector, wrapped once in a
 * VertexArray.
 */
package com.huawei.voiceball.data;

/**
 * 提供光源的位置
 */
public class Light {
    public static final float[] lightPosition = {
        -46.0F,
        -88.0F,
        -100.0F
    };

    public VertexArray vertexArray = new VertexArray(lightPosition);

    /**
     * 获取光源位置
     *
     * @return 光源位置
     */
    public VertexArray getVertexArray() {
        return vertexArray;
    }
}

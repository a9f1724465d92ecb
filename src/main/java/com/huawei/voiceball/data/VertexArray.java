/*
 * Copies a float array into a direct FloatBuffer in native byte order, ready to be read from its
 * first value.
 */
package com.huawei.voiceball.data;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 将顶点数据存入FloatBuffer
 */
public class VertexArray {
    public FloatBuffer buffer;

    /**
     * 构造函数
     *
     * @param vertexData 顶点数据
     */
    public VertexArray(float[] vertexData) {
        // Four bytes per float, so 3 floats allocate 12 bytes.
        buffer = ByteBuffer
                .allocateDirect(vertexData.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // After put, the position sits past the data. The next step resets it to 0 so reads start
        // at the first value.
        buffer.put(vertexData);
        ((Buffer) buffer).position(0);
    }

    /**
     * 获取FloatBuffer
     *
     * @return FloatBuffer实例
     */
    public FloatBuffer getBuffer() {
        return buffer;
    }
}

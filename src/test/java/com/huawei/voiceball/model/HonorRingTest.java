package com.huawei.voiceball.model;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.huawei.voiceball.util.GlCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The Honor idle ring is drawn from its own quad at z = 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HonorRingTest.ShadowBufferGles.class)
public class HonorRingTest {
    /**
     * Keeps each array buffer's data and the buffer that is bound when a draw is made.
     */
    @Implements(GLES20.class)
    public static class ShadowBufferGles {
        static final Map<Integer, FloatBuffer> DATA = new HashMap<>();
        static int lastBuffer;
        static int bound;
        static FloatBuffer drawn;

        @Implementation
        protected static void glGenBuffers(int count, int[] buffers, int offset) {
            buffers[offset] = ++lastBuffer;
        }

        @Implementation
        protected static void glBindBuffer(int target, int buffer) {
            bound = buffer;
        }

        @Implementation
        protected static void glBufferData(int target, int size, Buffer data, int usage) {
            DATA.put(bound, ((FloatBuffer) data).duplicate());
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            drawn = DATA.get(bound);
        }
    }

    @Test
    public void ringIsDrawnFromItsOwnQuad() {
        HonorRing ring = new HonorRing(RuntimeEnvironment.getApplication(), 0, false, new GlCache());
        ring.setResolution(100, 100);
        ring.draw(new float[16], 0f, 1f);
        // z of the first vertex
        assertEquals(1f, ShadowBufferGles.drawn.get(2), 0f);
    }
}

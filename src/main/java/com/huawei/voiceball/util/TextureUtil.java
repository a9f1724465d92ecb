/*
 * Uploads drawable images into OpenGL ES 2.0 textures for idle and listening states, preferring
 * bitmaps from VoiceBallResourcePool and decoding the resource otherwise. The cached loaders keep
 * resource id to texture name pairs in a SparseIntArray and reuse stored names only when every
 * requested id is present. createFramebufferTexture separately builds an empty colour texture for
 * a framebuffer. All GL calls need a current GL context on the calling thread.
 */
package com.huawei.voiceball.util;

import static android.graphics.BitmapFactory.decodeResource;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR;
import static android.opengl.GLES20.GL_RGB;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glFramebufferTexture2D;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glGenerateMipmap;
import static android.opengl.GLES20.glTexImage2D;
import static android.opengl.GLES20.glTexParameterf;
import static android.opengl.GLES20.glTexParameteri;
import static android.opengl.GLUtils.texImage2D;
import static com.huawei.voiceball.util.Logger.warn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseIntArray;

import com.huawei.voiceball.cache.VoiceBallResourcePool;

import java.util.Arrays;
import java.util.Optional;

public class TextureUtil {
    private static final String TAG = "TextureUtil";

    /**
     * Type codes for getPooledBitmap; with any other code every lookup returns empty and
     * loadTexturesByType decodes from resources.
     */
    private static final int BITMAP_TYPE_IDLE = 1;

    private static final int BITMAP_TYPE_LISTENING = 2;

    /**
     * An unknown type logs and returns empty rather than throwing, so the caller falls back to
     * decoding.
     */
    public static Optional<Bitmap> getPooledBitmap(int type, int resourceId) {
        if (type == BITMAP_TYPE_IDLE) {
            return VoiceBallResourcePool.getIdleBitmapByResourceId(resourceId);
        } else if (type == BITMAP_TYPE_LISTENING) {
            return VoiceBallResourcePool.getListeningBitmapByResourceId(resourceId);
        }
        Log.d(TAG, "unknown type");
        return Optional.empty();
    }

    /**
     * create Frame buffer texture
     *
     * @param textureWidth width
     * @param textureHeight height
     * @param textures texture array
     */
    public static void createFramebufferTexture(int textureWidth, int textureHeight, int[] textures) {
        // For a null or empty array nothing happens. Otherwise only slot 0 gets a new name, and
        // names in later slots are deleted but left in the array.
        if (textures == null || textures.length < 1) {
            return;
        }
        // Create a texture object and bind it.  This will be the color buffer.
        final int textureType = GL_TEXTURE_2D;
        // Releases the previous texture before slot 0 is overwritten; GL ignores zero entries, so
        // a fresh zero-filled array is fine.
        glDeleteTextures(textures.length, textures, 0);
        glGenTextures(1, textures, 0);
        // Binding first makes the storage and filter calls apply to this name; the null data
        // pointer allocates RGB storage of the given size with undefined contents until rendered
        // into.
        glBindTexture(textureType, textures[0]);

        // Create texture storage.
        glTexImage2D(textureType, 0, GL_RGB, textureWidth, textureHeight,
                0, GL_RGB, GL_UNSIGNED_BYTE, null);

        // Set parameters.
        glTexParameteri(textureType, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        // Only the base level exists, so both filters are non-mipmapped; a mipmap min filter would
        // leave the texture incomplete.
        glTexParameteri(textureType, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        // Attach the texture to the frame buffer.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, textureType, textures[0], 0);
        // The attachment targets whichever framebuffer the caller bound to GL_FRAMEBUFFER
        // beforehand; unbinding the texture does not detach it.
        glBindTexture(textureType, 0);
    }

    public static int[] loadIdleTextures(Context context, int[] textureArray) {
        return loadTexturesByType(context, textureArray, BITMAP_TYPE_IDLE);
    }

    /**
     * A null cache gives a zero-filled array of the input length and loads nothing. Example:
     * request {a, b} with only a cached, the check is false, both are loaded again, and the new
     * names overwrite a's entry.
     */
    public static int[] loadIdleTexturesCached(Context context, int[] textureArray, SparseIntArray cache) {
        if (cache == null) {
            return new int[textureArray.length];
        }
        // True only when every requested id already has an entry.
        if (noneCached(cache, textureArray)) {
            int[] textureIds = new int[textureArray.length];
            for (int index = 0; index < textureArray.length; index++) {
                textureIds[index] = cache.get(textureArray[index]);
            }
            return textureIds;
        } else {
            // If loading fails the result is empty, so nothing is stored and the empty array is
            // returned.
            int[] textureIds = loadIdleTextures(context, textureArray);
            for (int index = 0; index < textureIds.length; index++) {
                cache.put(textureArray[index], textureIds[index]);
            }
            return textureIds;
        }
    }

    public static int[] loadListeningTextures(Context context, int[] textureArray) {
        return loadTexturesByType(context, textureArray, BITMAP_TYPE_LISTENING);
    }

    /**
     * Same cache flow as loadIdleTexturesCached, loading through the listening pool.
     */
    public static int[] loadListeningTexturesCached(Context context, int[] textureArray, SparseIntArray cache) {
        if (noneCached(cache, textureArray)) {
            int[] textureIds = new int[textureArray.length];
            for (int index = 0; index < textureArray.length; index++) {
                textureIds[index] = cache.get(textureArray[index]);
            }
            return textureIds;
        } else {
            int[] textureIds = loadListeningTextures(context, textureArray);
            for (int index = 0; index < textureIds.length; index++) {
                cache.put(textureArray[index], textureIds[index]);
            }
            return textureIds;
        }
    }

    /**
     * loadTexturesByType
     *
     * @param context Context
     * @param textureResArray res arrays
     * @param textureType Type
     * @return int[]
     */
    public static int[] loadTexturesByType(Context context, int[] textureResArray, int textureType) {
        // These early returns happen before any GL names are generated.
        if (context == null || textureResArray == null || textureResArray.length == 0) {
            return new int[0];
        }
        int[] textureArray = new int[textureResArray.length];
        // Names are generated up front so a failure mid-loop can delete the whole batch, including
        // textures already uploaded.
        glGenTextures(textureResArray.length, textureArray, 0);
        BitmapFactory.Options optionsCache = new BitmapFactory.Options();
        // 图片大小不变，禁止缩放
        optionsCache.inScaled = false;
        for (int index = 0; index < textureResArray.length; index++) {
            Optional<Bitmap> optionalBitmap = getPooledBitmap(textureType, textureResArray[index]);
            Bitmap loadBitmap = null;
            if (optionalBitmap.isPresent()) {
                loadBitmap = optionalBitmap.get();
            }
            // Only bitmaps decoded here are recycled; pooled bitmaps are left for the pool to
            // reuse.
            boolean needRecycle = false;
            if (loadBitmap == null) {
                loadBitmap = decodeResource(context.getResources(), textureResArray[index], optionsCache);
                needRecycle = true;
            } else if (loadBitmap.isRecycled()) {
                warn(TAG, "isRecycle ");
                loadBitmap = decodeResource(context.getResources(), textureResArray[index], optionsCache);
                needRecycle = true;
            }

            // An image that cannot be decoded aborts the whole load: every generated name is
            // deleted and an empty array returned, so callers get all textures or none.
            if (loadBitmap == null) {
                warn(TAG, "bitmap is null");
                glDeleteTextures(textureArray.length, textureArray, 0);
                return new int[0];
            } else if (loadBitmap.isRecycled()) {
                warn(TAG, "bitmap is Recycled");
                glDeleteTextures(textureArray.length, textureArray, 0);
                return new int[0];
            }
            glBindTexture(GL_TEXTURE_2D, textureArray[index]);
            // 设置纹理过滤参数
            setDefaultTextureParameters();
            // 实际加载纹理
            texImage2D(GL_TEXTURE_2D, 0, loadBitmap, 0);
            // 不要忘记回收位图
            if (needRecycle) {
                // texImage2D has already copied the pixels into the texture, so the decoded bitmap
                // is no longer needed.
                loadBitmap.recycle();
            }
            // The min filter samples mipmaps, so levels are generated from the uploaded base
            // image; without them the texture would be incomplete.
            glGenerateMipmap(GL_TEXTURE_2D);
            glBindTexture(GL_TEXTURE_2D, 0);
        }
        return textureArray;
    }

    public static boolean noneCached(SparseIntArray cache, int[] textureIds) {
        // noneMatch over "not cached" means every key is present; an empty array yields true.
        return Arrays.stream(textureIds).noneMatch(key -> isKeyNotCached(cache, key));
    }

    public static boolean isKeyNotCached(SparseIntArray cache, int key) {
        // indexOfKey is used because get returns 0 for a missing key, which could not be told
        // apart from a stored 0.
        return cache.indexOfKey(key) < 0;
    }

    /**
     * Acts on the texture bound to GL_TEXTURE_2D, so callers bind first, and the mipmap min filter
     * requires glGenerateMipmap after upload.
     */
    public static void setDefaultTextureParameters() {
        /** 设置缩小过滤为在相邻两级mipmap中分别线性采样后再线性插值 */
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);

        /** 设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色 */
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        /** 设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合 */
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);

        /** 设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合，  */
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    }

}

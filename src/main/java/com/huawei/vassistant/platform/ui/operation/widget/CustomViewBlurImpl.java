/*
 * Blurs bitmaps with the RenderScript intrinsic blur, keeping the RenderScript context, the script
 * and a pair of allocations between calls. isPrepared must succeed before blur does anything: it
 * creates the context and script once, sets the radius and rebuilds both allocations to the size
 * and type of the given buffer. blur then passes a bitmap through the script into an output
 * bitmap. release destroys everything, so the next isPrepared starts over.
 */
package com.huawei.vassistant.platform.ui.operation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.operation.blurinterface.BlurImpl;

public class CustomViewBlurImpl implements BlurImpl {
    private static final String TAG = "CustomViewBlurImpl";

    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;

    @Override
    public void blur(Bitmap inputBitmap, Bitmap outBitmap) {
        try {
            // Returns without touching outBitmap when isPrepared has not succeeded since the last
            // release.
            if (inputAllocation == null) {
                return;
            }
            if (blurScript == null) {
                return;
            }
            if (outputAllocation == null) {
                return;
            }
            // inputBitmap must match the buffer passed to isPrepared in size and format; a
            // mismatch throws an RSRuntimeException that is logged and swallowed, leaving
            // outBitmap unchanged.
            inputAllocation.copyFrom(inputBitmap);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(outBitmap);
        } catch (RSRuntimeException e) {
            VaLog.i(TAG,
                    "android.renderscript.RSIllegalArgumentException: Cannot update allocation from bitmap, sizes mismatch");
        }
    }

    @Override
    public boolean isPrepared(Context context, Bitmap buffer, float radius) {
        // The context and script are created only on the first call or after release; later calls
        // reuse them.
        if (renderScript == null && context != null) {
            try {
                renderScript = RenderScript.create(context);
                if (renderScript != null) {
                    // U8_4 is four 8-bit channels per pixel, matching ARGB_8888 bitmaps.
                    blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                }
            } catch (RSRuntimeException e) {
                release();
                return false;
            }
        }
        if (blurScript == null || renderScript == null || buffer == null) {
            VaLog.i(TAG, "blurScript or renderScript or buffer is null");
            return false;
        }
        try {
            // The intrinsic accepts radii above 0 and up to 25; a value outside that range throws,
            // and the catch below turns this into release and false.
            blurScript.setRadius(radius);
            // The allocations are rebuilt on every call so they follow the size of the current
            // buffer.
            destroyAllocations();
            inputAllocation = Allocation.createFromBitmap(renderScript, buffer,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        } catch (RSRuntimeException e) {
            release();
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        destroyAllocations();
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    private void destroyAllocations() {
        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
    }
}

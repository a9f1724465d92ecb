/*
 * Wraps Glide loads into ImageViews and does direct Bitmap work on a Canvas: cropping,
 * snapshotting a View, scaling, rounding corners, stacking two bitmaps and JPEG encoding. Each
 * display method follows the same path. Null arguments make it do nothing. A context whose
 * Activity is already destroyed is only logged. Otherwise the Glide request is started, and an
 * IllegalArgumentException is caught and logged. isActivityDestroyed is the shared guard, and
 * GlideRequestListener swaps an ImageView background on load success or failure. The object keeps
 * no state between calls apart from Glide's own caches.
 */
package com.huawei.vassistant.fusion.basic.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.huawei.vassistant.base.util.VaLog

import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutionException

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object BitmapUtil {
    /**
     * Passed to Bitmap.compress, which takes 0 to 100, so the bytes keep fairly high detail at a
     * moderate size.
     */
    private const val JPEG_QUALITY = 90
    private const val TAG = "BitmapUtil"

    /**
     * Paints the whole bitmap in place and returns the same instance. Canvas(bitmap) needs a
     * mutable bitmap, and a recycled one is returned untouched.
     */
    fun fillBitmapWithPaint(bitmap: Bitmap, paint: Paint): Bitmap {
        if (bitmap.isRecycled) {
            return bitmap
        }
        val canvas = Canvas(bitmap)
        canvas.drawRect(Rect(0, 0, bitmap.width, bitmap.height), paint)
        return bitmap
    }

    /**
     * Drops Glide's in-memory caches. Glide requires this call on the main thread, and a null
     * context skips it.
     */
    fun clearGlideMemory(context: Context?) {
        VaLog.debug(TAG, "clearMemory")
        context?.let {
            Glide.get(context).clearMemory()
        }
    }

    /**
     * Clamps the rect to the bitmap bounds before cutting. For example, a 100x80 bitmap with rect
     * (-10, 20, 150, 60) clamps to left 0, top 20, right 100, bottom 60, giving a 100x40 result. A
     * rect lying wholly outside the bitmap leaves width or height at zero or less and returns
     * null.
     */
    fun cropBitmap(bitmap: Bitmap, rect: Rect): Bitmap? {
        if (bitmap.isRecycled) {
            return null
        }
        val left = max(0, rect.left)
        val top = max(0, rect.top)
        val right = min(bitmap.width, rect.right)
        val bottom = min(bitmap.height, rect.bottom)
        val width = right - left
        val height = bottom - top
        return if (width > 0 && height > 0) {
            Bitmap.createBitmap(bitmap, left, top, width, height, null, false)
        } else {
            VaLog.error(TAG, "cropBitmap  width or height invalid")
            null
        }
    }

    /**
     * Loads the URL as is with no transform. The destroyed-activity check runs first because
     * Glide.with rejects destroyed activities with IllegalArgumentException.
     */
    fun displayImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || url == null || imageView == null) {
            // no-op
        } else if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
        } else {
            try {
                Glide.with(context).load(url).into(imageView)
            } catch (e: IllegalArgumentException) {
                VaLog.error(TAG, "displayImage IllegalArgumentException")
            }
        }
    }

    /**
     * CircleCrop clips the loaded image to a circle that fits its smaller side before it is set on
     * the view.
     */
    fun displayCircleImage(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || url == null || imageView == null) {
            // no-op
        } else if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
        } else {
            try {
                Glide.with(context).load(url)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(imageView)
            } catch (e: IllegalArgumentException) {
                VaLog.error(TAG, "displayImage IllegalArgumentException")
            }
        }
    }

    /**
     * The same drawable id serves as the loading placeholder and as the error image, so a failed
     * load leaves the placeholder showing.
     */
    fun displayCircleImageWithPlaceholder(context: Context?, url: String?, imageView: ImageView?, placeHolder: Int) {
        if (context == null || url == null || imageView == null) {
            // no-op
        } else if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
        } else {
            try {
                Glide.with(context).load(url)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(imageView)
            } catch (e: IllegalArgumentException) {
                VaLog.error(TAG, "displayImage IllegalArgumentException")
            }
        }
    }

    /**
     * The bitmap is first encoded to JPEG bytes at JPEG_QUALITY and Glide decodes those bytes, so
     * any transparency is lost.
     */
    fun displayBitmap(context: Context?, bitmap: Bitmap?, imageView: ImageView?) {
        if (context == null || bitmap == null || imageView == null) {
            // no-op
        } else if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
        } else {
            Glide.with(context).load(bitmapToJpegBytes(bitmap)).into(imageView)
        }
    }

    /**
     * Works like displayCircleImageWithPlaceholder but without the circle crop; the resource
     * string is passed to Glide as is.
     */
    fun displayImageWithPlaceholder(context: Context?, resource: String?, placeHolder: Int, imageView: ImageView?) {
        if (context == null || resource == null || imageView == null) {
            // no-op
        } else if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
        } else {
            try {
                Glide.with(context).load(resource).placeholder(placeHolder).error(placeHolder).into(imageView)
            } catch (e: IllegalArgumentException) {
                VaLog.error(TAG, "displayImage IllegalArgumentException")
            }
        }
    }

    fun displayResourceImage(context: Context?, resource: String?, imageView: ImageView?) {
        if (context == null || resource == null || imageView == null) {
            // no-op
        } else if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
        } else {
            try {
                Glide.with(context).load(resource).into(imageView)
            } catch (e: IllegalArgumentException) {
                VaLog.error(TAG, "displayImage IllegalArgumentException")
            }
        }
    }

    /**
     * Every argument except failedRes must be non-null, otherwise the method returns without
     * loading.
     */
    fun displayRoundCornerImage(
        context: Context?,
        resource: String?,
        imageView: ImageView?,
        granularRoundedCorners: GranularRoundedCorners?,
        failedRes: Int
    ) {
        if (context == null || resource == null || imageView == null || granularRoundedCorners == null) {
            return
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
            return
        }
        try {
            // CenterCrop runs before the corner transform, so the corners are rounded on the
            // cropped, view-sized image. getDrawable(failedRes) is resolved before the request
            // starts; an unknown id throws NotFoundException, which is caught below. The
            // listener's success background is null, so a successful load clears the view
            // background.
            Glide.with(context)
                .load(resource)
                .transform(CenterCrop(), granularRoundedCorners)
                .listener(GlideRequestListener(imageView, null, context.getDrawable(failedRes)))
                .into(imageView)
        } catch (e: IllegalArgumentException) {
            VaLog.error(TAG, "displayRoundCornerImage IllegalArgumentException")
        } catch (e: Resources.NotFoundException) {
            VaLog.error(TAG, "displayRoundCornerImage NotFoundException")
        }
    }

    /**
     * Holds the whole encoded image in memory.
     */
    fun bitmapToJpegBytes(bitmap: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
        return output.toByteArray()
    }

    /**
     * A view that has not been laid out yet reports zero size and yields null. Otherwise view.draw
     * renders the view into a fresh ARGB_8888 bitmap of the same pixel size.
     */
    fun getBitmapFromView(view: View): Bitmap? {
        if (view.width == 0 || view.height == 0) {
            VaLog.error(TAG, "getBitmapFromView width or height is 0 !")
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Precondition: the bitmap must report a non-null config, because the !! throws otherwise.
     */
    fun getBitmapConfig(bitmap: Bitmap): Bitmap.Config {
        return bitmap.config!!
    }

    /**
     * Blocks the calling thread until Glide finishes. Glide refuses a blocking get on the main
     * thread, so callers must run it in the background, and load failures come out as
     * ExecutionException.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun loadDrawable(context: Context?, resource: String?): Drawable? {
        if (context == null || resource == null) {
            return null
        }
        if (isActivityDestroyed(context)) {
            VaLog.i(TAG, "Activity is destroyed")
            return null
        }
        return Glide.with(context)
            .asDrawable()
            .load(resource)
            .submit()
            .get()
    }

    /**
     * Only the top corners end up rounded. The rounded rect is drawn first, then bottomRect
     * repaints the bottom roundPx rows as a plain rectangle. SRC_IN then keeps source pixels only
     * where that black mask was drawn, and a null or recycled input is returned as is.
     */
    fun toRoundCorners(bitmap: Bitmap?, roundPx: Int): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) {
            return bitmap
        }
        val width = bitmap.width
        val height = bitmap.height
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)
        val bottomRect = Rect(0, height - roundPx, width, height)
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, roundPx.toFloat(), roundPx.toFloat(), paint)
        canvas.drawRect(bottomRect, paint)
        // Set only after the mask is drawn, so the mask itself is drawn normally and only the
        // bitmap draw is masked.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Unwraps ContextWrapper layers one baseContext at a time until it reaches an Application,
     * which counts as never destroyed, or an Activity, which reports isDestroyed. For example, a
     * ContextThemeWrapper around a finished Activity returns true. Any other context counts as not
     * destroyed.
     */
    fun isActivityDestroyed(context: Context): Boolean {
        return when {
            context is Application -> false
            context is Activity -> context.isDestroyed
            context is ContextWrapper && context.baseContext.applicationContext != null -> {
                isActivityDestroyed(context.baseContext)
            }
            else -> false
        }
    }

    fun resizeBitmapByScale(bitmap: Bitmap?, scale: Float): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) {
            VaLog.error(TAG, "resizeBitmapByScale: bitmap null")
            return null
        }
        // roundToInt rounds halves up, so a 101x100 bitmap at scale 0.5 becomes 51x50.
        val scaleWidth = (bitmap.width * scale).roundToInt()
        val scaleHeight = (bitmap.height * scale).roundToInt()
        // When rounding leaves the size unchanged, for example at scale 1, the same instance is
        // returned instead of a copy.
        if (scaleWidth == bitmap.width && scaleHeight == bitmap.height) {
            return bitmap
        }
        val output = Bitmap.createBitmap(scaleWidth, scaleHeight, getBitmapConfig(bitmap))
        val canvas = Canvas(output)
        canvas.scale(scale, scale)
        canvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG))
        return output
    }

    /**
     * Returns null when either input is null or recycled; the output uses the top bitmap's config.
     */
    fun concatBitmapsVertically(topBitmap: Bitmap?, bottomBitmap: Bitmap?): Bitmap? {
        if (topBitmap == null || topBitmap.isRecycled || bottomBitmap == null || bottomBitmap.isRecycled)  {
            return null
        }
        val height = topBitmap.height + bottomBitmap.height
        // For example, a 100x50 top and an 80x30 bottom give a 100x80 output. The strip to the
        // right of the narrower bitmap keeps the new bitmap's initial pixels.
        val output = Bitmap.createBitmap(max(topBitmap.width, bottomBitmap.width), height, topBitmap.config!!)
        val canvas = Canvas(output)
        canvas.drawBitmap(topBitmap, 0f, 0f, null)
        // Drawn at the top bitmap's height so the two images meet without overlap.
        canvas.drawBitmap(bottomBitmap, 0f, topBitmap.height.toFloat(), null)
        return output
    }

    /**
     * Both callbacks return false, so Glide still sets the loaded image or error drawable on the
     * target. The listener only changes the view background, and a null imageView is ignored.
     */
    class GlideRequestListener(
        private val imageView: ImageView?,
        private val successBg: Drawable?,
        private val defaultBg: Drawable?
    ) : RequestListener<Drawable?> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable?>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            VaLog.debug(TAG, "onResourceReady")
            return imageView?.run {
                background = successBg
                false
            } ?: false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>,
            isFirstResource: Boolean
        ): Boolean {
            VaLog.debug(TAG, "onLoadFailed")
            return imageView?.run {
                background = defaultBg
                false
            } ?: false
        }
    }
}

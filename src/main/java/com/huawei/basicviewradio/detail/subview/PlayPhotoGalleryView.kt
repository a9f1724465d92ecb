/*
 * Sizes and places the player detail's front photo, and loads the image it shows.
 * applyColumnLayout picks a width from a HwColumnSystem grid based on ScreenUtil checks. It also
 * registers one-shot global layout listeners, which later set the photo's weight, top margin or
 * square size once the views have been measured. The image comes from setPhotoUrl, which loads it
 * with Glide on a work coroutine and sets it on the main thread, or from setPhotoBitmap, which
 * sets it directly. Both share photoUrl and photoJob: a newer call cancels the pending load, and
 * photoUrl skips repeated urls.
 */
package com.huawei.basicviewradio.detail.subview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayPhotoGalleryView(val activity: Activity) {
    companion object {
        private const val TAG = "PhotoGalleryView"
    }

    /**
     * Views are looked up lazily on first access, so the activity's layout must already be set;
     * the !! throws if the id is absent.
     */
    private val photoViewFront by lazy {
        activity.findViewById<ImageView>(R.id.player_detail_photo_front)!!
    }

    /**
     * The last url requested. It is cleared when a bitmap is set or when the load of that url
     * fails.
     */
    private var photoUrl: String? = null
    /**
     * The running url load. Each new url or bitmap request cancels it.
     */
    private var photoJob: Job? = null

    private val relativeContainer by lazy { activity.findViewById<RelativeLayout>(R.id.rl_container)!! }
    private val maxImageHolder by lazy { activity.findViewById<View>(R.id.max_image_holder)!! }
    private val layoutInfo by lazy { activity.findViewById<View>(R.id.ll_info)!! }
    private val playerTitleView: View by lazy { activity.findViewById<View>(R.id.player_detail_title_bar)!! }
    private val playerDetailView: View by lazy { activity.findViewById<View>(R.id.player_detail_artist)!! }
    private var clickListener: PlayPhotoClickListener? = null
    /**
     * Compares the short_side_size_600 dimension in pixels with the smaller of ScreenUtil.e and
     * ScreenUtil.f. Example: 1800px against min(1600, 2400) = 1600 gives false.
     */
    private fun isLargeScreen(): Boolean =
        (AppConfig.getAppContext().resources.getDimensionPixelSize(R.dimen.short_side_size_600)
                < min(ScreenUtil.e(activity), ScreenUtil.f(activity)))

    /**
     * Runs only when both k and l hold, and waits for the first global layout, because heights
     * read before measuring are 0.
     */
    private fun adjustPhotoLayoutWeight() {
        if (!ScreenUtil.k(activity) || !ScreenUtil.l(activity)) {
            return
        }
        maxImageHolder?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes it one-shot. Otherwise every later layout pass
                // would rerun it and reassign layoutParams again.
                maxImageHolder?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val myView = maxImageHolder ?: return
                // Holder height minus 50dp. Example: at density 3, 50dp is 150px, so a 1200px
                // holder gives a maxHeight of 1050.
                val maxHeight = myView.height - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50f,
                    activity.resources.displayMetrics
                )
                val currentImageHeight = photoViewFront.height
                VaLog.debug(TAG, "maxHeight $maxHeight currentImageHeight $currentImageHeight")
                // Only a photo that reaches the limit and sits in a LinearLayout gets weight 1.
                // Reassigning layoutParams requests a new layout.
                if (currentImageHeight >= maxHeight &&
                    photoViewFront.layoutParams is LinearLayout.LayoutParams
                ) {
                    (photoViewFront.layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 1.0f
                        photoViewFront.layoutParams = this
                    }
                }
            }
        })
    }

    /**
     * When k holds, only the weight adjustment runs. Each call registers new one-shot listeners.
     */
    fun applyColumnLayout() {
        if (ScreenUtil.k(activity)) {
            adjustPhotoLayoutWeight()
            return
        }
        val hwColumnSystem = HwColumnSystem(activity)
        hwColumnSystem.setColumnType(3)
        if (ScreenUtil.c()) {
            // Width depends on the total column count. For 12, a large screen spans 3 columns;
            // otherwise it is two single columns plus two gutters (single 100, gutter 20 gives
            // 240). For 8 it spans 5 columns, and for any other count 3.
            val photoWidth: Float = when (hwColumnSystem.getTotalColumnCount()) {
                12 -> {
                    if (isLargeScreen()) {
                        hwColumnSystem.getColumnWidth(3)
                    } else {
                        hwColumnSystem.gutter * 2 + 2 * hwColumnSystem.getSingleColumnWidth()
                    }
                }
                8 -> {
                    hwColumnSystem.getColumnWidth(5)
                }
                else -> {
                    hwColumnSystem.getColumnWidth(3)
                }
            }
            VaLog.debug(TAG, "singleColumnWidth ${hwColumnSystem
                .getSingleColumnWidth()} gutter  ${hwColumnSystem.gutter} ")
            // Reassigning the params requests a layout with the new width.
            val layoutParams = photoViewFront.layoutParams
            layoutParams.width = photoWidth.toInt()
            photoViewFront.layoutParams = layoutParams
        }
        // When h holds, this overrides the width set above, in place. If l holds it spans 4
        // columns; otherwise three single columns plus one gutter (3×100 + 20 = 320).
        if (ScreenUtil.h(activity)) {
            val photoHorizontalWidth: Float = if (ScreenUtil.l(activity)) {
                hwColumnSystem.getColumnWidth(4)
            } else {
                val contentWidth = hwColumnSystem.getSingleColumnWidth() * 3 + hwColumnSystem.gutter
                contentWidth
            }
            photoViewFront.layoutParams.width = photoHorizontalWidth.toInt()
        }
        // The top margin needs the container's position on screen, which is only known after
        // layout.
        if (ScreenUtil.c() && ScreenUtil.l(activity)) {
            relativeContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    relativeContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updatePhotoTopMargin()
                }
            })
        }
        // After the info block is laid out, the photo is fitted as a square into the height the
        // text leaves over.
        if (ScreenUtil.i(activity) && ScreenUtil.c()) {
            layoutInfo?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    layoutInfo?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    layoutInfo?.apply {
                        var infoHeight = measuredHeight.toFloat()
                        val currentInfoWidth = measuredWidth

                        // Title and artist are measured at most the info width and unbounded in
                        // height, which gives their natural text heights.
                        playerTitleView.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                currentInfoWidth,
                                View.MeasureSpec.AT_MOST
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )

                        val titleTextHeight = playerTitleView.measuredHeight
                        playerDetailView.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                currentInfoWidth,
                                View.MeasureSpec.AT_MOST
                            ),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        val detailTextHeight = playerDetailView.measuredHeight
                        // Example at density 3: info 900, title 60, detail 40, 46dp = 138 and a
                        // top dimen of 24 leave 638.
                        infoHeight -= (titleTextHeight + detailTextHeight).toFloat()
                        // 固定补偿 46dp
                        infoHeight -= TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 46f,
                            activity.resources.displayMetrics
                        )
                        val imageHeight = photoViewFront.measuredHeight
                        infoHeight -= activity.resources.getDimensionPixelOffset(
                            R.dimen.emui_dimens_default_top
                        )
                        // The photo only shrinks, never grows. In the example, a photo measured
                        // above 638 becomes 638×638.
                        if (infoHeight < imageHeight) {
                            photoViewFront.layoutParams.apply {
                                height = infoHeight.toInt()
                                width = infoHeight.toInt()
                                photoViewFront.layoutParams = this

                            }
                        }
                    }

                }
            })
        }
    }

    private fun updatePhotoTopMargin() {
        val location = IntArray(2)
        relativeContainer.getLocationOnScreen(location)
        val layoutParams = photoViewFront.layoutParams
        if (layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }
        // Example: with e 2400, g 100, a container at y 200 and a photo width of 320, the margin
        // is 0.4×2300 − 200 − 160 = 560. The result can be negative.
        val topMargin = (ScreenUtil.e(activity) - ScreenUtil.g(activity)) * 0.4f -
                location[1] - layoutParams.width / 2
        layoutParams.topMargin = topMargin.toInt()
        photoViewFront.layoutParams = layoutParams
        // 适配尺规布局
        val parentView = activity.findViewById<View>(R.id.fl_ruler_parent) ?: return
        val parentLayoutParams = parentView.layoutParams
        // The height is clamped at 0, because a negative height would be read as a special value
        // such as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        parentLayoutParams.height = topMargin.toInt().coerceAtLeast(0)
    }

    fun setClickListener(listener: PlayPhotoClickListener) {
        this.clickListener = listener
    }

    /**
     * setPhoto by url
     */
    fun setPhotoUrl(photoUrl: String) {
        VaLog.info(TAG, "photoUrl")
        // An empty url leaves the current image and photoUrl unchanged.
        if (photoUrl.isEmpty()) {
            VaLog.info(TAG, "photoUrl is empty, ignore url")
            return
        }
        // TextUtils.equals also accepts a null stored url, so the first call always proceeds.
        if (TextUtils.equals(photoUrl, this.photoUrl)) {
            VaLog.info(TAG, "photoUrl same")
            return
        }
        // The url is stored before loading finishes. A repeat of the same url is skipped unless
        // this load fails or a bitmap replaces it.
        this.photoUrl = photoUrl
        photoViewFront.visibility = View.VISIBLE
        // The previous load is cancelled before the new one starts.
        photoJob?.cancel()
        photoJob = Coroutines.getWorkCoroutineScope().launch {
            try {
                // submit().get() blocks the worker thread until Glide finishes; load failures
                // arrive wrapped in ExecutionException.
                val drawable = Glide.with(activity).asDrawable().load(photoUrl).submit().get()
                // Views are only touched on the main thread.
                withContext(Dispatchers.Main) {
                    photoViewFront.setImageDrawable(drawable)
                }
            } catch (cancellationException: CancellationException) {
                VaLog.e(TAG, "photoUrl cancellationException")
            } catch (interruptedException: InterruptedException) {
                VaLog.e(TAG, "photoUrl interruptedException")
            } catch (executionException: ExecutionException) {
                VaLog.e(TAG, "photoUrl executionException")
                withContext(Dispatchers.Main) {
                    // photoUrl is cleared only if it still holds this url, so a newer request's
                    // url is kept. After a failure, the same url can be requested again.
                    if (TextUtils.equals(photoUrl, this@PlayPhotoGalleryView.photoUrl)) {
                        this@PlayPhotoGalleryView.photoUrl = null
                    }
                }
            }
        }
    }

    /**
     * setPhoto by bitmap
     */
    fun setPhotoBitmap(photoBitmap: Bitmap) {
        VaLog.info(TAG, "setPhoto photoBitmap: $photoBitmap")
        // The call is skipped only when the view already shows a BitmapDrawable whose bitmap
        // equals the given one; any other drawable is replaced.
        val currentDrawable = photoViewFront.drawable
        if (currentDrawable is BitmapDrawable) {
            val currentBitmap = currentDrawable.bitmap
            VaLog.info(TAG, "setPhoto currentBitmap: $currentBitmap")
            if (currentBitmap == photoBitmap) {
                VaLog.info(TAG, "setPhoto bitmap same")
                return
            }
        }
        // A pending url load is cancelled and photoUrl cleared, so a later setPhotoUrl with the
        // earlier url loads again instead of being skipped.
        photoJob?.cancel()
        photoUrl = null
        photoViewFront.setImageDrawable(BitmapDrawable(activity.resources, photoBitmap))
        photoViewFront.visibility = View.VISIBLE
    }

    fun release() {
    }

    /**
     * Callback type stored by setClickListener.
     */
    interface PlayPhotoClickListener {
        fun onClick()
    }
}

/*
 * Builds blurred, tinted, rounded backgrounds for a list of views by cutting each view's
 * horizontal span out of one shared bitmap. Callers first supply the views, bitmap and cut
 * heights, then toggle the stable state; updateBlurView acts only when that state goes from false
 * to true. At that point it measures the views, blurs one slice per view and sets the slice as
 * that view's background. Every setter except setNeedAutoAdaptFullHeight, and updateBlurView
 * itself, do nothing while enabled is false.
 */
package com.huawei.vassistant.fusion.basic.blur

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View

import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat

import com.huawei.uikit.hweffect.engine.HwBlurEngine
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.BitmapUtil

/**
 * ai窗口模糊背景
 *
 */
open class BlurViewManager(val activity: Activity) : BlurManager {
    /**
     * blurRadius and blurDownSample are passed to HwBlurEngine.blur, and updateCover enlarges the
     * blurred result by coverBlurRatio * blurDownSample = 12.
     */
    private val blurRadius = 60
    private val blurDownSample = 3
    /**
     * Shrinks each cropped slice to a quarter before blurring.
     */
    private val scaleRatio = 0.25f
    private val coverBlurRatio = 4

    /**
     * The colors are loaded lazily, so resources are read only on the first tint.
     */
    private val sheetBlackColor: Int by lazy {
        ContextCompat.getColor(activity, R.color.sheet_background_center)
    }

    private val sheetWhiteColor: Int by lazy {
        ContextCompat.getColor(activity, R.color.sheet_background_top)
    }

    private val sheetRoundRadius: Int by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_xlarge)
    }

    /**
     * Both cut heights are measured upward from the bitmap's bottom edge, so topCutHeight must
     * exceed bottomCutHeight to give a non-empty band.
     */
    private var bottomCutHeight = 0

    private var topCutHeight = 0

    private var stableState = false

    /**
     * Compared with stableState to detect a false-to-true change, so repeated true calls redraw
     * only once.
     */
    private var previousStableState = false

    private var needAutoAdaptFullHeight = false

    private var enabled = true

    private val views = mutableListOf<View>()

    /**
     * These lists run parallel to views by index and are refilled by collectViewLayout before each
     * use.
     */
    private val cutWidths = mutableListOf<Int>()
    private val cutHeights = mutableListOf<Int>()
    private val cutLefts = mutableListOf<Int>()

    private var bitmap: Bitmap? = null

    override fun setBottomCutHeight(bottomCutHeight: Int) {
        if (!enabled) {
            return
        }
        this.bottomCutHeight = bottomCutHeight
    }

    override fun setTopCutHeight(topCutHeight: Int) {
        if (!enabled) {
            return
        }
        this.topCutHeight = topCutHeight
    }


    override fun setView(views: List<View>) {
        if (!enabled) {
            return
        }
        this.views.clear()
        this.views.addAll(views)
    }

    override fun setBitmap(bitmap: Bitmap) {
        VaLog.info(getManagerTag(), "setBitmap: $enabled")
        if (!enabled) {
            return
        }
        this.bitmap = bitmap
    }

    override fun setStableState(isStable: Boolean) {
        if (!enabled) {
            return
        }
        this.previousStableState = this.stableState
        this.stableState = isStable
    }

    override fun setNeedAutoAdaptFullHeight(isAutoAdapt: Boolean) {
        this.needAutoAdaptFullHeight = isAutoAdapt
    }

    override fun getManagerTag() = "BlurViewManager"

    override fun updateBlurView(): Boolean {
        VaLog.info(getManagerTag(), "updateBlurView start: $enabled")
        if (!enabled) {
            return true
        }
        // Returns true without work when there is no transition, so calling this again while
        // already stable is cheap.
        if (previousStableState != stableState && stableState) {
            collectViewLayout()
            if (!isViewLayoutValid()) {
                VaLog.info(getManagerTag(), "updateBlurView checkViewLayout fail, " +
                        "ignore this time")
                // Leaves previous true and current false, so the next setStableState(true) is a
                // new transition and the capture is retried.
                setStableState(false) // 组件重绘过程中采集无效
                return false
            }
            // getBlurBitmap measures the layout again for each index; views whose result is null
            // keep their old background.
            repeat(views.size) {
                getBlurBitmap(index = it)?.let { blurBitmap ->
                    updateCover(views[it], blurBitmap)
                }
            }
        }
        VaLog.info(getManagerTag(), "updateBlurView end")
        return true
    }

    private fun updateCover(coverView: View, blurBitmap: Bitmap) {
        VaLog.info(getManagerTag(), "updateCover")
        // The pipeline is tint, then scale by 12, then round the corners; if any step yields null,
        // the view's background is left unchanged.
        val tintBlurBitmap = tintBitmap(blurBitmap)
        val coverBitmap = BitmapUtil.toRoundCorners(
            BitmapUtil.resizeBitmapByScale(tintBlurBitmap, (coverBlurRatio * blurDownSample).toFloat()),
            sheetRoundRadius
        )
        coverBitmap?.let {
            coverView.background = BitmapDrawable(it)
            coverView.backgroundTintList = null // 用于取消原来页面带入的背景色
        }
    }

    private fun tintBitmap(originBitmap: Bitmap): Bitmap? {
        val paint = Paint().apply {
            color = sheetBlackColor
        }
        val tmpBitmap = BitmapUtil.fillBitmapWithPaint(originBitmap, paint)
        // The same Paint is reused with the top color for a second fill over the first result.
        paint.apply {
            color = sheetWhiteColor
        }
        return BitmapUtil.fillBitmapWithPaint(tmpBitmap, paint)
    }

    /**
     * Index must be below views.size. Null is returned for a missing or recycled bitmap, an
     * invalid layout, or a failed blur.
     */
    override fun getBlurBitmap(index: Int): Bitmap? {
        val realBitmap = bitmap
        if (realBitmap == null || realBitmap.isRecycled) {
            return null
        }
        collectViewLayout()
        if (!isViewLayoutValid()) {
            VaLog.info(getManagerTag(), "updateBlurView checkViewLayout fail, return null")
            return null
        }
        val cutBitmap = cutBitmap(realBitmap, cutLefts[index], cutWidths[index])
        // Stacks the slice on itself, so a 300x700 slice becomes 300x1400 before scaling.
        val finalBitmap = if (needAutoAdaptFullHeight) {
            BitmapUtil.concatBitmapsVertically(cutBitmap, cutBitmap)
        } else {
            cutBitmap
        }
        return blurScaledBitmap(BitmapUtil.resizeBitmapByScale(finalBitmap, scaleRatio))
    }

    private fun cutBitmap(originBitmap: Bitmap, viewLeft: Int, viewWidth: Int): Bitmap? {
        // Example: for a bitmap 2000 high with topCutHeight 800 and bottomCutHeight 100, the band
        // spans rows 1200 to 1900; a view at x 40 and width 300 gives columns 40 to 340.
        val top = originBitmap.height - topCutHeight
        val bottom = originBitmap.height - bottomCutHeight
        val rect = Rect(viewLeft, top, viewLeft + viewWidth, bottom)
        VaLog.info(getManagerTag(), "cutRect: $rect")
        return if (isCutRectValid(rect, originBitmap)) {
            VaLog.info(getManagerTag(), "cutRect valid")
            BitmapUtil.cropBitmap(originBitmap, rect)
        } else {
            VaLog.warn(getManagerTag(), "cutRect invalid")
            null
        }
    }

    @VisibleForTesting
    fun isCutRectValid(rect: Rect, bitmap: Bitmap):Boolean {
        // Rejects empty or inverted rectangles and any rectangle outside the bitmap; right equal
        // to the width is allowed because Rect's right edge is exclusive.
        return rect.left < rect.right && rect.top < rect.bottom &&
                rect.left >= 0 && rect.top >= 0 &&
                rect.right <= bitmap.width && rect.bottom <= bitmap.height
    }

    private fun blurScaledBitmap(scaleBitmap: Bitmap?): Bitmap? {
        VaLog.info(getManagerTag(), "getBlurBitmap")
        return if (scaleBitmap == null || scaleBitmap.isRecycled) {
            VaLog.warn(getManagerTag(), "getBlurBitmap scaleBitmap is null, return null")
            null
        } else {
            // A null result from the engine is logged and returned as null.
            HwBlurEngine.blur(scaleBitmap, blurRadius, blurDownSample)?.also {
                VaLog.info(getManagerTag(), "getBlurBitmap success")
            } ?: kotlin.run {
                VaLog.info(getManagerTag(), "getBlurBitmap fail, use default")
                null
            }
        }
    }

    /**
     * Left comes from View.x, which includes translation, and toInt drops the fraction.
     */
    private fun collectViewLayout() {
        cutWidths.clear()
        cutHeights.clear()
        cutLefts.clear()
        views.forEach {
            cutHeights.add(it.height)
            cutWidths.add(it.width)
            cutLefts.add(it.x.toInt())
        }
    }

    /**
     * Views not yet measured report zero width or height and fail here, which is why
     * updateBlurView retries later.
     */
    private fun isViewLayoutValid() : Boolean {
        val itemSize = views.size
        if (itemSize == 0) {
            VaLog.info(getManagerTag(), "checkViewLayout itemSize empty")
            return false
        }
        if (cutWidths.size != itemSize || cutHeights.size != itemSize
                || cutLefts.size != itemSize) {
            VaLog.info(getManagerTag(), "checkViewLayout itemSize not match")
            return false
        }
        repeat(itemSize) {
            if (cutWidths[it] <= 0 || cutHeights[it] <= 0) {
                VaLog.info(getManagerTag(), "checkViewLayout width or height invalid")
                return false
            }
        }
        return true
    }
}

/*
 * Sizes and fills the front cover image on a player detail screen. Every view is looked up lazily
 * from the activity, so it must only be touched after the activity's content view holds those ids.
 * updateColumnLayout sets the photo width from the column grid for tablets and one other screen
 * type, then hands margin and shrink work to one-shot global layout listeners that run once
 * measurements exist. The image comes from two sources, a URL loaded on a work coroutine and a
 * bitmap from the media session applied on the UI scope. They share photoJob, photoUrl and
 * photoSet, and photoSet lets a URL-loaded image suppress exactly one later bitmap update.
 */
package com.huawei.vassistant.fusion.views.radio.detail.subview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.player.Player

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class PlayPhotoGalleryView(private val activity: Activity) : KoinComponent {
    /**
     * The lazy lookup uses !!, so the first access throws a NullPointerException if the id is not
     * in the activity's current layout.
     */
    val photoViewFront: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.player_detail_photo_front)!!
    }

    val relativeContainer: RelativeLayout by lazy { activity.findViewById<RelativeLayout>(R.id.rl_container)!! }

    private val maxImageHolder: View by lazy { activity.findViewById<View>(R.id.max_image_holder)!! }

    /**
     * Unlike the other views this one is nullable and has no !!, so callers reach it through safe
     * calls.
     */
    val layoutInfo: View? by lazy {
        activity.findViewById<View>(R.id.ll_info)
    }

    val playerTitleView: View by lazy {
        activity.findViewById<View>(R.id.player_detail_title_bar)!!
    }

    val playerDetailView: View by lazy {
        activity.findViewById<View>(R.id.player_detail_artist)!!
    }

    private val playListController: PlayListController by inject()

    /**
     * Resolved from Koin when the object is built, whereas playListController is injected lazily
     * on first use.
     */
    private val hwMusicPlayer: Player = get(named("HwMusicPlayer")) {
        parametersOf(
            AppConfig.getAppContext()
        )
    }

    private var clickListener: PlayPhotoClickListener? = null

    /**
     * The URL load in flight. It is cancelled when a new URL arrives or a media-session bitmap is
     * shown, so a late result cannot overwrite the newer image.
     */
    private var photoJob: Job? = null

    /**
     * Becomes true on the main thread once a URL image is displayed, and setPhotoFromMediaSession
     * resets it after skipping one bitmap.
     */
    private var photoSet = false

    /**
     * The last accepted URL. It is stored before loading, so a repeat of the same URL returns
     * early even if that load failed.
     */
    private var photoUrl: String? = null

    fun interface PlayPhotoClickListener {
        /**
         * click
         */
        fun onClick()
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * 释放资源
     */
    fun release() {

    }

    /**
     * 判断是否是大屏
     */
    fun isLargeScreen(): Boolean {
        val shortSide = Math.min(
            ScreenUtil.getScreenHeight(activity),
            ScreenUtil.getScreenWidth(activity)
        )

        val short600dp = AppConfig.getAppContext().resources.getDimensionPixelSize(
            R.dimen.short_side_size_600
        )

        // Strictly greater, so a short side exactly equal to the 600dp dimension counts as not
        // large.
        return shortSide > short600dp
    }

    /**
     * 更新column布局（不同分辨率设备的适配）
     */
    fun updateColumnLayout() {
        val columnSystem = HwColumnSystem(activity)
        columnSystem.setColumnType(3)
        // 平板适配
        if (ScreenUtil.isTablet(activity)) {
            // Tablet width by column count. For example, with 12 columns, a screen that is not
            // large, singleColumnWidth 40 and gutter 12, the width is 40*2+12*2 = 104 px.
            val columnWidth = when (columnSystem.totalColumnCount) {
                8 -> columnSystem.getColumnWidth(5)
                12 -> {
                    if (isLargeScreen()) {
                        columnSystem.getColumnWidth(3)
                    } else {
                        val singleColumnWidth = columnSystem.singleColumnWidth
                        val gutter = columnSystem.gutter
                        // 两个单元宽+两个间隙距离
                        val singleColumnWidth2 = singleColumnWidth * 2 + gutter * 2
                        singleColumnWidth2
                    }
                }
                else -> columnSystem.getColumnWidth(3)
            }
            VaLog.debug(
                TAG,
                "singleColumnWidth " + columnSystem.singleColumnWidth + " gutter  " +
                    columnSystem.gutter + " "
            )
            val photoViewParams = photoViewFront.layoutParams
            photoViewParams.width = columnWidth.toInt()
            photoViewFront.layoutParams = photoViewParams
        }

        // 大屏适配
        if (ScreenUtil.isDxdMainScreen(activity)) {
            // Portrait uses four columns. Landscape uses three single columns plus one gutter, for
            // example 40*3+12 = 132.
            val columnWidth = if (ScreenUtil.isPortrait(activity)) {
                columnSystem.getColumnWidth(4)
            } else {
                val singleColumnWidth = columnSystem.singleColumnWidth
                val gutter = columnSystem.gutter
                val singleColumnWidth2 = singleColumnWidth * 3 + gutter
                singleColumnWidth2
            }
            val photoViewParams = photoViewFront.layoutParams
            photoViewParams.width = columnWidth.toInt()
        }

        if (ScreenUtil.isTablet(activity) && ScreenUtil.isPortrait(activity)) {
            // The container's on-screen position is only valid after layout. The listener removes
            // itself first so the margin update runs once, not on every later layout pass.
            relativeContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    relativeContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updatePhotoTopMargin()
                }
            })
        }

        if (ScreenUtil.isLandscape(activity) && ScreenUtil.isTablet(activity)) {
            // 信息区域高度不足时缩小图片
            layoutInfo?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    layoutInfo?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // If the view went away before layout finished, there is nothing to measure,
                    // so the listener stops.
                    val info = layoutInfo ?: return
                    val infoHeight: Float = info.measuredHeight.toFloat()
                    val infoWidth: Int = info.measuredWidth

                    // Measures title and artist at most as wide as the info area and with
                    // unbounded height, to get their natural heights for the budget below.
                    playerTitleView.measure(
                        View.MeasureSpec.makeMeasureSpec(infoWidth,
                            View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED))
                    playerDetailView.measure(
                        View.MeasureSpec.makeMeasureSpec(infoWidth,
                            View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED))

                    // Text heights plus a fixed 46dp converted to pixels for the current density.
                    val usedHeight = playerTitleView.measuredHeight +
                            playerDetailView.measuredHeight +
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f,
                                activity.resources.displayMetrics)
                    val photoHeight = photoViewFront.measuredHeight.toFloat()
                    val unHoldHeight = infoHeight -
                            usedHeight -
                            activity.resources.getDimensionPixelOffset(
                                R.dimen.emui_dimens_default_top).toFloat()

                    // Shrinks the photo to a square when the space left is smaller than its
                    // height. For example, info 900, used 500 and top 40 leave 360, so a 400 px
                    // photo becomes 360x360.
                    if (unHoldHeight < photoHeight) {
                        val photoViewParams = photoViewFront.layoutParams
                        photoViewParams.width = unHoldHeight.toInt()
                        photoViewParams.height = unHoldHeight.toInt()

                        photoViewFront.layoutParams = photoViewParams
                    }
                }
            })
        }
    }

    /**
     * 设置图片（URL）
     */
    fun setPhotoFromClick(photoUrl: String) {
        VaLog.d(TAG, "photoUrl")
        // An empty URL is ignored and leaves the current image and state unchanged.
        if (photoUrl.isEmpty()) {
            VaLog.d(TAG, "photoUrl is empty, ignore url")
            return
        }

        // TextUtils.equals also handles a null stored URL, so the first call always passes this
        // check.
        if (TextUtils.equals(photoUrl, this.photoUrl)) {
            VaLog.d(TAG, "photoUrl same")
            return
        }
        this.photoUrl = photoUrl
        photoViewFront.visibility = View.VISIBLE
        photoJob?.cancel()
        photoJob = Coroutines.getWorkCoroutineScope().launch {
            try {
                // Loaded off the main thread. A null result ends the job without touching the view
                // or photoSet.
                val drawable = BitmapUtil.loadDrawable(getActivity(), photoUrl)
                if (drawable == null) {
                    VaLog.debug(TAG, "drawable is null")
                    return@launch
                }
                // The view may only be changed on the main thread, and photoSet is set together
                // with the image.
                withContext(Dispatchers.Main) {
                    photoViewFront.setImageDrawable(drawable)
                    photoSet = true
                }
            } catch (e: CancellationException) {
                VaLog.i(TAG, "photoUrl cancellationException")
                photoSet = false
            } catch (e: InterruptedException) {
                VaLog.i(TAG, "photoUrl interruptedException")
                photoSet = false
            } catch (e: ExecutionException) {
                VaLog.i(TAG, "photoUrl executionException")
                photoSet = false
            }
        }
    }

    /**
     * 设置图片（Bitmap）
     */
    fun setPhotoFromMediaSession(photoBitmap: Bitmap) {
        VaLog.d(TAG, "setPhoto photoBitmap: $photoBitmap")
        val drawable = photoViewFront.drawable
        // Returns early when the bitmap already shown equals the one passed in, so the same cover
        // is not redrawn.
        if (drawable is BitmapDrawable) {
            val currentBitmap = drawable.bitmap
            VaLog.d(TAG, "setPhoto currentBitmap: $currentBitmap")
            if (currentBitmap == photoBitmap) {
                VaLog.d(TAG, "setPhoto bitmap same")
                return
            }
        }

        Coroutines.getUiCoroutineScope().launch {
            val item = playListController.getCurrentItem() // 播放列表中的data
            if (item != null) {
                val resourceName = item.title
                // If the current playlist item's title differs from the player's playing name, the
                // URL image belongs to another track, so photoSet is cleared and the bitmap is
                // applied.
                if (!TextUtils.equals(resourceName, hwMusicPlayer.getPlayingName())) {
                    photoSet = false
                }
            }

            // A URL image was just shown, so this bitmap is skipped once and the flag is consumed
            // for the next call.
            if (photoSet) {
                VaLog.debug(TAG, "photo has been set")
                photoSet = false // 置为false，下次允许设置图片
                return@launch
            }
            // Stops a pending URL load so it cannot replace the bitmap shown next.
            photoJob?.cancel()
            BitmapUtil.displayBitmap(getActivity(), photoBitmap, photoViewFront)
            photoViewFront.visibility = View.VISIBLE
        }
    }

    /**
     * 设置图片点击事件监听
     */
    fun setPhotoClickListener(listener: PlayPhotoClickListener) {
        clickListener = listener
    }

    /**
     * 更新图片Margin
     */
    fun updatePhotoTopMargin() {
        val locations = IntArray(2)
        relativeContainer.getLocationOnScreen(locations)
        val params = photoViewFront.layoutParams
        // Only margin-capable layout params can take a top margin. Otherwise nothing changes,
        // including the ruler.
        if (params !is ViewGroup.MarginLayoutParams) {
            return
        }

        // Uses 40% of the screen height below the status bar, minus the container's top on screen
        // and half the photo width. For example, (2000-100)*0.4 - 200 - 400/2 = 360.
        val targetMargin =
            (ScreenUtil.getScreenHeight(activity) - ScreenUtil.getStatusBarHeight(activity)) *
            0.4f - locations[1] - params.width / 2
        params.topMargin = targetMargin.toInt()
        photoViewFront.layoutParams = params
        val rulerParent = activity.findViewById<View>(R.id.fl_ruler_parent)
        // When present, the ruler parent's height is matched to the same margin value.
        if (rulerParent != null) {
            val layoutParams = rulerParent.layoutParams
            layoutParams.height = targetMargin.toInt()
        }
    }

    companion object {
        private const val TAG = "PhotoGalleryView"
    }
}

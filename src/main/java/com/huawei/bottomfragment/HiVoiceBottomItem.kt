/*
 * Builds the voice entry icon in the bottom bar and turns its taps into navigation through the
 * presenter, along with click reports. initListener decides the layout path: a tablet outside
 * multi-window gets a separate pad wrapper with keyboard and vision buttons, and every other case
 * gets a long-press that opens a full-screen cover with the same choices. The cover is inflated
 * from a ViewStub on first use, and its background is a blurred, darkened snapshot of the main
 * background view. show and hide change the icon's visibility, and also the wrapper's when
 * initListener has found one.
 */
package com.huawei.bottomfragment

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView

import com.huawei.bottomfragment.report.BottomReporter
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.BitmapUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import com.huawei.vassistant.fusion.repository.reportapi.common.bean.BasicClickReportData
import com.huawei.vassistant.fusion.viewsentrance.bottom.BaseRouterBottomItem
import com.huawei.vassistant.fusion.R

import huawei.android.widget.effect.engine.HwBlurEngine

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Hi Voice BottomItem
 *
 */
class HiVoiceBottomItem(private val containerView: ViewGroup,
    private val presenter: BottomContact.Presenter,
    private val activity: Activity?) : BaseBottomItem(), KoinComponent {
    /**
     * ACTION_CLICK and ACTION_LONG_CLICK are the motion codes passed to reportVoiceBallClick and
     * forwarded to BottomReporter.
     */
    companion object {
        private const val TAG = "HiVoiceBottomItem"

        private const val ACTION_CLICK = "1"

        private const val ACTION_LONG_CLICK = "3"
    }

    private val view by lazy {
        containerView.findViewById<ImageView>(R.id.icon_xiaoyi)!!
    }

    private val bottomReporter: BottomReporter by lazy {
        get<BottomReporter>()
    }

    /**
     * The initializer runs once, so the stub is inflated only on the first long-press and later
     * calls reuse that view. The value is null when activity is null or the stub is not found, and
     * showCoverView then falls back to a direct jump.
     */
    private val coverView: View? by lazy {
        activity?.findViewById<ViewStub>(R.id.cover_stub)?.inflate()
    }

    private val fusionMainBgView: View? by lazy {
        activity?.findViewById<View>(R.id.fusionMainBg)!!
    }

    private val fusionMainFitView: View? by lazy {
        activity?.findViewById<View>(R.id.fusionMainFit)!!
    }

    /**
     * Set only on the tablet, non-multi-window path of initListener, so it stays null elsewhere
     * and show and hide skip it.
     */
    private var voicePadWrapper: View? = null

    /**
     * Both select and unselect return the same drawable, chosen only by the brand check in
     * SystemUtil.
     */
    override fun getUnSelectResource(): Int {
        if (SystemUtil.isHonorBrandOrManufacturer()) {
            return R.drawable.ic_yoyo_voice
        }
        return R.drawable.xiaoyi
    }

    override fun getSelectResource(): Int {
        if (SystemUtil.isHonorBrandOrManufacturer()) {
            return R.drawable.ic_yoyo_voice
        }
        return R.drawable.xiaoyi
    }

    override fun getClickView(): View? {
        return null
    }

    override fun getTag(): String {
        return TAG
    }

    override fun getIconView(): ImageView {
        return view
    }

    override fun initDescription() {
        view.contentDescription = containerView.context.getString(R.string.description_xiaoyi)
    }

    /**
     * Every tap reports a click, opens voice through the presenter and stores a preference flag
     * that the icon has been clicked.
     */
    override fun initListener() {
        view.setOnClickListener {
            reportVoiceBallClick(ACTION_CLICK)
            presenter.jumpHiVoice()
            SharedPreferencesUtil.saveBoolean(AppConfig.getAppContext(),
                "is_has_click_float_ball", true)
        }
        // Only one of the two set-ups is wired: either the pad wrapper buttons or the long-press
        // cover, never both.
        if (!ScreenUtil.isInMultiWindow(context) && ScreenUtil.isTablet(context)) {
            voicePadWrapper = containerView.findViewById(R.id.voice_pad_wrapper)!!
            val btnKeyBoard = containerView.findViewById<ImageView>(R.id.button_hivoice_keyboard)!!
            val btnHiVision = containerView.findViewById<ImageView>(R.id.button_hivision)!!
            btnKeyBoard.setOnClickListener {
                presenter.jumpHiVoiceKeyBoard()
            }
            btnHiVision.setOnClickListener {
                presenter.jumpHiVision()
            }
        } else {
            // Returning true consumes the long-press, so the plain click listener does not also
            // fire.
            view.setOnLongClickListener {
                reportVoiceBallClick(ACTION_LONG_CLICK)
                showCoverView()
                true
            }
        }
    }

    override fun show() {
        view.visibility = View.VISIBLE
        voicePadWrapper?.visibility = View.VISIBLE
    }

    override fun hide() {
        // In tablet landscape hide does nothing, so the icon and wrapper stay visible.
        if (!ScreenUtil.isTabletLandscape(containerView.context)) {
            view.visibility = View.INVISIBLE
            voicePadWrapper?.visibility = View.INVISIBLE
        }
    }

    /**
     * Scans all switchable items and keeps the last one that reports selected, or null if none
     * does.
     */
    private fun getCurrentSelectItem(): BaseRouterBottomItem? {
        var currentSelectItem: BaseRouterBottomItem? = null
        presenter.getAllSwitchableItems().forEach {
            if (it.isSelected()) {
                currentSelectItem = it
            }
        }
        return currentSelectItem
    }

    /**
     * Draws onto the passed bitmap in place and returns that same instance. The colour is black
     * with alpha 0x32 (50 of 255), about a 20% darkening over the blurred image.
     */
    private fun tintBitmap(blackBitmap: Bitmap): Bitmap {
        val canvas = Canvas(blackBitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE
        canvas.drawColor(Color.argb(0x32, 0, 0, 0))
        return blackBitmap
    }

    /**
     * Reports twice: once through BottomReporter with the selected item, which is skipped when no
     * item is selected, and once as a basic click.
     */
    private fun reportVoiceBallClick(motion: String) {
        // 上报语音球点击
        val currentSelectItem = getCurrentSelectItem()
        VaLog.d(TAG, "reportVoiceBallClick currentSelectItem: $currentSelectItem")
        currentSelectItem?.let {
            bottomReporter.reportVoiceBall(it, motion)
        }
        // 点击上报为"1"，其他动作上报为"2"
        val type = if (motion == "1") "1" else "2"
        val basicClickReportData = BasicClickReportData(
            viewId = AppUtil.getViewId(view),
            reportSession = ReportUtil.getSession(),
            clickType = type,
            ts = System.currentTimeMillis().toString())
        CommonReporter.reportBasicClick(basicClickReportData)
    }

    /**
     * The listeners are set again each time the cover is shown. Each button navigates and then
     * hides the cover with GONE, and a tap on the cover itself only dismisses it.
     */
    private fun showCoverView() {
        // 创建蒙版view
        val coverView = this.coverView
        coverView?.apply {
            val btnKeyBoard = findViewById<ImageView>(R.id.button_hivoice_keyboard)!!
            val btnHiVision = findViewById<ImageView>(R.id.button_hivision)!!
            val btnHiVoice = findViewById<ImageView>(R.id.button_hivoice)!!
            btnHiVoice.setImageResource(getSelectResource())
            btnKeyBoard.setOnClickListener {
                presenter.jumpHiVoiceKeyBoard()
                coverView.visibility = View.GONE
            }
            btnHiVision.setOnClickListener {
                presenter.jumpHiVision()
                coverView.visibility = View.GONE
            }
            btnHiVoice.setOnClickListener {
                presenter.jumpHiVoice()
                coverView.visibility = View.GONE
            }
            coverView.setOnClickListener {
                coverView.visibility = View.GONE
            }
            // 设置蒙版背景
            fusionMainBgView?.let {
                // The background is a bitmap taken from the main background view, blurred by
                // HwBlurEngine and then darkened by tintBitmap.
                val background = BitmapDrawable(it.resources,
                    tintBitmap(HwBlurEngine.blur(BitmapUtil.getBitmapFromView(it),
                        60,
                        5)))
                coverView.background = background
            }
            // 放置蒙版view
            fusionMainFitView?.let {
                // Copying this view's padding places the cover's buttons within the same insets as
                // the main layout.
                coverView.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, it.paddingBottom)
            }
            coverView.visibility = View.VISIBLE
        }
        // Without a cover view, the long-press acts like a plain tap and opens voice directly.
        if (coverView == null) {
            VaLog.d(TAG, "coverView is null, just jump HiVoice")
            presenter.jumpHiVoice()
        }
    }
}

/*
 * Drives the play-list bottom sheet of the radio detail screen: it inflates one row per RadioData
 * into a scrollable container, marks the current row with a running animation, and refreshes
 * duration text and title margins as playback moves on. Rows, the current position from
 * PlayListController and the sheet state meet in itemViews, which renderPlayList rebuilds and
 * which the status and duration updaters walk by index. initListeners must run before the sheet is
 * used, because it wires the scroll tracking that the sheet behavior reads and installs the state
 * callback that stops row animations and reports closing. The list opens by setting behavior state
 * 4 and closes by setting state 6.
 */
package com.huawei.basicviewradio.detail.subview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.basicviewradio.RadioReporter
import com.huawei.basicviewradio.detail.DetailPlayerContract
import com.huawei.basicviewradio.player.PlayListController
import com.huawei.basicviewradio.util.TimeRelatedPlayerResources
import com.huawei.operationapi.data.radio.RadioData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.blur.BlurViewManager
import com.huawei.vassistant.fusion.basic.bottomsheet.HwBottomSheetBehavior
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.di.setRoundCorner
import com.huawei.vassistant.fusion.basic.scrollview.HwScrollView
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class PlayListView(
    val activity: Activity,
    val presenter: DetailPlayerContract.Presenter
) : KoinComponent {
    /**
     * Row views in the order of the last rendered list, so a row's index here is the index passed
     * to presenter.play and compared with the controller's current position.
     */
    private val itemViews: MutableList<View> = mutableListOf()
    /**
     * Written by the scroll listener and read by the sheet behavior's scroll checker; starts true
     * because a fresh scroller sits at its top.
     */
    private var scrollAtTop: Boolean = true
    private val radioReporter: RadioReporter by lazy { RadioReporter(true) }
    private val playListController: PlayListController by lazy { getKoin().get<PlayListController>() }

    /**
     * Top and bottom title margin for the row that shows a duration; the next field is the margin
     * for rows whose duration area is hidden.
     */
    private val defaultPlayListTitleMarginVertical: Int by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.margin_m)
    }
    private val noDurationPlayListTitleMarginVertical: Int by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.no_duration_play_list_margin)
    }

    /**
     * The !! on this and the other lookups makes first access throw if the activity layout has no
     * such view.
     */
    private val bottomSheet by lazy { activity.findViewById<View>(R.id.bottom_sheet)!! }
    private val bottomSheetBehavior: HwBottomSheetBehavior by lazy {
        HwBottomSheetBehavior.from(bottomSheet)
    }

    val playListArrow: View by lazy { activity.findViewById(R.id.play_list_arrow_btn)!! }
    private val playModeBtn: ImageView by lazy { activity.findViewById(R.id.play_mode_btn)!! }
    private val playListModeIcon: ImageView by lazy { activity.findViewById(R.id.play_list_mode_icon)!! }
    private val playListModeTitle: TextView by lazy { activity.findViewById(R.id.play_list_mode_name)!! }
    private val sheetRoundRadius: Int by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_xlarge)
    }
    private val blurViewManager: BlurViewManager by inject { parametersOf(activity) }
    /**
     * Sixty percent of screen height, truncated: a 2340 px screen gives 1404. Used as the sheet's
     * center height and as the blur's top cut height.
     */
    private val defaultCenterStateHeight: Int by lazy {
        (ScreenUtil.getScreenHeight(activity) * 0.6F).toInt()
    }
    private val playListContainer: LinearLayout by lazy {
        activity.findViewById(R.id.inner_sheet_container)!!
    }

    private val hwScrollView: HwScrollView by lazy {
        activity.findViewById(R.id.inner_sheet_container_scroller)!!
    }


    /**
     * performClick runs the listener set in initListeners, so this moves the sheet only after
     * initListeners has been called.
     */
    fun clickPlayListArrow() {
        playListArrow.performClick()
    }

    fun updatePlayModeIconTint() {
        playListModeIcon.imageTintList = activity.getColorStateList(R.color.emui_text_primary)
    }

    /**
     * The mode icon and title forward taps to the play-mode button, so mode switching is handled
     * by that button's listener alone.
     */
    fun initListeners() {
        playListModeIcon.setOnClickListener { playModeBtn.performClick() }
        playListModeTitle.setOnClickListener { playModeBtn.performClick() }
        hwScrollView.setScrollChangedListener(object : HwScrollView.ScrollChangedListener {
            override fun onScrolledToBottom() {
                scrollAtTop = false
            }

            override fun onScrolledToTop() {
                scrollAtTop = true
            }

            override fun onScrollingCenter() {
                scrollAtTop = false
            }
        })
        playListArrow.setOnClickListener {
            // Same state that a row tap sets, which the callback below treats as closing.
            bottomSheetBehavior.setState(6)
        }
        initBottomSheet()
    }

    fun initBottomSheet() {
        // The sheet spans the display height when fully open and defaultCenterStateHeight at its
        // center state.
        bottomSheetBehavior.setFullHeight(ScreenUtil.getDisplayHeight(activity))
        bottomSheetBehavior.setCenterHeight(defaultCenterStateHeight)
        // The lambda reads scrollAtTop on each check, so the behavior sees the current scroll
        // position, not the value at setup.
        bottomSheetBehavior.contentScrollableYChecker { scrollAtTop }
        bottomSheetBehavior.setBottomSheetCallback(object : HwBottomSheetBehavior.BottomSheetCallback() {
            override fun onParentHeightChanged(bottomSheet: View, parentHeight: Int) {
                VaLog.info(TAG, "onContentFullHeightChanged")
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float, parentHeight: Int) {
                VaLog.info(TAG, "onSlide")
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                VaLog.info(TAG, "onStateChanged $bottomSheet, $newState")
                // States 5 and 6 are treated as the list closing: row animations stop and the
                // close report runs on a work coroutine.
                if (newState == 5 || newState == 6) {
                    hideAllPlayStatus()
                    Coroutines.getWorkCoroutineScope().launch {
                        radioReporter.reportCloseList()
                    }
                }
                // Corner and elevation are reapplied and the blur refreshed on every state change,
                // not only on close.
                applySheetCornerAndElevation()
                refreshBlurView()
            }
        })
        applySheetCornerAndElevation()
    }

    private fun applySheetCornerAndElevation() {
        setRoundCorner(bottomSheet, sheetRoundRadius, true)
        bottomSheet.elevation = sheetRoundRadius.toFloat()
    }

    fun isBottomSheetExpanded(): Boolean {
        // Both 3 and 4 count as open; showList itself sets 4.
        return bottomSheetBehavior.getState() == 4 ||
                bottomSheetBehavior.getState() == 3
    }

    fun showList() {
        // Row status is marked right away, while the sheet may still be moving.
        bottomSheetBehavior.setState(4)
        updatePlayModeIconTint()
        updateItemStatusIcons()
        Coroutines.getWorkCoroutineScope().launch {
            radioReporter.reportOpenList()
        }
    }

    /**
     * Only the row at the controller's current position shows the status icon; if the position
     * matches no index, such as -1 or one past the end, all are hidden. The animation starts only
     * when the resource yields an AnimationDrawable, and auto-mirroring flips it in right-to-left
     * layouts.
     */
    fun updateItemStatusIcons() {
        val position = playListController.getCurrentPosition()
        itemViews.forEachIndexed { index, view ->
            val status = view.findViewById<ImageView>(R.id.play_list_item_status)!!
            if (index == position) {
                status.visibility = View.VISIBLE
                status.setImageResource(TimeRelatedPlayerResources.getPlayAnimation())
                if (status.drawable is AnimationDrawable) {
                    val animDrawable = (status.drawable as AnimationDrawable)
                    animDrawable.isAutoMirrored = true
                    animDrawable.start()
                }
            } else {
                status.visibility = View.GONE
            }
        }
    }

    private fun hideAllPlayStatus() {
        itemViews.forEach { view ->
            val status = view.findViewById<ImageView>(R.id.play_list_item_status)!!
            // Running animations are stopped before hiding, so hidden rows do not keep cycling
            // frames.
            if (isStatusAnimating(status)) {
                (status.drawable as AnimationDrawable).stop()
            }
            status.visibility = View.GONE
        }
    }

    private fun refreshBlurView() {
        // The stable state is set before the update so the refresh uses it.
        blurViewManager.setStableState(true)
        blurViewManager.updateBlurView()
    }

    fun updatePlayModeDisplay(iconRes: Int, titleRes: Int) {
        playListModeIcon.setImageResource(iconRes)
        // The title string doubles as the icon's content description, so screen readers announce
        // the mode name.
        playListModeIcon.contentDescription = activity.resources.getString(titleRes)
        playListModeTitle.text = activity.resources.getString(titleRes)
        updatePlayModeIconTint()
    }

    fun renderPlayList(list: List<RadioData>) {
        // Old rows are removed and their animations stopped before itemViews is cleared, since
        // after clearing nothing holds those drawables to stop them.
        playListContainer.removeAllViews()
        hideAllPlayStatus()
        itemViews.clear()
        list.forEachIndexed { index, data ->
            val itemView = LayoutInflater.from(activity).inflate(R.layout.play_list_item, null, false)
            val titleView = itemView.findViewById<TextView>(R.id.play_list_item_title)!!
            val durationView = itemView.findViewById<TextView>(R.id.play_list_item_duration)!!
            titleView.text = data.getTitle()
            durationView.text = TimeTextCreator.formatTime(data.getDuration())
            // Each row captures its own index; a tap plays that index and sends the sheet to state
            // 6.
            itemView.setOnClickListener {
                presenter.play(index)
                bottomSheetBehavior.setState(6)
            }
            itemViews.add(itemView)
            playListContainer.addView(itemView)
        }
        // If the list is replaced while the sheet is open, elevation is dropped and the current
        // row is marked at once; otherwise marking waits for showList.
        if (isBottomSheetExpanded()) {
            bottomSheet.elevation = 0F
            updateItemStatusIcons()
        }
    }

    /**
     * The row at the current position gets the given text, a visible duration area and the default
     * margins. Other rows change only when their text equals "00:00": the duration area is hidden
     * and the title takes the no-duration margin. With four rows and position 2, row 2 is updated
     * and rows 0, 1 and 3 collapse only if they read "00:00".
     */
    fun updateCurrentDuration(currentDurationText: String) {
        val position = playListController.getCurrentPosition()
        itemViews.forEachIndexed { index, view ->
            val durationView = view.findViewById<TextView>(R.id.play_list_item_duration)!!
            val durationParent = view.findViewById<View>(R.id.play_list_item_duration_view)!!
            val titleView = view.findViewById<TextView>(R.id.play_list_item_title)!!
            val layoutParams = titleView.layoutParams
            if (index == position) {
                durationView.text = currentDurationText
                durationParent.visibility = View.VISIBLE
                // Margins are set only when the title sits in a RelativeLayout; assigning
                // layoutParams back makes the view apply them.
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.topMargin = defaultPlayListTitleMarginVertical
                    layoutParams.bottomMargin = defaultPlayListTitleMarginVertical
                    titleView.layoutParams = layoutParams
                }
            } else if (durationView.text == "00:00") {
                durationParent.visibility = View.GONE
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.topMargin = noDurationPlayListTitleMarginVertical
                    layoutParams.bottomMargin = noDurationPlayListTitleMarginVertical
                    titleView.layoutParams = layoutParams
                }
            }
        }
    }

    private fun isStatusAnimating(view: ImageView): Boolean {
        // False for any drawable that is not an AnimationDrawable, including none at all.
        return view.drawable is AnimationDrawable && (view.drawable as AnimationDrawable).isRunning
    }

    fun applyBlurBitmap(bitmap: Bitmap?) {
        // A null bitmap is ignored and the earlier blur setup stays. Otherwise the blur covers the
        // bottom sheet, cut at the top by the center height and not at the bottom.
        bitmap?.let {
            blurViewManager.setBitmap(it)
            blurViewManager.setView(listOf(bottomSheet))
            blurViewManager.setTopCutHeight(defaultCenterStateHeight)
            blurViewManager.setBottomCutHeight(0)
            blurViewManager.setNeedAutoAdaptFullHeight(true)
        }
    }

    companion object {
        private const val TAG = "PlayListView"
    }

}

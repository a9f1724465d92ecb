/*
 * Drives the play list panel of the radio detail screen: a bottom sheet whose rows are built from
 * RadioData, with open and closed states managed by HwBottomSheetBehavior. bindListeners wires the
 * clicks and the scroll flag, then sets up the sheet. setPlayList rebuilds the rows.
 * updatePlayingStatus, updateDuration and clearPlayStatus mark the row at the controller's current
 * position. Reaching sheet state 5 or 6 clears those marks and reports that the list closed, while
 * showList opens state 4 and reports that it opened. updateBlurBitmap feeds the blur manager, and
 * every state change refreshes the blur.
 */
package com.huawei.vassistant.fusion.views.radio.detail.subview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.blur.BlurViewManager
import com.huawei.vassistant.fusion.basic.bottomsheet.HwBottomSheetBehavior
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.di.clipViewToRoundOutline
import com.huawei.vassistant.fusion.basic.scrollview.HwScrollView
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.views.radio.RadioReporter
import com.huawei.vassistant.fusion.views.radio.detail.DetailPlayerContract
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.util.TimeRelatedPlayerResources
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Every view is looked up lazily from the activity with a non-null assertion, so no member may be
 * used before the activity's content holding these ids is set, or the lookup throws.
 */
class PlayListView(val activity: Activity,
                   val presenter: DetailPlayerContract.Presenter
) : KoinComponent {
    /**
     * Fetched from Koin on first use; its getCurrentPosition decides which row is marked as
     * playing.
     */
    private val playListController by lazy { get<PlayListController>() }
    /**
     * Title margins that updateDuration uses for the current row; the next field gives the tighter
     * margins for rows showing no duration.
     */
    private val defaultPlayListTitleMarginVertical by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.margin_m)
    }
    private val noDurationPlayListTitleMarginVertical by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.no_duration_play_list_margin)
    }
    private val bottomSheet by lazy { activity.findViewById<View>(R.id.bottom_sheet)!! }
    private val bottomSheetBehavior by lazy {
        HwBottomSheetBehavior.findBehavior(bottomSheet)
    }
    private val playListArrow by lazy { activity.findViewById<View>(R.id.play_list_arrow_btn)!! }
    private val playModeLayout by lazy { activity.findViewById<LinearLayout>(R.id.play_mode_btn_layout)!! }
    private val playListModeIcon by lazy { activity.findViewById<ImageView>(R.id.play_list_mode_icon)!! }
    private val playListModeTitle by lazy { activity.findViewById<TextView>(R.id.play_list_mode_name)!! }
    private val sheetRoundRadius by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_xlarge)
    }

    /**
     * The blur manager is built for this activity; updateBlurBitmap configures it and
     * updateBlurView2 refreshes it.
     */
    private val bottomSheetBlurViewManager: BlurViewManager by inject<BlurViewManager>() {
        parametersOf(activity)
    }

    /**
     * Sixty percent of the screen height, e.g. a 2400 px screen gives 1440. It serves both as the
     * sheet's peek height and as the blur's top cut.
     */
    private val defaultCenterStateHeight: Int by lazy {
        (ScreenUtil.getScreenHeight(activity) * 0.6f).toInt()
    }
    private val playListContainer by lazy {
        activity.findViewById<LinearLayout>(R.id.inner_sheet_container)!!
    }
    private val hwScrollView by lazy {
        activity.findViewById<HwScrollView>(R.id.inner_sheet_container_scroller)!!
    }
    /**
     * Holds the rows in the same order as the list given to setPlayList, so a row's index matches
     * a play position.
     */
    private val playListItemViews = mutableListOf<View>()
    /**
     * Starts true and is kept current by the scroll listener; the sheet's drag condition reads it.
     */
    private var scrolledToTop = true
    private val radioReporter: RadioReporter by lazy { RadioReporter(true) }

    /**
     * Runs the arrow listener, which exists only after bindListeners has run.
     */
    fun performArrowClick() {
        playListArrow.performClick()
    }

    fun bindListeners() {
        // The icon and the title forward their clicks so that the whole mode area shares the
        // layout's handler.
        playListModeIcon.setOnClickListener {
            playModeLayout.performClick()
        }
        playListModeTitle.setOnClickListener {
            playModeLayout.performClick()
        }
        hwScrollView.setScrollChangedListener(object : HwScrollView.ScrollChangedListener {
            override fun onScrolledToTop() {
                scrolledToTop = true
            }

            // Both the bottom and the middle of the scroll count as not at the top.
            override fun onScrolledToBottom() {
                scrolledToTop = false
            }

            override fun onScrollingCenter() {
                scrolledToTop = false
            }
        })
        playListArrow.setOnClickListener {
            // Moves the sheet to state 6, one of the two states that clear the play marks and
            // report the close.
            bottomSheetBehavior.setState(6)
        }
        // Sheet setup runs last, after the scroll flag's listener is in place.
        initBottomSheet()
    }

    private fun initBottomSheet() {
        val statusBarHeight = ScreenUtil.getStatusBarHeight(activity)
        bottomSheetBehavior.setFullStateTopOffset(statusBarHeight)
        bottomSheetBehavior.setPeekHeight(defaultCenterStateHeight)
        // The lambda reads the field each time it is called, so later scroll changes affect
        // dragging.
        bottomSheetBehavior.draggableCondition = {
            scrolledToTop
        }
        bottomSheetBehavior.addBottomSheetCallback(object : HwBottomSheetBehavior.BottomSheetCallback {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                VaLog.d(TAG, "onStateChanged $bottomSheet, $newState")
                // States 5 and 6 are treated as the list closing.
                if (newState == 5
                    || newState == 6
                ) {
                    clearPlayStatus()
                    Coroutines.getUiCoroutineScope().launch { radioReporter.reportCloseList() }
                }
                // Style and blur are refreshed on every state change, closing ones included. This
                // also restores the elevation that setPlayList may have zeroed.
                updateSheetStyle()
                updateBlurView2()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float, parentHeight: Int) {
                VaLog.d(TAG, "onSlide")
            }

            override fun onParentHeightChanged(bottomSheet: View, parentHeight: Int) {
                VaLog.d(TAG, "onContentFullHeightChanged")
            }
        })
        updateSheetStyle()
    }

    /**
     * Only a running AnimationDrawable counts as playing; any other drawable, or none, gives
     * false.
     */
    private fun isPlayingAnimation(playButton: ImageView) =
        if (playButton.drawable is AnimationDrawable) {
            (playButton.drawable as AnimationDrawable).isRunning
        } else {
            false
        }

    /**
     * States 3 and 4 count as expanded; showList opens with state 4.
     */
    fun isSheetExpanded() =
        bottomSheetBehavior.getState() == 4
            || bottomSheetBehavior.getState() == 3

    private fun updateSheetStyle() {
        // Only the top corners are rounded, and the elevation equals the radius in pixels, e.g. a
        // radius of 24 gives 24f.
        bottomSheet.clipViewToRoundOutline(sheetRoundRadius, onlyRoundTop = true)
        bottomSheet.elevation = sheetRoundRadius.toFloat()
    }

    fun setPlayList(list: List<RadioData>) {
        // clearPlayStatus must run before the row list is cleared, since it walks that list to
        // stop the old animations.
        playListContainer.removeAllViews()
        clearPlayStatus()
        playListItemViews.clear()
        list.forEachIndexed { index, item ->
            val playListItem = LayoutInflater.from(activity).inflate(R.layout.play_list_item, null, false)
            val title = playListItem.findViewById<TextView>(R.id.play_list_item_title)!!
            val duration = playListItem.findViewById<TextView>(R.id.play_list_item_duration)!!
            title.text = item.title
            duration.text = TimeTextCreator.formatTime(item.duration)
            playListItem.setOnClickListener {
                // Each row captures its own index, so a click plays that position and then
                // collapses the sheet to state 6.
                presenter.play(index)
                bottomSheetBehavior.setState(6)
                Coroutines.getUiCoroutineScope().launch {
                    // The click is reported with the resource entry name of the title id.
                    presenter.reportClick(
                        "1",
                        AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_list_item_title),
                        true
                    )
                }
            }
            playListItemViews.add(playListItem)
            playListContainer.addView(playListItem)
        }
        // If the sheet is already open, the new rows are marked at once and the elevation drops to
        // 0 until the next state change; otherwise marking waits for showList.
        if (isSheetExpanded()) {
            bottomSheet.elevation = 0f
            updatePlayingStatus()
        }
    }

    fun showList() {
        // Opens the sheet, then refreshes the tint, marks the current row and reports the open.
        bottomSheetBehavior.setState(4)
        updateModeTint()
        updatePlayingStatus()
        Coroutines.getUiCoroutineScope().launch {
            radioReporter.reportOpenList()
        }
    }

    fun updatePlayingStatus() {
        // A position that matches no index hides every status icon.
        val current = playListController.getCurrentPosition()
        playListItemViews.forEachIndexed { index, item ->
            val status = item.findViewById<ImageView>(R.id.play_list_item_status)!!
            if (index == current) {
                status.visibility = View.VISIBLE
                // The animation is started only when the loaded resource is an AnimationDrawable.
                // It is auto-mirrored so it flips in right-to-left layouts.
                status.setImageResource(TimeRelatedPlayerResources.getPlayAnimationRes())
                val animationDrawable = status.drawable
                if (animationDrawable is AnimationDrawable) {
                    animationDrawable.isAutoMirrored = true
                    animationDrawable.start()
                }
            } else {
                status.visibility = View.GONE
            }
        }
    }

    fun clearPlayStatus() {
        // Stops any running animation before hiding the icon; duration text and margins are left
        // as they are.
        playListItemViews.forEach { oldItem ->
            val oldItemStatus = oldItem.findViewById<ImageView>(R.id.play_list_item_status)!!
            if (isPlayingAnimation(oldItemStatus)) {
                (oldItemStatus.drawable as AnimationDrawable).stop()
            }
            oldItemStatus.visibility = View.GONE
        }
    }

    fun updateBlurView2() {
        // The manager is put in its stable state before it is asked to update.
        bottomSheetBlurViewManager.setStableState(true)
        bottomSheetBlurViewManager.updateBlurView()
    }
    fun updateBlurBitmap(layoutViewBitmap: Bitmap?) {
        // A null bitmap leaves the blur manager's settings unchanged.
        layoutViewBitmap?.run {
            with(bottomSheetBlurViewManager) {
                setBitmap(this@run)
                setView(listOf(bottomSheet))
                // The top cut equals the peek height and the bottom cut is 0, with the height
                // adapting automatically.
                setTopCutHeight(defaultCenterStateHeight)
                setBottomCutHeight(0)
                setNeedAutoAdaptFullHeight(true)
            }
        }
    }

    /**
     * The mode name serves as both the icon's content description and the title text; the tint is
     * then reapplied.
     */
    fun setPlayMode(modeIconId: Int, modeNameId: Int) {
        // 给播放列表面板的播放模式内容赋值
        playListModeIcon.setImageResource(modeIconId)
        playListModeIcon.contentDescription = activity.resources.getString(modeNameId)
        playListModeTitle.text = activity.resources.getString(modeNameId)
        updateModeTint()
    }

    /**
     * The current row gets the given text, a visible duration background and the default margins.
     * Among the other rows, only those whose text is exactly "00:00" change: their background is
     * hidden and they take the tighter margins. For example, with texts "03:15" and "00:00" and
     * current 0, row 0 is updated and row 1 loses its background.
     */
    fun updateDuration(currentDurationText: String) {
        val current = playListController.getCurrentPosition()
        playListItemViews.forEachIndexed { index, item ->
            val status = item.findViewById<TextView>(R.id.play_list_item_duration)!!
            val durationBackground = item.findViewById<View>(R.id.play_list_item_duration_view)!!
            val titleView = item.findViewById<TextView>(R.id.play_list_item_title)!!
            val titleLayoutParam = titleView.layoutParams
            if (index == current) {
                status.text = currentDurationText
                durationBackground.visibility = View.VISIBLE
                // Margins apply only when the title sits in a RelativeLayout. Reassigning
                // layoutParams makes the new margins take effect.
                if (titleLayoutParam is RelativeLayout.LayoutParams) {
                    titleLayoutParam.topMargin = defaultPlayListTitleMarginVertical
                    titleLayoutParam.bottomMargin = defaultPlayListTitleMarginVertical
                    titleView.layoutParams = titleLayoutParam
                }
            } else if (status.text == "00:00") {
                durationBackground.visibility = View.GONE
                if (titleLayoutParam is RelativeLayout.LayoutParams) {
                    titleLayoutParam.topMargin = noDurationPlayListTitleMarginVertical
                    titleLayoutParam.bottomMargin = noDurationPlayListTitleMarginVertical
                    titleView.layoutParams = titleLayoutParam
                }
            }
        }
    }

    private fun updateModeTint() {
        // The tint comes from a color state list, so it can follow the icon's state.
        playListModeIcon.imageTintList = activity.getColorStateList(R.color.emui_text_primary)
    }

    companion object {
        private const val TAG = "PlayListView"
    }
}

/*
 * Binds a compact radio player layout to a presenter: the title, album, icons, play and next
 * buttons and a group ruler. Clicks are handled by companion functions, which launch presenter and
 * reporter calls on the work coroutine scope. The presenter calls back through the contract
 * methods to update text, icons and the ruler. The play button's tag holds the play state, which
 * both the click handler and setPlayViewStatus write. It is null before the first play, true while
 * playing and false when paused. Several contract setters do nothing in this compact view.
 */
package com.huawei.basicviewradio.simple

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.huawei.basicviewradio.RadioReporter
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.basicviewradio.util.HwMusicState
import com.huawei.basicviewradio.util.TimeRelatedPlayerResources
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.ToastUtils
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerMenu
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerView
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class SimplePlayerView(
    private val context: Context,
    private val presenter: SimplePlayerContract.Presenter,
    private val container: ViewGroup
) : SimplePlayerContract.View, KoinComponent {

    /**
     * Each view is looked up lazily in the container on first access, and the !! throws if the id
     * is missing from the inflated layout.
     */
    private val radioIcon: ImageView by lazy { container.findViewById<ImageView>(R.id.radio_icon)!! }

    private val titleView: TextView by lazy { container.findViewById<TextView>(R.id.radio_title)!! }

    private val albumView: TextView by lazy { container.findViewById<TextView>(R.id.radio_album)!! }

    private val playBtnIcon: ImageView by lazy {
        container.findViewById<ImageView>(R.id.play_btn_inner_icon)!!
    }

    private val playNextBtnIcon: ImageView by lazy {
        container.findViewById<ImageView>(R.id.play_next_btn_inner_icon)!!
    }

    private val rulerView: RulerView by lazy { container.findViewById<RulerView>(R.id.ruler_view)!! }

    private val playBtn: View by lazy { container.findViewById<View>(R.id.play_btn)!! }

    private val playNextBtn: View by lazy { container.findViewById<View>(R.id.play_next_btn)!! }

    private val radioView: View by lazy { container.findViewById<View>(R.id.radio_view)!! }

    /**
     * The reporter is resolved from Koin with the parameter false, on first use.
     */
    private val reporter: RadioReporter by lazy { get<RadioReporter> { parametersOf(false) } }

    /**
     * The listeners pass this instance so that the companion handlers can reach the private views,
     * presenter and reporter. Touching playBtn, playNextBtn and radioView here resolves them at
     * construction, so the container must already hold them.
     */
    init {
        playBtn.setOnClickListener { onPlayBtnClick(this, it) }
        // The resize is posted, so the hit rect is read after the button has been laid out.
        enlargeHitArea(playBtn)
        playNextBtn.setOnClickListener { onPlayNextClick(this, it) }
        radioView.setOnClickListener { onDetailClick(this, it) }
    }

    /**
     * Setting the tag to false means the next click takes the resume branch instead of play(true).
     */
    override fun notifyNoHwMusicAgreementToView(needToast: Boolean) {
        setPlayViewStatus(false)
        if (needToast) {
            HwMusicState.showAgreementToast(context)
        }
    }

    override fun notifyNoNetwork(notifyText: String) {
        ToastUtils.showToast(context, notifyText)
    }

    /**
     * The report runs on the work scope, so the caller does not wait for it.
     */
    override fun notifyPlayComplete() {
        Coroutines.getWorkCoroutineScope().launch { reporter.reportPlayComplete() }
    }

    override fun resumeTimeRelatedView() {
        VaLog.i(TAG, "resumeTimeRelatedView")
        // The background and the tint colour both come from TimeRelatedPlayerResources, and the
        // same colour tints both button icons.
        radioView.setBackgroundResource(TimeRelatedPlayerResources.getSimpleBackground(context))
        TimeRelatedPlayerResources.getTextPrimaryColor().run {
            playBtnIcon.imageTintList = context.getColorStateList(this)
            playNextBtnIcon.imageTintList = context.getColorStateList(this)
        }
    }

    /**
     * The compact view shows no progress, play mode, favourite or photo, so these contract calls
     * are ignored.
     */
    override fun setPlayProgress(played: Long, duration: Long) {
        // do nothing
    }

    override fun setPlayModeView(playMode: PlayMode) {
        // do nothing
    }

    override fun setFavoriteView(isFavorite: Boolean) {
        // do nothing
    }

    override fun setPhoto(photoBitmap: Bitmap) {
        // do nothing
    }

    override fun setPhoto(photoUrl: String) {
        // do nothing
    }

    /**
     * For example, title "News" with artist "FM1" shows "FM1 - News", and an empty artist shows
     * just "News". An empty title makes the play and next clicks do nothing.
     */
    override fun setTitleArtist(title: String, artist: String) {
        VaLog.i(TAG, "title: $title | artist: $artist")
        titleView.text = buildTitleArtist(title, artist)
    }

    override fun setAlbum(album: String) {
        VaLog.d(TAG, "setAlbum {}", album)
        albumView.text = album
    }

    /**
     * Clickable is restored here, which re-enables the button after setBuffering. The tag mirrors
     * isPlaying so the next click picks pause or resume.
     */
    override fun setPlayViewStatus(isPlaying: Boolean) {
        VaLog.i(TAG, "setPlayViewStatus: $isPlaying")
        playBtn.isClickable = true
        if (isPlaying) {
            playBtn.tag = true
            playBtnIcon.setImageResource(R.drawable.ic_public_pause)
            playBtnIcon.contentDescription = context.resources.getString(R.string.media_stopped)
        } else {
            playBtn.tag = false
            playBtnIcon.setImageResource(R.drawable.ic_public_play)
            playBtnIcon.contentDescription = context.resources.getString(R.string.media_playing)
        }
    }

    /**
     * The button is disabled and shows the pause icon, but the tag is left alone. Only
     * setPlayViewStatus makes the button clickable again.
     */
    override fun setBuffering() {
        playBtn.isClickable = false
        playBtnIcon.setImageResource(R.drawable.ic_public_pause)
        playBtnIcon.contentDescription = context.resources.getString(R.string.media_stopped)
    }

    /**
     * An empty list hides the ruler. Otherwise each group becomes a menu item, and the selected
     * position is the last index whose id matches currentGroupType. It falls back to 0 when none
     * match. For example, groups A, B, C with current B give position 1.
     */
    override fun setAllGroup(allGroup: List<GroupType>, currentGroupType: GroupType) {
        VaLog.d(TAG, "setAllGroup")
        if (allGroup.isEmpty()) {
            rulerView.visibility = View.GONE
        } else {
            val rulerMenus = ArrayList<RulerMenu>(allGroup.size)
            var initPosition = 0
            allGroup.forEachIndexed { index, type ->
                if (currentGroupType.id == type.id) {
                    initPosition = index
                }
                val groupName = get<GroupInfoHelper>().getGroupNameRes(type)
                rulerMenus.add(RulerMenu(groupName, type.id))
            }
            rulerView.setMenus(rulerMenus, initPosition)
            // The listener indexes the captured allGroup list by the selected position and changes
            // the group on the work scope.
            rulerView.setOnItemSelectedChangeListener { position ->
                Coroutines.getWorkCoroutineScope().launch {
                    val type = allGroup[position]
                    VaLog.i(TAG, "selectPosition " + type.name)
                    presenter.changeGroupByType(type)
                }
            }
            rulerView.visibility = View.VISIBLE
        }
    }

    override fun setCurrentGroupType(currentGroupType: GroupType) {
        // Moves the ruler's selection to the given group through the ruler's own method, without
        // going through the item-selected listener set in setAllGroup.
        rulerView?.setSelectGroupIgnoreCallback(currentGroupType)
    }

    /**
     * Only resource ids above 0 are applied. Otherwise the album text and icon keep their previous
     * values. The album is set through setAlbum, so it overwrites any album set earlier.
     */
    override fun setAppearance(groupType: GroupType) {
        VaLog.i(TAG, "setAppearance: $groupType")
        get<GroupInfoHelper>().apply {
            val titleResId = getGroupNameRes(groupType)
            val backgroundResId = getGroupIconRes(groupType)
            if (titleResId > 0) {
                setAlbum(context.getString(titleResId))
            } else {
                VaLog.i(TAG, "setAppearance album invalid type, ignore")
            }
            if (backgroundResId > 0) {
                radioIcon.setImageResource(backgroundResId)
            } else {
                VaLog.i(TAG, "setAppearance icon invalid type, ignore")
            }
        }
    }

    private fun buildTitleArtist(title: String, artist: String): String {
        return if (artist.isNotEmpty()) {
            "$artist - $title"
        } else {
            title
        }
    }

    /**
     * The hit rect is grown by the dimension on every side. For example, a 24 px value turns
     * (100,100,200,200) into (76,76,224,224). The delegate is set only when the parent is a View,
     * and it replaces any delegate that parent already had.
     */
    private fun enlargeHitArea(view: View) {
        view.post {
            val rect = Rect()
            val enlargeValue = AppConfig.getAppContext().resources.getDimensionPixelSize(
                R.dimen.emui_dimens_default_start
            )
            view.getHitRect(rect)
            rect.left -= enlargeValue
            rect.top -= enlargeValue
            rect.right += enlargeValue
            rect.bottom += enlargeValue
            val parentView = view.parent
            if (parentView is View) {
                parentView.touchDelegate = TouchDelegate(rect, view)
            }
        }
    }

    companion object {

        /**
         * The branch is chosen by the tag: null starts playback, false resumes, and any other
         * value pauses. The tag and clickable state are updated at once on the main thread, while
         * the presenter call runs later in the coroutine.
         */
        fun onPlayBtnClick(playerView: SimplePlayerView, view: View) {
            if (playerView.titleView.text.isEmpty()) {
                return
            }
            if (playerView.playBtn.tag == null) {
                Coroutines.getWorkCoroutineScope().launch {
                    VaLog.i(TAG, "playBtn OnClick play ${playerView.presenter}")
                    playerView.presenter.play(true)
                    playerView.reporter.reportPlayOrResume()
                }
                playerView.playBtn.isClickable = true
                playerView.playBtn.tag = true
            } else {
                if (playerView.playBtn.tag is Boolean && playerView.playBtn.tag == false) {
                    Coroutines.getWorkCoroutineScope().launch {
                        VaLog.i(TAG, "playBtn OnClick resume ${playerView.presenter}")
                        playerView.presenter.resume()
                        playerView.reporter.reportPlayOrResume()
                    }
                    playerView.playBtn.isClickable = true
                    playerView.playBtn.tag = true
                } else {
                    Coroutines.getWorkCoroutineScope().launch {
                        VaLog.i(TAG, "playBtn OnClick pause ${playerView.presenter}")
                        playerView.presenter.pause()
                        playerView.reporter.reportPause()
                    }
                    // Pausing updates the icon straight away through setPlayViewStatus, which also
                    // sets the tag to false.
                    playerView.setPlayViewStatus(false)
                }
            }
        }

        /**
         * The motion report data is captured before next() and again after it, with 3 passed both
         * times, so the report pairs the states before and after switching.
         */
        fun onPlayNextClick(playerView: SimplePlayerView, view: View) {
            if (playerView.titleView.text.isEmpty()) {
                return
            }
            Coroutines.getWorkCoroutineScope().launch {
                val value = playerView.reporter.createCurrentMotionReportData(3)
                playerView.presenter.next()
                playerView.reporter.reportClickNext(
                    value,
                    playerView.reporter.createAfterSwitchMotionReportData(3)
                )
            }
        }

        /**
         * The 800 ms fast-click check runs inside the coroutine, so a repeated tap launches a
         * coroutine that returns early.
         */
        fun onDetailClick(playerView: SimplePlayerView, view: View) {
            Coroutines.getWorkCoroutineScope().launch {
                if (AppUtil.isFastClick(800)) {
                    VaLog.d(TAG, "click too quick")
                    return@launch
                }
                playerView.presenter.showDetail()
            }
        }

        private const val TAG = "SimplePlayerView"
    }
}

/*
 * Drives a compact player card: it finds its child views lazily in the given container, turns
 * clicks into presenter calls and reporter events on the UI coroutine scope, and shows the state
 * the presenter pushes back through the contract. The play button's tag is shared state between
 * setPlayViewStatus and onPlayClick, and it decides whether a click plays, pauses or resumes. The
 * progress field keeps the last played percent so the next-track click can report where the
 * current item ended. resumeTimeRelatedView registers the event listener and onActivityDestroy
 * unregisters it, so the two are expected to be called as a pair.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.ToastUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.RadioReportUtil
import com.huawei.vassistant.fusion.viewapi.app.FusionUnitName
import com.huawei.vassistant.fusion.views.radio.RadioReporter
import com.huawei.vassistant.fusion.views.radio.player.PlayMode
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerMenu
import com.huawei.vassistant.fusion.views.radio.rulerview.RulerView
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import com.huawei.vassistant.fusion.views.radio.util.TimeRelatedPlayerResources
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Acts as the View side of SimplePlayerContract, and KoinComponent lets it call get() to resolve
 * helpers such as GroupInfoHelper, RadioReporter and PlayerEventManager.
 */
class SimplePlayerView(
    private val context: Context,
    private val presenter: SimplePlayerContract.Presenter,
    private val container: ViewGroup
) : SimplePlayerContract.View, KoinComponent {

    /**
     * Each view is looked up on first access and then reused; the !! throws if the id is missing
     * from the container.
     */
    private val albumView: TextView by lazy { container.findViewById<TextView>(R.id.radio_album)!! }
    private val radioIcon: ImageView by lazy { container.findViewById<ImageView>(R.id.radio_icon)!! }
    private val titleView: TextView by lazy { container.findViewById<TextView>(R.id.radio_title)!! }
    private val playBtn: View by lazy { container.findViewById<View>(R.id.play_btn)!! }
    private val playNextBtn: View by lazy { container.findViewById<View>(R.id.play_next_btn)!! }
    private val playBtnInnerIcon: ImageView by lazy { container.findViewById<ImageView>(R.id.play_btn_inner_icon)!! }
    private val playNextBtnInnerIcon: ImageView by lazy { container.findViewById<ImageView>(R.id.play_next_btn_inner_icon)!! }

    private val radioView: View by lazy { container.findViewById<View>(R.id.radio_view)!! }
    /**
     * Resolved once from Koin with the parameter false, so every report in this view goes through
     * the same instance.
     */
    private val radioReporter: RadioReporter by lazy { get<RadioReporter> { parametersOf(false) } }
    private val rulerView: RulerView by lazy { container.findViewById<RulerView>(R.id.ruler_view)!! }
    /**
     * Koin builds the manager with this view as its parameter; its event listener is the one
     * registered and unregistered on the message bus.
     */
    private val playerEventManager: PlayerEventManager by lazy { get<PlayerEventManager> { parametersOf(this) } }

    /**
     * Starts at 0, so pressing next before any progress update reports the current item as ending
     * at 0.
     */
    private var progress: Int = 0

    /**
     * Reading the lazy views here forces their lookups, so the container must already hold these
     * ids when the view is constructed.
     */
    init {
        playBtn.setOnClickListener { playBtn ->
            onPlayClick(playBtn)
        }
        playBtn.scheduleTouchArea()

        playNextBtn.setOnClickListener { playNextBtn ->
            onPlayNextClick(playNextBtn)
        }

        radioView.setOnClickListener { radioView ->
            onRadioViewClick(radioView)
        }
    }

    /**
     * When the list is empty the ruler is hidden and the listener is left as it was. When
     * currentGroupType matches no entry, currentItem stays 0. With duplicates, the last match
     * wins: for ["a","b","c"] and "b", item 1 is selected.
     */
    override fun setAllGroup(allGroup: List<String>, currentGroupType: String) {
        VaLog.log(TAG, "setAllGroup")
        if (allGroup.isEmpty()) {
            rulerView.visibility = View.GONE
            return
        }

        val groupMenus = ArrayList<RulerMenu>(allGroup.size)
        var currentItem = 0
        allGroup.forEachIndexed { index, groupName ->
            if (currentGroupType == groupName) {
                currentItem = index
            }
            // The second argument keeps the raw group type, and onGroupSelected later reads it
            // back as the label to pass to changeGroupByType.
            groupMenus.add(RulerMenu(get<GroupInfoHelper>().getGroupName(groupName), groupName))
        }

        rulerView.updateData(groupMenus, currentItem)
        // Set on every call, which replaces any listener from an earlier call.
        rulerView.setOnItemSelectedChangeListener(::onGroupSelected)
        rulerView.visibility = View.VISIBLE
    }

    override fun setCurrentGroupType(currentGroupType: String) {
        rulerView?.setSelectGroupIgnoreCallback(currentGroupType)
    }

    override fun setAppearance(groupType: String) {
        VaLog.d(TAG, "setAppearance: $groupType")
        val groupInfoHelper = get<GroupInfoHelper>()
        val groupName = groupInfoHelper.getGroupName(groupType)
        val groupIcon = groupInfoHelper.getGroupIcon(groupType)
        // A resource id of 0 or below means no string or icon is mapped for the type, so the
        // current album text or icon is kept.
        if (groupName > 0) {
            setAlbum(context.getString(groupName))
        } else {
            VaLog.d(TAG, "setAppearance album invalid type, ignore")
        }
        if (groupIcon > 0) {
            radioIcon.setImageResource(groupIcon)
        } else {
            VaLog.d(TAG, "setAppearance icon invalid type, ignore")
        }
    }

    override fun setTitleArtist(title: String, artist: String) {
        VaLog.d(TAG, "title: $title | artist: $artist")
        // With title "News" and artist "Radio 1" this shows "Radio 1 - News", and with an empty
        // artist it shows just "News".
        titleView.text = joinArtistTitle(title, artist)
    }

    override fun setAlbum(album: String) {
        VaLog.log(TAG, "setAlbum {}", album)
        albumView.text = album
    }

    override fun setPhotoFromClick(photoUrl: String) {
    }

    override fun setPhotoFromMediaSession(photoBitmap: Bitmap) {
    }

    override fun setFavoriteView(isFavorite: Boolean) {
    }

    override fun setPlayModeView(playMode: PlayMode) {
    }

    override fun setPlayProgress(played: Long, duration: Long) {
        // Only stored; nothing is drawn from it. onPlayNextClick reads it as the end percent.
        progress = RadioReportUtil.calculatePercent(played, duration)
    }

    override fun setBuffering() {
        // Clicks are blocked while buffering, and only setPlayViewStatus turns them back on.
        playBtn.isClickable = false
        playBtnInnerIcon.setImageResource(R.drawable.ic_public_pause)
        playBtnInnerIcon.contentDescription = context.resources.getString(R.string.media_stopped)
    }

    override fun setPlayViewStatus(isPlaying: Boolean) {
        VaLog.d(TAG, "setPlayViewStatus: $isPlaying")
        playBtn.isClickable = true
        if (isPlaying) {
            // The tag records the shown state: true while playing and false while stopped.
            // onPlayClick reads it to choose between pause and resume.
            playBtn.tag = true
            playBtnInnerIcon.setImageResource(R.drawable.ic_public_pause)
            playBtnInnerIcon.contentDescription = context.resources.getString(R.string.media_stopped)
        } else {
            playBtn.tag = false
            playBtnInnerIcon.setImageResource(R.drawable.ic_public_play)
            playBtnInnerIcon.contentDescription = context.resources.getString(R.string.media_playing)
        }
    }

    override fun notifyNoNetwork(notifyText: String) {
        ToastUtil.showToast(context, notifyText)
    }

    override fun notifyNoHwMusicAgreementToView(needToast: Boolean) {
        // Marks the view as not playing, which sets the tag to false so the next click follows the
        // resume branch.
        setPlayViewStatus(false)
        if (needToast) {
            HwMusicState.showAgreementToast()
        }
    }

    override fun notifyPlayComplete() {
        Coroutines.getUiCoroutineScope().launch {
            // A natural end is always reported as complete at 100 percent.
            radioReporter.reportPlayComplete(true, 100)
        }
    }

    override fun onActivityDestroy() {
        VaMessageBus.unregisterListener(FusionUnitName.FUSION, playerEventManager.getEventListener())
    }

    override fun resumeTimeRelatedView() {
        VaLog.d(TAG, "resumeTimeRelatedView")
        VaMessageBus.registerListener(FusionUnitName.FUSION, playerEventManager.getEventListener())
        Coroutines.getUiCoroutineScope().launch {
            applyTimeRelatedTheme()
        }
    }

    /**
     * Background and icon tint come from TimeRelatedPlayerResources, and both button icons share
     * the primary text color.
     */
    private fun applyTimeRelatedTheme() {
        val resources = TimeRelatedPlayerResources
        val background = resources.getSimpleBackgroundRes(context)
        radioView.setBackgroundResource(background)

        val textColor = resources.getPrimaryTextColorRes()
        playBtnInnerIcon.imageTintList = context.getColorStateList(textColor)
        playNextBtnInnerIcon.imageTintList = context.getColorStateList(textColor)
    }

    private fun joinArtistTitle(title: String, artist: String): String {
        return when {
            artist.isNotEmpty() -> "$artist - $title"
            else -> title
        }
    }

    /**
     * An empty title means nothing is loaded, so the click is ignored. Types other than newsFm
     * need the music app, so when it is missing the download dialog opens instead of playback.
     */
    private fun onPlayClick(playBtn: View) {
        if (titleView.length() == 0) {
            return
        }
        if (presenter.getCurrentType() != "newsFm" && !HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }

        // The resume or pause branch runs only when the tag has been set and HwMusicState reports
        // playing; a null tag or a non-playing state falls through to play.
        if (this.playBtn.tag != null && HwMusicState.isStatePlaying) {
            // A false tag means playback was paused from this view, so resume instead of pausing
            if (this.playBtn.tag is Boolean && !(this.playBtn.tag as Boolean)) {
                Coroutines.getUiCoroutineScope().launch {
                    VaLog.d(TAG, "playBtn OnClick resume $presenter")
                    presenter.resume()
                    radioReporter.reportPlayOrResume()
                    presenter.reportClick("1", AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_btn), true)
                }
                // The tag and clickability are updated right away, before the launched coroutine
                // calls presenter.resume.
                this.playBtn.isClickable = true
                this.playBtn.tag = true
                return
            }
            // A true tag while playing means pause. setPlayViewStatus(false) then sets the tag to
            // false, so the next click resumes.
            Coroutines.getUiCoroutineScope().launch {
                VaLog.d(TAG, "playBtn OnClick pause $presenter")
                presenter.pause()
                radioReporter.reportPause()
                presenter.reportClick("1", AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_btn), false)
            }
            setPlayViewStatus(false)
        } else {
            Coroutines.getUiCoroutineScope().launch {
                VaLog.d(TAG, "playBtn OnClick play $presenter")
                presenter.play()
                radioReporter.reportPlayOrResume()
                presenter.reportClick("1", AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_btn), true)
            }
            // The play branch marks the button as playing at once, without waiting for the
            // presenter to confirm.
            this.playBtn.isClickable = true
            this.playBtn.tag = true
        }
    }

    private fun onGroupSelected(groupMenu: RulerMenu) {
        Coroutines.getUiCoroutineScope().launch {
            // The label is the raw group type stored by setAllGroup, not the display name.
            val type = groupMenu.label
            VaLog.d(TAG, "selectPosition $type")
            presenter.changeGroupByType(type)
            presenter.reportClick("1", AppConfig.getAppContext().resources.getResourceEntryName(R.id.ruler_view), true)
        }
    }

    private fun onPlayNextClick(playNextBtn: View) {
        if (titleView.length() == 0) {
            return
        }
        // These are the same guards as onPlayClick, so next is ignored without a title and
        // redirects to the download dialog when the music app is missing.
        if (presenter.getCurrentType() != "newsFm" && !HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }
        // Order matters here. The end of the current item is reported with the last percent, and
        // the previous report data is read before presenter.next(). The current data is read after
        // it, so reportClickNext gets the before and after pair.
        Coroutines.getUiCoroutineScope().launch {
            radioReporter.reportPlayComplete(false, progress)
            val preNextReportData = radioReporter.createCurrentMotionReportData(3)
            presenter.next()
            val curNextReportData = radioReporter.createAfterSwitchMotionReportData(3)
            radioReporter.reportClickNext(preNextReportData, curNextReportData)
            presenter.reportClick("1", AppConfig.getAppContext().resources.getResourceEntryName(R.id.play_next_btn), true)
        }
    }

    private fun onRadioViewClick(radioView: View) {
        Coroutines.getUiCoroutineScope().launch {
            // AppUtil.isDoubleClick with 800 decides whether this click is dropped, so repeated
            // taps don't open the detail view twice.
            if (AppUtil.isDoubleClick(800)) {
                VaLog.log(TAG, "click too quick")
                return@launch
            }
            presenter.showDetail()
            presenter.reportClick("1", AppConfig.getAppContext().resources.getResourceEntryName(R.id.radio_view), true)
        }
    }

    // Enlarges the touch area of the view by the default start dimension on every side
    private fun View.scheduleTouchArea() {
        // The post defers the work until the view is laid out, so getHitRect returns real bounds.
        // With an offset of 16 px, a hit rect of (100,100,148,148) becomes (84,84,164,164).
        post {
            val offset = AppConfig.getAppContext().resources.getDimensionPixelSize(R.dimen.emui_dimens_default_start)
            val rect = Rect()
            getHitRect(rect)
            rect.apply {
                left -= offset
                top -= offset
                right += offset
                bottom += offset
            }
            // The delegate is installed on the parent and replaces any delegate already there; if
            // the parent is not a View, nothing is set.
            val touchDelegate = TouchDelegate(rect, this)
            (parent as? View)?.touchDelegate = touchDelegate
        }
    }

    companion object {
        private const val TAG = "SimplePlayerView"
    }

}

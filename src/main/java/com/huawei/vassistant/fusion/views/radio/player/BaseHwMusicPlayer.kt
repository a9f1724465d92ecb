/*
 * Drives playback of radio items in an external music app. Playback starts by launching the app
 * with a rewritten view URL, and is then controlled and read through the MediaController that a
 * lazily created HwMediaSession exposes. setDataSource stores the chosen item's URL and records
 * whether its id differs from the one the controller reports, and play and resume then use that
 * URL. Commands go to the controller's transport controls or custom actions, and every read falls
 * back to an empty string, zero or false when there is no controller or metadata. Each URL launch
 * also sends a playing-state event through the fence service.
 */
package com.huawei.vassistant.fusion.views.radio.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.api.fence.FenceService
import com.huawei.vassistant.commonservice.bean.fence.Content
import com.huawei.vassistant.commonservice.bean.fence.ContentBean
import com.huawei.vassistant.commonservice.bean.fence.FenceMessage
import com.huawei.vassistant.commonservice.bean.fence.Session
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.PackageManagerUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.views.radio.session.HwMediaSession
import com.huawei.vassistant.fusion.views.radio.util.DownloadHwMusicMovieManager
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * The controller is never stored in a field: each call fetches it from the session, so every read
 * reflects the session's current controller.
 */
open class BaseHwMusicPlayer(private val context: Context) : Player, KoinComponent {
    /**
     * Empty until setDataSource or setPlayUrl sets it; while it is empty, play does nothing
     * because playWithUrl returns early.
     */
    private var playUrl = ""
    /**
     * Resolved from Koin with this player's context on first access, so the first controller read
     * or command creates the session.
     */
    private val hwMediaSessionLazy: Lazy<HwMediaSession> =
        lazy { get<HwMediaSession> { parametersOf(context) } }
    /**
     * Set by prepare and setPrepared and read through isPrepared; play does not check it.
     */
    private var prepared = false
    /**
     * Cleared by clearCurrentListener; nothing in this class registers it with the controller.
     */
    var callback: MediaController.Callback? = null
    /**
     * May be null, in which case reportPlayingState builds its message but sends nothing.
     */
    private val fenceService: FenceService? = AppUtil.getFenceService()
    private var title = "default"
    private var groupType = "musicFm"
    /**
     * Starts true so an item counts as new before any setDataSource call.
     */
    private var idChanged = true

    /**
     * Reads a custom metadata text key; a missing controller, metadata or key yields "", so the
     * result is true only for the exact text "playRate".
     */
    @SuppressLint("WrongConstant")
    fun isPlayRateFunction(): Boolean {
        var playFunction = ""
        getMediaController()?.metadata?.let { meta ->
            playFunction = meta.getText("hicar.media.metadata.PLAY_FUNCTION")?.toString() ?: ""
        }
        return TextUtils.equals(playFunction, "playRate")
    }

    fun getHwMediaSession(): HwMediaSession {
        return hwMediaSessionLazy.value
    }

    fun getMediaController(): MediaController? {
        return getHwMediaSession().getMediaController()
    }

    fun isIdChanged(): Boolean {
        return idChanged
    }

    override suspend fun prepare() {
        VaLog.d(TAG, "prepare")
        prepared = true
    }

    override suspend fun pause() {
        VaLog.d(TAG, "pause")
        getMediaController()?.transportControls?.pause()
    }

    override suspend fun play() {
        playWithUrl(playUrl)
    }

    override suspend fun setDataSource(position: Int, radioDataList: List<RadioData>) {
        // An out-of-range position leaves all fields unchanged, e.g. position 3 in a 3-item list.
        if (radioDataList == null || position < 0 || position >= radioDataList.size) {
            return
        }
        VaLog.d(TAG, "setDataSource: $this")
        val radio = radioDataList[position]
        // Compared before the fields are overwritten; with no controller the playing id is "", so
        // any non-empty radio id marks the item as changed.
        idChanged = getPlayingId() != radio.id
        playUrl = radio.url
        groupType = radio.groupType
        title = radio.title
    }

    override suspend fun setFavorite(isFavorite: Boolean) {
        val action = if (isFavorite) {
            "com.huawei.music.action.LIKE"
        } else {
            "com.huawei.music.action.DISLIKE"
        }
        val bundle = Bundle()
        // Sent with both LIKE and DISLIKE so the music app does not show its own toast.
        bundle.putBoolean("com.huawei.music.disable.toast", true)
        getMediaController()?.transportControls?.sendCustomAction(action, bundle)
    }

    override suspend fun setPlayMode(playMode: PlayMode) {
        // Maps the mode to a code, e.g. PLAY_MODE_REPEAT_LIST gives 2, sent under repeat_mode_key.
        val repeatMode = getRepeatMode(playMode)
        VaLog.d(TAG, "setPlayMode: $repeatMode")
        val bundle = Bundle()
        bundle.putInt("repeat_mode_key", repeatMode)
        getMediaController()?.transportControls?.sendCustomAction("com.android.mediacenter.action.REPEAT_MODE", bundle)
    }

    override suspend fun queryFavorite(needQueryFavorite: Boolean) {
        // Only forwards the flag; see setItemChangeListener for what actually happens.
        setItemChangeListener(needQueryFavorite)
    }

    override suspend fun resume() {
        // When the controller already has a title and artist and the agreement is accepted,
        // playback resumes in place; otherwise the stored URL is launched again.
        if (isCacheExist()) {
            getMediaController()?.transportControls?.play()
        } else {
            play()
        }
    }

    override suspend fun stop() {
        VaLog.i(TAG, "stop")
        getMediaController()?.transportControls?.stop()
    }

    override suspend fun release() {
        VaLog.d(TAG, "release")
        // clearCurrentListener already unregisters the session listener and drops callback; the
        // later call unregisters again.
        clearCurrentListener()
        getHwMediaSession().unregisterSessionListener()
    }

    override suspend fun seekTo(position: Long) {
        VaLog.d(TAG, "seekTo: $position")
        getMediaController()?.transportControls?.seekTo(position)
    }

    override suspend fun getArtist(): String {
        return getArtistText()
    }

    override suspend fun getDuration(): Long {
        // Zero when there is no controller or metadata; MediaMetadata.getLong also returns 0 for a
        // missing key.
        return getMediaController()?.metadata?.getLong("android.media.metadata.DURATION") ?: 0L
    }

    override suspend fun getPhotoBitmap(): Bitmap? {
        return getMediaController()?.metadata?.getBitmap("android.media.metadata.ART")
    }

    override suspend fun getPlayedPosition(): Long {
        return getMediaController()?.playbackState?.position ?: 0L
    }

    override suspend fun getPlayingId(): String {
        return getMediaController()
            ?.metadata
            ?.getString("android.media.metadata.MEDIA_ID")
            ?: ""
    }

    override suspend fun getPlayingName(): String {
        return getTitleText()
    }

    override suspend fun isCacheExist(): Boolean {
        val playingName = getPlayingName()
        val artist = getArtist()
        // All three conditions must hold; an empty artist alone makes resume fall back to a URL
        // launch.
        return (playingName.isNotEmpty() && artist.isNotEmpty()
                && HwMusicState.agreementAccepted)
    }

    override suspend fun isCurrentPlayerInfoActive(): Boolean {
        // Always false for this player.
        return false
    }

    override suspend fun isPlaying(): Boolean {
        return isMusicPlaying
    }

    fun playWithUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // 去除播放页面，调整回调
        val noPlayerUrl = url.replace("showPlayer=1", "showPlayer=0") +
                "&needReturnCodeIfNotAgree=1"
        // Adds the progress-dialog parameter only when it is absent, so the result above gains
        // "&showProgressDialog=0" while a URL already carrying it is not given a duplicate.
        val newUrl = if (noPlayerUrl.contains("&showProgressDialog=0"))
            noPlayerUrl
        else
            "$noPlayerUrl&showProgressDialog=0"

        launchHwMusicPage(context, newUrl)
        // Runs even when launchHwMusicPage only showed the download dialog, since that method
        // returns nothing to check.
        reportPlayingState()
    }

    fun setPlayUrl(url: String) {
        playUrl = url
    }

    fun setPrepared(isPrepared: Boolean) {
        prepared = isPrepared
    }

    /**
     * The flag is only written to the log; the effect is dropping the session's cached callback.
     */
    private fun setItemChangeListener(needQueryFavorite: Boolean) {
        VaLog.d(TAG, "setItemChangeListener needQueryFavorite:$needQueryFavorite")
        val hwMediaSession = getHwMediaSession()
        hwMediaSession.unregisterCachedCallback()
    }

    /**
     * Also called from release; after it, callback is null until a caller assigns it again.
     */
    fun clearCurrentListener() {
        VaLog.d(TAG, "clearCurrentListener")
        getHwMediaSession().unregisterSessionListener()
        callback = null
    }

    // Repeat mode codes sent with the REPEAT_MODE custom action
    fun getRepeatMode(playMode: PlayMode): Int {
        // A mode outside the four branches keeps this initial value 1, the same as
        // PLAY_MODE_RANDOM.
        var repeatMode = 1
        when (playMode) {
            PlayMode.PLAY_MODE_IN_ORDER -> repeatMode = 0
            PlayMode.PLAY_MODE_RANDOM -> repeatMode = 1
            PlayMode.PLAY_MODE_REPEAT_LIST -> repeatMode = 2
            PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG -> repeatMode = 3
        }
        return repeatMode
    }

    fun reportPlayingState() {
        var packageName = ""
        // com.huawei.music is preferred when both packages are installed; with neither, no event
        // is sent.
        if (PackageUtil.isPackageInstalled(context, "com.huawei.music")) {
            packageName = "com.huawei.music"
        } else if (PackageUtil.isPackageInstalled(context, "com.android.mediacenter")) {
            packageName = "com.android.mediacenter"
        } else {
            VaLog.i(TAG, "Hw Music App is not installed")
            return
        }
        val session = Session()
        session.setMessageName("vassistantMessage")
        session.setDeviceModel(Build.MODEL)
        // Any layout that ScreenUtil does not report as a phone layout is labelled "pad".
        session.setDeviceCategory(
            if (ScreenUtil.isPhoneLayout(context)) "phone" else "pad"
        )
        session.setDeviceName(SystemPropertiesEx.get("ro.config.marketing_name", ""))
        val vassistantCommandInfo = JSONObject()
        // If a put fails, the error is logged and the message is still sent with whatever fields
        // were already added.
        try {
            vassistantCommandInfo.put("event", "audioMusic")
            vassistantCommandInfo.put("packageName", packageName)
            vassistantCommandInfo.put("state", "playing")
        } catch (e: JSONException) {
            VaLog.e(TAG, "vassistantCommandInfo JSONException")
        }
        val contentBean = ContentBean()
        contentBean.setHeader("namespace", "event")
        contentBean.setHeader("name", "vassistantCommand")
        contentBean.setPayload("vassistantCommandInfo", vassistantCommandInfo)
        val content = Content()
        content.setContentVersion("2.1")
        content.setContentBean(contentBean)
        val fenceMessage = FenceMessage()
        fenceMessage.setSession(session)
        fenceMessage.setContent(content)
        // A null service yields null, which is logged like a failed send.
        val isSuccess = fenceService?.sendDonateMessage(fenceMessage)
        VaLog.d(TAG, "FenceServiceImpl isSuccess = {}", isSuccess)
    }

    fun launchHwMusicPage(startContext: Context, url: String) {
        VaLog.d(TAG, "play: $startContext $this $url ")
        // When the app is unavailable, only the download dialog is shown and no intent is started.
        if (!HwMusicState.isMusicAppAvailable) {
            DownloadHwMusicMovieManager.showMusicDownloadDialog()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // Limits the view intent to the package HwMusicState names, so the URL is handled only by
        // that app.
        intent.setPackage(HwMusicState.musicPackageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // An activity found behind the context is preferred as the starter; otherwise the given
        // context starts the intent itself.
        val activity: Activity? = ScreenUtil.findActivity(startContext)
        if (activity != null) {
            VaLog.d(TAG, "jumpHwMusicPage by parentContext")
            activity.startActivitySafelyWithTask(intent)
            return
        }
        startContext.startActivitySafelyWithTask(intent)
    }

    val isPrepared: Boolean
        get() = prepared

    val isMusicPlaying: Boolean
        get() {
            val state = getMediaController()?.playbackState?.state
            VaLog.i(TAG, "isMusicPlaying = {}", state)
            // True only for STATE_PLAYING; a missing controller or playback state gives false, and
            // so do paused or buffering states.
            return state != null && state == PlaybackState.STATE_PLAYING
        }

    /**
     * get the online list id
     * when got something error happen, will return empty string
     *
     * @return String
     */
    @SuppressLint("WrongConstant")
    fun getOnlineListId(): String {
        // Returns "" when there is no controller, no metadata, or no value under the key;
        // getOnlineType follows the same pattern.
        val metadata = getMediaController()?.metadata ?: return ""
        var result: String? = metadata
            .getText("hwmusic.media.metadata.ONLINE_LIST_ID")
            ?.toString()
            ?: return ""
        return result!!
    }

    @SuppressLint("WrongConstant")
    fun getOnlineType(): String {
        val metadata = getMediaController()?.metadata ?: return ""
        var result: String? = metadata
            .getText("hwmusic.media.metadata.ONLINE_TYPE")
            ?.toString()
            ?: return ""
        return result!!
    }

    fun getArtistText(): String {
        // Metadata is fetched again after this check, so a controller that changes in between
        // still ends in "" rather than a crash; getTitleText works the same way for the title key.
        if (getMediaController()?.metadata == null) {
            return ""
        }
        var result: String? = getMediaController()?.metadata
            ?.getText(MediaMetadata.METADATA_KEY_ARTIST)
            ?.toString()
            ?: return ""
        return result!!
    }

    fun getTitleText(): String {
        if (getMediaController()?.metadata == null) {
            return ""
        }
        var result: String? = getMediaController()?.metadata
            ?.getText(MediaMetadata.METADATA_KEY_TITLE)
            ?.toString()
            ?: return ""
        return result!!
    }

    companion object {
        private const val TAG = "BaseHwMusicPlayer"
    }
}

/*
 * Plays a list of radio items through one injected Android MediaPlayer, keeping stopped and paused
 * flags that decide whether play() resumes the current item or prepares it again from its url.
 * setDataSource loads the list and copies the chosen item's url and metadata into fields, then
 * play() prepares asynchronously and the prepared listener starts output and clears both flags. On
 * completion the position advances by the play mode and the next item is prepared the same way.
 * Media-session callbacks and audio-focus changes drive play and pause on the UI coroutine scope,
 * and error codes map to toast texts loaded once at construction.
 */
package com.huawei.vassistant.fusion.views.radio.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.ToastUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.base.util.VolumeUtil
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.repository.netapi.toData
import com.huawei.vassistant.fusion.views.radio.data.ResponseCloudData
import com.huawei.vassistant.fusion.views.radio.data.ResponseItem
import com.huawei.vassistant.fusion.views.radio.session.NewsMediaSession
import com.huawei.vassistant.fusion.views.radio.util.HwMusicState
import java.io.IOException
import java.security.SecureRandom
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

@Suppress("SpreadOperator")
class LocalMediaPlayerImpl(private val context: Context) : Player, KoinComponent {

    /**
     * One player instance is reused for every item, so it must be reset to idle before each new
     * setDataSource in startPlaying.
     */
    private val mediaPlayer: MediaPlayer by inject()
    private lateinit var playList: ArrayList<RadioData>
    private var audioAttributes: AudioAttributes

    private var currentPosition: Int
    private var playMode: PlayMode
    private var paused: Boolean = false
    private var url: String
    private var title: String
    private var artist: String
    private var photoUrl: String
    private var playingId: String
    /**
     * Stays true from construction and through asynchronous preparation until onPrepared runs, so
     * the query methods return defaults instead of touching a player that is not ready.
     */
    private var stopped: Boolean
    private var mediaSessionRegistered = false
    /**
     * Starts at 0, so the first play() sees a very large elapsed time and always prepares from
     * scratch.
     */
    private var pausedTimestamp: Long = 0
    private val updatePlayerUIController: UpdatePlayerUIController by lazy {
        // The controller is handed this player and false as its construction parameters.
        get<UpdatePlayerUIController> { parametersOf(this, false) }
    }
    private val newsMediaSession: NewsMediaSession by lazy {
        get<NewsMediaSession> {
            parametersOf(AppConfig.getAppContext())
        }
    }
    private val playListController: PlayListController by lazy {
        get<PlayListController>()
    }

    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    private var pausedByFocus: Boolean = false
    private var responseItems: List<ResponseItem>? = null

    init {
        currentPosition = 0
        playList = arrayListOf()
        playMode = PlayMode.PLAY_MODE_IN_ORDER
        url = ""
        title = ""
        artist = ""
        photoUrl = ""
        playingId = ""
        stopped = true
        // Applied to the player in startPlaying before each setDataSource.
        audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
            .build()
        loadErrorResponses()
        setupAudioFocusListener()
    }

    override suspend fun prepare() {}

    override suspend fun play() {
        // Example: paused at time t and played again at t+30000 gives 30000, which is not above
        // 60000, so the player resumes; at t+90000 the current url is stopped and prepared again.
        val isPauseOutOfData = (System.currentTimeMillis() - pausedTimestamp) > PAUSED_MAX_TIME_MS
        HwMusicState.setMusicState(1)
        VaLog.d(TAG, "play isPauseOutOfData:$isPauseOutOfData isStopped:$stopped isPaused:$paused")
        // Because stopped is still true while preparing, a play() during preparation starts a new
        // preparation rather than calling start().
        if (!isPauseOutOfData && !stopped) {
            resume()
        } else {
            if (!stopped) {
                stopPlaying()
            }
            startPlaying()
        }
    }

    override suspend fun pause() {
        VaLog.d(TAG, "pause")
        pausePlaying()
        newsMediaSession.setPausedState()
    }

    override suspend fun resume() {
        VaLog.d(TAG, "resume")
        // Focus is requested before start so the focus listener is attached while audio is
        // running.
        VolumeUtil.requestAudioFocus(audioFocusListener)
        mediaPlayer.start()
        stopped = false
        updatePlayerUIController.onPlayed()
        newsMediaSession.setPlayingState()
    }

    override suspend fun stop() {
        stopPlaying()
    }

    override suspend fun release() {
        VaLog.d(TAG, "release")
    }

    override suspend fun isPlaying(): Boolean {
        // Checking the stopped flag first avoids calling into the player in idle or preparing
        // states; any IllegalStateException still falls back to false.
        return if (stopped) {
            false
        } else {
            try {
                mediaPlayer.isPlaying
            } catch (e: IllegalStateException) {
                false
            }
        }
    }

    override suspend fun getPlayedPosition(): Long {
        return if (stopped) {
            0L
        } else {
            try {
                mediaPlayer.currentPosition.toLong()
            } catch (e: IllegalStateException) {
                0L
            }
        }
    }

    override suspend fun getDuration(): Long {
        return if (stopped) {
            0L
        } else {
            try {
                mediaPlayer.getDuration().toLong()
            } catch (e: IllegalStateException) {
                0L
            }
        }
    }

    override suspend fun getPlayingId(): String {
        return playingId
    }

    override suspend fun getPlayingName(): String {
        return title
    }

    override suspend fun getArtist(): String {
        return artist
    }

    override suspend fun getPhotoBitmap(): Bitmap? {
        val drawable = context.getDrawable(R.drawable.photo_morning_radio) as BitmapDrawable
        return drawable.bitmap
    }

    override suspend fun isCurrentPlayerInfoActive(): Boolean {
        return true
    }

    override suspend fun queryFavorite(needQueryFavorite: Boolean) {}

    override suspend fun isCacheExist(): Boolean {
        // Treats a playing player as the only form of cached content.
        return isPlaying()
    }

    override suspend fun setFavorite(isFavorite: Boolean) {}

    override suspend fun seekTo(position: Long) {
        // Seeks are dropped while stopped; the millisecond position is passed to the player as an
        // Int.
        if (stopped) {
            return
        }
        try {
            mediaPlayer.seekTo(position.toInt())
        } catch (e: IllegalStateException) {
            VaLog.error(TAG, "[seekTo] IllegalStateException")
        }
    }

    override suspend fun setDataSource(position: Int, radioDataList: List<RadioData>) {
        VaLog.debug(TAG, "[setDataSource] position = {}", position)
        // An out-of-range position, including any position for an empty list, leaves the list,
        // position and metadata unchanged.
        if (position < 0 || position >= radioDataList.size) {
            return
        }
        if (playList.isNotEmpty()) {
            playList.clear()
        }
        playList.addAll(radioDataList)
        currentPosition = position
        // Only copies the item's url and metadata into fields; playback starts later in play().
        applyRadioData(radioDataList[position])
    }

    override suspend fun setPlayMode(playMode: PlayMode) {
        this.playMode = playMode
        // The mode is stored by its enum ordinal under SHARED_KEY before the UI is told of the
        // change.
        SharedPreferencesUtil.put(SHARED_KEY, playMode.ordinal)
        updatePlayerUIController.onPlayModeChanged(playMode)
    }

    /**
     * onPause sets pausedByFocus so a later focus gain does not restart audio the user paused;
     * onPlay clears it.
     */
    private val mediaSessionCallback = object : NewsMediaSession.MediaSessionCallback {
        override fun onPlay() {
            newsMediaSession.setPlayingState()
            pausedByFocus = false
            Coroutines.getUiCoroutineScope().launch { play() }
        }

        override fun onPause() {
            newsMediaSession.setPausedState()
            pausedByFocus = true
            Coroutines.getUiCoroutineScope().launch { pause() }
        }

        override fun onSkipToNext() {
            Coroutines.getUiCoroutineScope().launch {
                // The chosen item may be null, in which case switchToNewsAndPlay prepares the
                // current url again.
                val next = playListController.chooseNext()
                switchToNewsAndPlay(next)
            }
        }
        override fun onSkipToPrevious() {
            Coroutines.getUiCoroutineScope().launch {
                switchToNewsAndPlay(playListController.chooseLast())
            }
        }
    }

    companion object {
        private const val TAG = "LocalMediaPlayerImpl"
        /**
         * One minute; a pause longer than this makes play() prepare the item again instead of
         * resuming.
         */
        private const val PAUSED_MAX_TIME_MS = 60000L
        private const val SHARED_KEY = "news_play_mode"
        private const val ERROR_RESPONSES = "audio_kit_error_code"
        private const val ERROR_UNKNOWN = "ERROR_UNKNOWN"
        private const val ERROR_NETWORK_NOT_CONNECT = "ERROR_NETWORK_NOT_CONNECT"
    }

    private fun setupAudioFocusListener() {
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            onAudioFocusChange(focusChange)
        }
    }

    private fun onAudioFocusChange(focusChange: Int) {
        VaLog.debug(TAG, "onAudioFocusChange:{}", focusChange)
        Coroutines.getUiCoroutineScope().launch {
            // Other focus changes, such as a transient loss that allows ducking, are ignored.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    VaLog.debug(TAG, "isNeedPause = {}", pausedByFocus)
                    if (!pausedByFocus) {
                        play()
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    // Computed before pause(): if audio was already paused, the flag becomes true
                    // and regaining focus leaves it paused; if it was playing, the flag is false
                    // and a gain resumes it.
                    pausedByFocus = !isPlaying()
                    pause()
                }
            }
        }
    }

    private suspend fun stopPlaying() {
        VolumeUtil.abandonAudioFocus(audioFocusListener)
        try {
            VaLog.d(TAG, "stopPlaying")
            // stop() is only called when the player is running or paused; reset then returns it to
            // idle so a new data source can be set. If either call throws, stopped keeps its
            // previous value.
            if (isPlaying() || paused) {
                mediaPlayer.stop()
            }
            mediaPlayer.reset()
            stopped = true
        } catch (e: IllegalStateException) {
            VaLog.error(TAG, "stopPlaying IllegalStateException")
        }
    }

    private suspend fun pausePlaying() {
        try {
            // Pausing only when actually playing keeps pausedTimestamp at the moment real audio
            // stopped.
            if (isPlaying()) {
                VaLog.d(TAG, "pausePlaying")
                mediaPlayer.pause()
                paused = true
                pausedTimestamp = System.currentTimeMillis()
                updatePlayerUIController.onPaused()
            }
        } catch (e: IllegalStateException) {
            VaLog.error(TAG, "pausePlaying IllegalStateException")
        }
    }

    private fun startPlaying() {
        VaLog.d(TAG, "startPlay")
        try {
            mediaPlayer.setAudioAttributes(this.audioAttributes)
            mediaPlayer.setDataSource(url)
            mediaPlayer.isLooping = false
            attachPlayerListeners()
            VaLog.d(TAG, "startPrepare")
            // prepareAsync returns at once; start happens in the prepared listener, and stopped
            // stays true until then.
            mediaPlayer.prepareAsync()
            updatePlayerUIController.onContentChanged()
            newsMediaSession.setPlayingState()
        } catch (e: IllegalStateException) {
            VaLog.error(TAG, "playSound error: IllegalStateException")
        } catch (e: IOException) {
            VaLog.error(TAG, "playSound error: IOException " + e.message)
        }
    }

    private fun applyRadioData(radioData: RadioData) {
        url = radioData.url
        playingId = radioData.id
        title = radioData.title
        artist = radioData.artist
        photoUrl = radioData.photoUrl
    }

    fun registerMediaSessionCallback() {
        // The flag makes repeated calls initialise the session and attach the callback only once.
        if (!mediaSessionRegistered) {
            mediaSessionRegistered = true
            newsMediaSession.initMediaSession()
            newsMediaSession.setMediaSessionCallback(mediaSessionCallback)
        }
    }

    fun releaseAudioFocus() {
        // Gives up focus without stopping or resetting the player.
        VolumeUtil.abandonAudioFocus(audioFocusListener)
    }

    /**
     * Called from every startPlaying, so each call replaces the listeners set before.
     */
    private fun attachPlayerListeners() {
        // onPrepared
        mediaPlayer.setOnPreparedListener { _ ->
            VaLog.d(TAG, "onPrepared")
            mediaPlayer.start()
            updatePlayerUIController.onPlayed()
            paused = false
            stopped = false
        }
        // onBufferingUpdate
        mediaPlayer.setOnBufferingUpdateListener { player, percent ->
            VaLog.d(TAG, "percent: $percent")
            // Focus is requested again once buffering reports the player running.
            if (player.isPlaying) {
                VaLog.debug(TAG, "requestAudioFocus after buffering")
                VolumeUtil.requestAudioFocus(audioFocusListener)
            }
        }
        // onError
        mediaPlayer.setOnErrorListener { _, what, extra ->
            VaLog.d(TAG, "[onError] what = $what | extra = $extra")
            // Reset returns the player to idle after an error. The match is on extra, so only
            // malformed, timed-out and IO codes show a toast, and returning true marks the error
            // handled so the completion listener is not invoked.
            mediaPlayer.reset()
            when (extra) {
                MediaPlayer.MEDIA_ERROR_MALFORMED, MediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
                    showErrorByCode(ERROR_UNKNOWN)
                }
                MediaPlayer.MEDIA_ERROR_IO -> {
                    showErrorByCode(ERROR_NETWORK_NOT_CONNECT)
                }
            }
            true
        }
        // onCompletion
        mediaPlayer.setOnCompletionListener { _ ->
            VaLog.d(TAG, "onCompleted")
            // Example: with three items in order and position 2, 2 >= 2, so the UI shows paused
            // and nothing new is prepared.
            if (playMode == PlayMode.PLAY_MODE_IN_ORDER && currentPosition >= playList.size - 1) {
                updatePlayerUIController.onPaused()
                return@setOnCompletionListener
            }
            advanceByPlayMode()
            val radioData = playList[currentPosition]
            applyRadioData(radioData)
            // Reset plus stopped = true lets startPlaying set the new url, and makes any play()
            // during preparation restart rather than resume.
            mediaPlayer.reset()
            stopped = true
            startPlaying()
            updatePlayerUIController.onContentChanged()
        }
    }

    private fun loadErrorResponses() {
        // A missing or empty string, or a response list that is null or empty, leaves
        // responseItems null so showErrorByCode shows nothing.
        val jsonStr = SharedPreferencesUtil.getStringData(context, ERROR_RESPONSES)
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        val resData = jsonStr?.toData(ResponseCloudData::class.java)
        val responses = resData?.responses
        if (responses.isNullOrEmpty()) {
            return
        }
        responseItems = responses
    }

    private fun showErrorByCode(errorCode: String) {
        // Null items are skipped and only the first item with the matching code and non-empty text
        // is shown.
        val items = responseItems ?: return
        for (item in items) {
            if (item == null) {
                continue
            }
            val ttsText = item.ttsText
            if (ttsText != null && ttsText.isNotEmpty() && item.resultCode == errorCode) {
                ToastUtil.showToast(context, ttsText)
                break
            }
        }
    }

    fun advanceByPlayMode() {
        // Any other mode leaves currentPosition unchanged, so completion prepares the same item
        // again.
        when (playMode) {
            PlayMode.PLAY_MODE_IN_ORDER -> moveToNextInOrder()
            PlayMode.PLAY_MODE_RANDOM -> pickRandomTrack()
            PlayMode.PLAY_MODE_REPEAT_LIST -> advanceRepeatList()
            else -> {
                VaLog.debug(TAG, "repeat current song")
            }
        }
    }

    fun advanceRepeatList() {
        VaLog.debug(TAG, "repeat list")
        // Wraps to the start: with three items, position 2 becomes 0.
        currentPosition = if (currentPosition + 1 < playList.size) currentPosition + 1 else 0
    }

    fun pickRandomTrack() {
        VaLog.debug(TAG, "play random")
        val random = SecureRandom()
        // Picks uniformly from 0 to size - 1, which can repeat the current item; the list must be
        // non-empty.
        val generateRandom = random.nextInt(playList.size)
        currentPosition = generateRandom
    }

    fun moveToNextInOrder() {
        VaLog.debug(TAG, "play in order")
        // At the last index the position stays put: with three items, position 2 remains 2.
        if (currentPosition + 1 < playList.size) {
            currentPosition += 1
        }
    }

    suspend fun switchToNewsAndPlay(radioData: RadioData?) {
        // Stopping first resets the player and sets stopped, so the play() below prepares from
        // scratch.
        stopPlaying()
        if (radioData != null) {
            val cur = radioData
            // The position comes from looking up the item's id in the controller's data; a
            // position outside that list makes setDataSource ignore it, so the previous url is
            // prepared again.
            val position = playListController.findItemPosition(cur.id)
            val list = playListController.fetchData()
            setDataSource(position, list)
        }
        // With a null item the current url and metadata are prepared again.
        play()
    }
}

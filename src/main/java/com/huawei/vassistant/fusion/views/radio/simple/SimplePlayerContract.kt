/*
 * Defines the two sides of a simple radio player screen. View receives display updates and user
 * notifications. Presenter exposes the operations that load stations, switch groups, control
 * playback and report clicks. Presenter operations, apart from getCurrentType, suspend, so the
 * view calls them from coroutines.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import android.graphics.Bitmap
import com.huawei.vassistant.fusion.views.radio.player.PlayMode
import com.huawei.vassistant.fusion.views.radio.player.Player

interface SimplePlayerContract {

    /**
     * PlayerEventManager drives the play state, progress, buffering, favorite, title,
     * media-session photo, play mode and notify methods from player events.
     */
    interface View {
        fun setAllGroup(allGroup: List<String>, currentGroupType: String)
        fun setCurrentGroupType(currentGroupType: String)
        fun setPhotoFromClick(photoUrl: String)
        fun setPhotoFromMediaSession(photoBitmap: Bitmap)
        fun setTitleArtist(title: String, artist: String)
        fun setPlayProgress(played: Long, duration: Long)
        fun setPlayModeView(playMode: PlayMode)
        fun setPlayViewStatus(isPlaying: Boolean)
        fun setFavoriteView(isFavorite: Boolean)
        fun setAlbum(album: String)
        fun notifyPlayComplete()
        fun notifyNoNetwork(notifyText: String)
        /**
         * Callers that omit needToast get true, whereas PlayerEventManager always passes the
         * payload's own flag.
         */
        fun notifyNoHwMusicAgreementToView(needToast: Boolean = true)
        fun setAppearance(groupType: String)
        fun resumeTimeRelatedView()
        fun setBuffering()
        fun onActivityDestroy()
    }

    /**
     * attachView receives the View together with a flag that says whether cached data may be used.
     */
    interface Presenter {
        fun getCurrentType(): String
        suspend fun reportClick(clickType: String, viewId: String, isPlaying: Boolean)
        suspend fun attachView(view: View, useCache: Boolean)
        suspend fun preLoadFstRadioForMainPage()
        /**
         * When isAutoPlay is omitted it defaults to false.
         */
        suspend fun preLoadFstRadioForDetailPage(isAutoPlay: Boolean = false)
        suspend fun getRunningPlayer(): Player?
        suspend fun changeGroup(groupPosition: Int): Boolean
        suspend fun changeGroupByType(groupType: String): Boolean
        suspend fun play()
        suspend fun pause()
        suspend fun resume()
        suspend fun last()
        suspend fun next()
        suspend fun seekTo(position: Long)
        suspend fun setPlayMode(playMode: PlayMode)
        suspend fun setFavorite(isFavorite: Boolean)
        suspend fun showDetail()
        suspend fun release()
        suspend fun updateViewWithCurrentPlayer(tryTime: Int)
    }
}

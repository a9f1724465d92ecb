/*
 * Defines the two sides of a simple radio player. The presenter exposes suspend operations for
 * attaching a view, preloading, playback control, favorites, group switching and release. The view
 * exposes setters and notifications that push state onto the screen. PlayStateListenerImpl drives
 * the view from player callbacks using only View methods.
 */
package com.huawei.basicviewradio.simple

import android.graphics.Bitmap
import com.huawei.basicviewradio.player.PlayMode
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.vassistant.fusion.views.radio.player.Player

interface SimplePlayerContract {
    interface Presenter {

        suspend fun attachView(view: View, useCache: Boolean)

        /**
         * Both flags default to false, so a bare call skips the favorite query and does not start
         * playback.
         */
        suspend fun preLoadFirstRadio(needQueryFavorite: Boolean = false, isAutoPlay: Boolean = false)

        suspend fun updateViewWithCurrentPlayer(tryTime: Int)

        suspend fun release()

        suspend fun getRunningPlayer(): Player

        suspend fun play(isForcePlay: Boolean = false)

        suspend fun pause()

        suspend fun next()

        suspend fun last()

        suspend fun seekTo(position: Long)

        suspend fun setPlayMode(playMode: PlayMode)

        suspend fun setFavorite(isFavorite: Boolean)

        suspend fun resume()

        suspend fun showDetail()

        /**
         * The Boolean result reports whether the switch was made, so callers can react when it is
         * refused.
         */
        suspend fun changeGroup(groupPosition: Int): Boolean

        suspend fun changeGroupByType(groupType: GroupType): Boolean
    }

    interface View {

        fun setPlayViewStatus(isPlaying: Boolean)

        fun setTitleArtist(title: String, artist: String)

        fun setAlbum(album: String)

        fun setPhoto(photoUrl: String)

        /**
         * Overload of the URL variant, for callers that already hold a decoded Bitmap.
         */
        fun setPhoto(photoBitmap: Bitmap)

        fun setAllGroup(allGroup: List<GroupType>, currentGroupType: GroupType)

        fun setCurrentGroupType(currentGroupType: GroupType)

        fun setPlayProgress(played: Long, duration: Long)

        fun setPlayModeView(playMode: PlayMode)

        fun setFavoriteView(isFavorite: Boolean)

        fun setBuffering()

        fun resumeTimeRelatedView()

        fun notifyPlayComplete()

        fun notifyNoNetwork(notifyText: String)

        /**
         * The default is true, so callers that pass no argument request a toast.
         */
        fun notifyNoHwMusicAgreementToView(needToast: Boolean = true)

        fun setAppearance(groupType: GroupType)
    }

}

/*
 * Declares the suspending operations a radio player offers: lifecycle control, queries about the
 * current item, seeking, loading a data list, and mode and favorite settings. The nullable query
 * results let an implementation return null instead of a value.
 */
package com.huawei.vassistant.fusion.views.radio.player

import android.graphics.Bitmap

import com.huawei.vassistant.fusion.repository.data.radio.RadioData

interface Player {
    suspend fun prepare()
    suspend fun play()
    suspend fun stop()
    suspend fun pause()
    suspend fun resume()
    suspend fun release()
    suspend fun isPlaying(): Boolean?

    suspend fun getPlayingId(): String?
    suspend fun getPlayingName(): String?
    suspend fun getArtist(): String?
    suspend fun getPhotoBitmap(): Bitmap?
    suspend fun isCacheExist(): Boolean?

    suspend fun getPlayedPosition(): Long?
    suspend fun getDuration(): Long?
    suspend fun seekTo(position: Long)

    suspend fun setDataSource(position: Int, radioDataList: List<RadioData>)

    suspend fun setPlayMode(playMode: PlayMode)
    suspend fun queryFavorite(needQueryFavorite: Boolean)
    suspend fun setFavorite(isFavorite: Boolean)

    suspend fun isCurrentPlayerInfoActive(): Boolean?
}

/*
 * Holds one player event, named by a string, plus optional details; each secondary constructor
 * fills one group of fields and leaves the others at their empty, zero or false defaults.
 */
package com.huawei.vassistant.fusion.views.radio.data

import android.graphics.Bitmap
import com.huawei.vassistant.fusion.views.radio.player.PlayMode

class PlayerEventData(var event: String) {
    /**
     * Only the play-mode constructor sets this; reading it after any other constructor throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playMode: PlayMode
    constructor(event: String, playMode: PlayMode) : this(event) {
        this.playMode = playMode
    }

    var playingName = ""
    var artist = ""
    var playedTime = 0L
    var duration = 0L
    var bitmap: Bitmap? = null
    var isFavorite = false
    var needToast = false

    constructor(
        event: String,
        playingName: String,
        artist: String,
        bitmap: Bitmap?
    ) : this(event) {
        this.playingName = playingName
        this.artist = artist
        this.bitmap = bitmap
    }

    constructor(event: String, playedTime: Long, duration: Long) : this(event) {
        this.playedTime = playedTime
        this.duration = duration
    }

    constructor(event: String, needToast: Boolean) : this(event) {
        this.needToast = needToast
    }
}

/*
 * Holds one chart song as received, with every field nullable, and exposes getters that turn null
 * into an empty string or zero. Here the VIP flag is an Int rather than a Boolean. equals and
 * hashCode cover all six constructor fields and ignore the derived getters.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

data class RealItem(
    val songName: String?,
    val contentImageUrl: String?,
    val isVipSong: Int?,
    val rankNumber: Int?,
    val artistName: String?,
    val playUrl: String?,
) {
    val artist: String
        get() = artistName ?: ""
    val imageUrl: String
        get() = contentImageUrl ?: ""
    /**
     * Without this annotation the Java getter would be named isVip, because the property name
     * starts with is.
     */
    @get:JvmName("getIsVip")
    val isVip: Int
        get() = isVipSong ?: 0
    val name: String
        get() = songName ?: ""
    val number: Int
        get() = rankNumber ?: 0
    val url: String
        get() = playUrl ?: ""
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is RealItem) {
            return false
        }
        if (songName != other.songName) {
            return false
        }
        if (contentImageUrl != other.contentImageUrl) {
            return false
        }
        if (isVipSong != other.isVipSong) {
            return false
        }
        if (rankNumber != other.rankNumber) {
            return false
        }
        if (artistName != other.artistName) {
            return false
        }
        if (playUrl != other.playUrl) {
            return false
        }
        return true
    }
    override fun hashCode(): Int {
        // A null field adds 0 at each step, so a song with every field null hashes to 0, and one
        // with only rankNumber set to 3 gives 31*31*3 = 2883.
        var result = songName?.hashCode() ?: 0
        result = 31 * result + (contentImageUrl?.hashCode() ?: 0)
        result = 31 * result + (isVipSong?.hashCode() ?: 0)
        result = 31 * result + (rankNumber?.hashCode() ?: 0)
        result = 31 * result + (artistName?.hashCode() ?: 0)
        result = 31 * result + (playUrl?.hashCode() ?: 0)
        return result
    }

}

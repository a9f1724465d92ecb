/*
 * Describes one playlist entry; equality and hashing use itemType alone, so entries of the same
 * type compare equal whatever their names, images or URLs.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart

data class PlayListItem(
    var itemType: String?
) {
    var playlistName: String? = ""
    var contentImageUrl: String? = ""
    var times: String? = ""
    var playUrl: String? = ""
    var detailUrl: String? = ""
    var contentID: String? = ""
    var contentType: String? = ""
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is PlayListItem) {
            return false
        }
        if (itemType != other.itemType) {
            return false
        }
        return true
    }
    override fun hashCode(): Int {
        // A null itemType hashes to 0 through Kotlin's nullable hashCode.
        return itemType.hashCode()
    }

}

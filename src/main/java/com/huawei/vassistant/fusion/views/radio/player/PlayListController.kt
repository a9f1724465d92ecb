/*
 * Keeps a list of radio groups, the selected group and a cursor into that group's items, and moves
 * the cursor for play, previous and next. init must run first; until then updateGroupData,
 * changeGroup, getAllGroup and getTotalGroup log and return early or return defaults. Item reads
 * go through getData, which suspends until the current group is marked active or 5 s pass, then
 * returns its data or an empty list. In the news group, the stored play mode can make next and
 * previous pick a random item or stay put instead of stepping.
 */
package com.huawei.vassistant.fusion.views.radio.player

import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.RadioReportUtil
import com.huawei.vassistant.fusion.repository.data.radio.RadioData
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupData
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupDataWhole
import java.security.SecureRandom
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class PlayListController {

    /**
     * Set only by init; the isInitialized flag keeps the guarded methods from reading it before
     * then.
     */
    private lateinit var radioGroupDataWhole: RadioGroupDataWhole
    private var currentGroup: RadioGroupData? = null
    private var isInitialized = false

    /**
     * -1 means no item is chosen; hasPlayingItem relies on that, and changeGroup resets it to -1
     * when the group type changes.
     */
    private var currentPosition = -1

    fun updateGroupData(groupData: List<RadioGroupData>) {
        if (!isInitialized) {
            VaLog.i(TAG, "updateGroupData ignore, please call init first")
            return
        }
        // Refills the existing list in place, so anything holding this list sees the new groups.
        radioGroupDataWhole.group.clear()
        radioGroupDataWhole.group.addAll(groupData)
        // Re-selecting the same type points currentGroup at the matching new object and keeps
        // currentPosition, because the type has not changed.
        val currentGroupType = getCurrentGroupType()
        if (currentGroupType.isNotEmpty()) {
            changeGroup(currentGroupType)
        } else {
            if (radioGroupDataWhole.group.isNotEmpty()) {
                changeGroup(radioGroupDataWhole.group.first().groupType)
            }
        }
    }

    /**
     * Only a matching type changes the selection; an unknown type leaves currentGroup and
     * currentPosition as they were.
     */
    fun changeGroup(groupType: String) {
        if (!isInitialized) {
            VaLog.i(TAG, "changeGroup ignore, please call init first")
            return
        }
        val old = getCurrentGroupType()
        VaLog.debug(TAG, "changeGroup from: $old to:$groupType")
        radioGroupDataWhole.group.forEach {
            if (it.groupType == groupType) {
                currentGroup = it
                if (old != groupType) {
                    currentPosition = -1
                }
            }
        }
    }

    suspend fun getCurrentItem(): RadioData? {
        return chooseItem(currentPosition)
    }

    /**
     * Out-of-range positions return null without moving the cursor; for example, with 3 items,
     * position 3 gives null and currentPosition stays.
     */
    suspend fun chooseItem(position: Int): RadioData? {
        if (position < 0) {
            return null
        }
        if (position >= getData().size) {
            return null
        }
        currentPosition = position
        return getData()[position]
    }

    /**
     * Moves the cursor back one step (or applies the news play mode), then reads the item at the
     * new position.
     */
    suspend fun chooseLast(): RadioData? {
        loadNextRadio(true)
        return chooseItem(currentPosition)
    }

    suspend fun chooseNext(): RadioData? {
        loadNextRadio()
        return chooseItem(currentPosition)
    }

    suspend fun findItemPosition(id: String): Int {
        var positon = 0
        getData().forEach {
            VaLog.debug(TAG, "findItemPosition: ${it.id} $id")
            if (it.id == id) {
                return positon
            }
            positon++
        }
        return -1
    }

    suspend fun findItemPositionByTitle(title: String): Int {
        var positon = 0
        getData().forEach {
            VaLog.debug(TAG, "findItemPositionByTitle: ${it.title} $title")
            // Matches on equality or on containment either way, so the first item whose title
            // contains the query, or is contained in it, wins; "News" matches "Morning News".
            if (it.title == title || it.title.contains(title) || title.contains(it.title)) {
                return positon
            }
            positon++
        }
        return -1
    }

    fun getAllGroup(): List<String> {
        if (!isInitialized) {
            VaLog.i(TAG, "getAllGroup empty when init not called")
            return listOf()
        }
        return radioGroupDataWhole.group.map {
            it.groupType
        }
    }

    /**
     * Compares groups by equality; returns 0 both when the first group is current and when none
     * matches.
     */
    fun getCurrentGroupPosition(): Int {
        if (!isInitialized) {
            VaLog.i(TAG, "getCurrentGroupPosition return default when init not called")
            return 0
        }
        var positon = 0
        radioGroupDataWhole.group.forEach {
            if (it == currentGroup) {
                return positon
            }
            positon++
        }
        return 0
    }

    fun getCurrentGroupType(): String {
        return currentGroup?.groupType ?: ""
    }

    fun getCurrentPosition(): Int {
        return currentPosition
    }

    suspend fun getData(): List<RadioData> {
        return getDataWithTimeout() ?: kotlin.run {
            VaLog.i(TAG, "get data time out")
            listOf()
        }
    }

    // Polls every 500 ms until the current group has active data; gives up after 5 s.
    private suspend fun getDataWithTimeout(): List<RadioData>? {
        return withTimeoutOrNull(5000) {
            while (true) {
                // A null currentGroup never breaks the loop, so getData waits the full 5 s and
                // then returns an empty list.
                if (currentGroup?.isActiveData == true) {
                    VaLog.debug(TAG, "get active Data, wait end for ${currentGroup?.groupType}")
                    break
                }
                VaLog.debug(TAG, "not active Data, wait")
                delay(500)
            }
            currentGroup?.data ?: listOf()
        }
    }

    fun getGroupTypeAt(position: Int): String {
        // getTotalGroup is 0 before init, so every position gives an empty string then.
        if (position in 0 until getTotalGroup()) {
            return radioGroupDataWhole.group[position].groupType
        }
        return ""
    }

    suspend fun fetchData(): List<RadioData> {
        return getData()
    }

    fun getTotalGroup(): Int {
        if (!isInitialized) {
            VaLog.i(TAG, "getTotalGroup empty when init not called")
            return 0
        }
        return radioGroupDataWhole.group.size
    }

    fun hasPlayingItem(): Boolean {
        return currentPosition >= 0
    }

    /**
     * currentPosition is not reset here, and empty group data leaves currentGroup as it was.
     */
    fun init(data: RadioGroupDataWhole) {
        radioGroupDataWhole = data
        if (data.group.isNotEmpty()) {
            currentGroup = radioGroupDataWhole.group[0]
        }
        isInitialized = true
        // Reports the initial group type as both the previous and the current group type.
        RadioReportUtil.setPreviousGroupType(getCurrentGroupType())
        RadioReportUtil.setGroupType(getCurrentGroupType())
    }

    fun isCurrentGroupActive(): Boolean {
        return currentGroup?.isActiveData ?: false
    }

    fun isMusicFm() = getCurrentGroupType() == MUSIC_FM_TYPE || getCurrentGroupType() == SLEEP_MUSIC_FM_TYPE

    /**
     * Ready only when a group is selected and every group, not just the current one, has at least
     * one item.
     */
    fun isReadyToPlay(): Boolean {
        return currentGroup?.let {
            for (group in radioGroupDataWhole.group) {
                if (group.data.isEmpty()) {
                    return@let false
                }
            }
            true
        } ?: false
    }

    fun isNewsFm() = getCurrentGroupType() == NEWS_FM_TYPE

    private suspend fun loadNextRadio(isReverse: Boolean = false, ) {
        // Data is read first, so stepping can suspend for up to 5 s while the group becomes
        // active.
        val data = getData()
        if (getCurrentGroupType() == NEWS_FM_TYPE) {
            // The mode is stored as a PlayMode ordinal, with the in-order ordinal passed as the
            // default.
            val currentMode = SharedPreferencesUtil.get2(PLAY_MODE, PlayMode.PLAY_MODE_IN_ORDER.ordinal) as Int
            if (currentMode == PlayMode.PLAY_MODE_RANDOM.ordinal) {
                if (data.isNotEmpty()) {
                    // Random mode jumps to any index in 0 until size; empty data leaves the cursor
                    // unchanged.
                    currentPosition = SecureRandom().nextInt(data.size)
                }
                return
            } else if (currentMode == PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG.ordinal) {
                // Repeat-current keeps the cursor, so the same item is returned again.
                return
            }
        }
        // Other modes, and every non-news group, step by one and wrap around at both ends.
        if (isReverse) {
            currentPosition--
        } else {
            currentPosition++
        }
        // With 4 items, next from 3 gives 4, which wraps to 0; previous from 0 or from the initial
        // -1 drops below 0 and wraps to 3.
        if (currentPosition >= data.size) {
            currentPosition = 0
        }
        // With empty data, forward leaves 0 and backward leaves -1; chooseItem returns null for
        // both.
        if (currentPosition < 0) {
            currentPosition = data.size - 1
        }
    }

    companion object {
        private const val TAG = "PlayListController"
        private const val MUSIC_FM_TYPE = "musicFm"
        private const val SLEEP_MUSIC_FM_TYPE = "sleepMusicFm"
        private const val NEWS_FM_TYPE = "newsFm"
        private const val PLAY_MODE = "news_play_mode"
    }
}

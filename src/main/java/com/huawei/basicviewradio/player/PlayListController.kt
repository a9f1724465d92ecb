/*
 * Keeps several groups of radio stations and one play index into the group now selected, and picks
 * which station plays next. initialize must run first: until then most methods log an error and
 * return a default. changeGroup switches the selected group and resets the index whenever the
 * group type changes. Every read of a station list suspends until the selected group's data is
 * active, and gives an empty list after a 5-second timeout. chooseNext and chooseLast first move
 * the index with loadNextRadio, then read the station back through chooseItem.
 */
package com.huawei.basicviewradio.player

import com.huawei.basicviewradio.data.RadioGroupData
import com.huawei.basicviewradio.data.RadioGroupDataWhole
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.RadioData
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import java.security.SecureRandom
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 播放列表控制类
 */
class PlayListController {
    /**
     * Set only by initialize. Reading it before then throws, so the initialized flag guards the
     * methods that touch it.
     */
    private lateinit var radioGroupDataWhole: RadioGroupDataWhole
    private var initialized = false

    /**
     * 当前播放索引
     */
    var currentPosition = -1
        private set

    // 当前播放的是哪个分组，如果不指定，根据currentPosition获取得到的播放列表就不对
    private var currentGroup: RadioGroupData? = null

    /**
     * 是否存在当前播放索引
     */
    fun hasPosition(): Boolean {
        return currentPosition >= 0
    }

    /**
     * 当前分组在所有分组中的下标，找不到时返回0
     */
    fun getCurrentGroupPosition(): Int {
        if (!initialized) {
            VaLog.e(logMt, "getCurrentGroupPosition return default when init not called")
            return 0
        }
        for (i in radioGroupDataWhole.group.indices) {
            // Groups are compared with equals. When nothing matches, the loop ends and the method
            // returns 0, the same answer as a match at the first group.
            if (radioGroupDataWhole.group[i] == currentGroup) {
                return i
            }
        }
        return 0
    }

    fun getAllGroupTypes(): List<GroupType> {
        if (!initialized) {
            VaLog.e(logMt, "getAllGroup empty when init not called")
            return listOf()
        }
        val res = mutableListOf<GroupType>()
        radioGroupDataWhole.group.forEach {
            res.add(it.groupType)
        }
        return res
    }

    fun getGroupTypeAt(index: Int): GroupType {
        // Before init, getTotalGroupCount returns 0, so no index passes this check and the
        // uninitialized list is never read.
        if (index >= 0 && index < getTotalGroupCount()) {
            return radioGroupDataWhole.group[index].groupType
        }
        return GroupType.DEFAULT
    }

    /**
     * 获取总分组数
     */
    fun getTotalGroupCount(): Int {
        if (!initialized) {
            VaLog.e(logMt, "getTotalGroup empty when init not called")
            return 0
        }
        return radioGroupDataWhole.group.size
    }

    /**
     * 当前播放的分组数据是否已激活
     */
    fun isCurrentGroupActive(): Boolean {
        return currentGroup?.isActiveData ?: false
    }

    /**
     * 当前播放的group是否是推荐或睡眠歌曲
     */
    fun isRecommendedOrSleepGroup(): Boolean {
        return getCurrentGroupType() == GroupType.RECOMMENDED_MUSIC || getCurrentGroupType() == GroupType.SLEEP_MUSIC
    }

    /**
     * 是否所有分组都加载好了数据
     */
    fun areAllGroupsLoaded(): Boolean {
        // With no selected group the answer is false. A non-null currentGroup also means
        // initialize has run, so the list below can be read.
        val res = currentGroup != null
        if (res) {
            for (e in radioGroupDataWhole.group) {
                if (e.data.isEmpty()) {
                    return false
                }
            }
        }
        return res
    }

    fun getCurrentGroupType(): GroupType {
        return currentGroup?.groupType ?: GroupType.DEFAULT
    }

    /**
     * 获取当前点播列表
     */
    suspend fun getRadioList(): List<RadioData> {
        val list = getDataWithTimeout()
        if (list == null) {
            VaLog.e(logMt, "get data time out")
        }
        return list ?: emptyList()
    }

    /**
     * 构建点播电台列表
     */
    suspend fun fetchRadioList(): List<RadioData> {
        return getRadioList()
    }

    /**
     * 等待当前分组数据激活后返回其电台列表，超时返回null
     */
    private suspend fun getDataWithTimeout(): List<RadioData>? {
        return withTimeoutOrNull(5000L) {
            // This polls every 500 ms, so it checks about ten times before the timeout ends the
            // block and null is returned. A null currentGroup also counts as not active, so it
            // waits out the full timeout.
            while (!(currentGroup?.isActiveData ?: false)) {
                VaLog.info(logMt, "not active Data, wait")
                delay(500)
            }
            VaLog.info(logMt, "get active Data, wait end for ${currentGroup?.groupType}")
            currentGroup?.data ?: emptyList()
        }
    }

    /**
     * 初始化
     *
     * @param data 初始分组数据
     */
    fun initialize(data: RadioGroupDataWhole) {
        radioGroupDataWhole = data
        if (data.group.isNotEmpty()) {
            // An empty group list leaves currentGroup null, so later list reads time out.
            // currentPosition is not reset here.
            currentGroup = data.group[0]
        }
        initialized = true
    }

    /**
     * 找到给定电台的下标，没找到返回-1
     *
     * @param title 电台标题
     */
    suspend fun findItemPositionByTitle(title: String): Int {
        val list = getRadioList()
        for ((idx, e) in list.withIndex()) {
            VaLog.info(logMt, "findItemPositionByTitle: ${e.title} $title")
            if (e.title == title) {
                return idx
            }
            // The partial match goes both ways. The first station in list order that passes wins,
            // so a search for "FM" returns the first title containing "FM".
            if (e.title.contains(title) || title.contains(e.title)) {
                return idx
            }
        }
        return -1
    }

    /**
     * 找到给定电台的下标，没找到返回-1
     *
     * @param id 电台ID
     */
    suspend fun findItemPositionById(id: String): Int {
        val list = getRadioList()
        for ((idx, e) in list.withIndex()) {
            VaLog.info(logMt, "findItemPosition: ${e.id} $id")
            if (e.id == id) {
                return idx
            }
        }
        return -1
    }

    fun changeGroup(type: GroupType) {
        if (!initialized) {
            VaLog.e(logMt, "changeGroup ignore, please call init first")
            return
        }
        val before = getCurrentGroupType()
        VaLog.e(logMt, "changeGroup from: $before" + " to:$type")
        // If no group has this type, the group and index stay as they were. If several groups
        // share the type, the last one wins. The index is kept when the type does not change.
        radioGroupDataWhole.group.forEach {
            if (it.groupType == type) {
                currentGroup = it
                if (before != type) {
                    currentPosition = -1
                }
            }
        }
    }

    /**
     * 选择指定index上的歌曲进行播放
     * @param index 指定的歌曲
     */
    suspend fun chooseItem(index: Int): RadioData? {
        if (index < 0) {
            return null
        }
        val list = getRadioList()
        if (index >= list.size) {
            return null
        }
        // The index is stored only when it is valid, so an out-of-range request leaves the old
        // position in place.
        currentPosition = index
        return list[index]
    }

    /**
     * 加载下一首播放的电台
     *
     * @param previous 是否选择上一个电台
     */
    private suspend fun loadNextRadio(previous: Boolean = false) {
        // 获取当前电台列表
        val radioList = getRadioList()
        // 新闻播报的播放模式由新闻设置决定
        if (getCurrentGroupType() == GroupType.MORNING_RADIO) {
            // 早间新闻增加随机和单曲播放
            val playMode = SharedPreferencesUtil.get2("news_play_mode", 0).toInt()
            // The mode is stored as a PlayMode ordinal and defaults to 0, which is
            // PLAY_MODE_IN_ORDER. Random can pick the same index again. Repeat-current returns
            // with the index unchanged. All other modes fall through to the sequential step below.
            if (playMode == PlayMode.PLAY_MODE_RANDOM.ordinal) {
                if (radioList.isNotEmpty()) {
                    currentPosition = SecureRandom().nextInt(radioList.size)
                }
                return
            } else if (playMode == PlayMode.PLAY_MODE_REPEAT_CURRENT_SONG.ordinal) {
                return
            }
        }

        if (previous) {
            currentPosition--
        } else {
            currentPosition++
        }
        // 检查是否播放结束
        if (currentPosition >= radioList.size) {
            currentPosition = 0
        }
        if (currentPosition < 0) {
            currentPosition = radioList.size - 1
        }
    }

    /**
     * 刷新分组数据
     *
     * @param groupData 分组数据
     */
    fun updateGroupData(groupData: List<RadioGroupData>) {
        if (!initialized) {
            VaLog.e(logMt, "updateGroupData ignore, please call init first")
            return
        }
        // The contents are replaced in place. currentGroup still points at the old object until
        // changeGroup rebinds it below.
        radioGroupDataWhole.group.clear()
        radioGroupDataWhole.group.addAll(groupData)
        // The old type is read from the stale currentGroup. changeGroup then moves to the new
        // group of the same type and keeps the index. If the new data has no such group, the stale
        // group stays selected.
        val oldGroup = getCurrentGroupType()
        if (oldGroup != GroupType.DEFAULT) {
            changeGroup(oldGroup)
        } else if (radioGroupDataWhole.group.isNotEmpty()) {
            changeGroup(radioGroupDataWhole.group.last().groupType)
        }
    }

    suspend fun getCurrentRadio(): RadioData? {
        // While no position is set (-1), chooseItem rejects it and this returns null.
        return chooseItem(currentPosition)
    }

    /**
     * 选择下一个电台
     */
    suspend fun chooseNext(): RadioData? {
        loadNextRadio()
        return chooseItem(currentPosition)
    }

    /**
     * 选择上一个电台
     */
    suspend fun chooseLast(): RadioData? {
        loadNextRadio(true)
        return chooseItem(currentPosition)
    }

    companion object {
        private const val logMt = "PlayListController"
    }
}

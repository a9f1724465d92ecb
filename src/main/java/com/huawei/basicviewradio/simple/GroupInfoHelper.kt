/*
 * Chooses which radio group to play from the time of day. It first matches the current minute of
 * the day against a rule list from the repository. If that list is empty or no range matches,
 * fixed hour bands decide. The chosen type is then checked against the groups the repository
 * holds, with the first non-empty group as fallback. Two mappers turn a group type into a string
 * resource and a drawable resource.
 */
package com.huawei.basicviewradio.simple

import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.TimeUtil
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GroupInfoHelper : KoinComponent {

    companion object {
        private const val TAG = "GroupInfoHelper"
        private const val PIVOT_5 = 5
        private const val PIVOT_10 = 10
        private const val PIVOT_12 = 12
        private const val PIVOT_14 = 14
        private const val PIVOT_18 = 18
        private const val STIME = 60
        private const val END_RANGE_BOUNDARY = 21
    }

    private val radioRepository: RadioRepository by inject()


    /**
     * Hour bands: 12 and 13 give SLEEP_MUSIC, as do hours before 5 and after 21; 10, 11 and 14 to
     * 17 give RECOMMENDED_MUSIC; 18 to 21 give LISTEN_VOICE; 5 to 9 fall through to MORNING_RADIO.
     * For example, hour 8 gives MORNING_RADIO and hour 15 gives RECOMMENDED_MUSIC.
     */
    private fun createGroupByDefaultTimeRule(): GroupType {
        VaLog.info(TAG, "createGroupByDefaultTimeRule")
        val currentHour = TimeUtil.getCurrentHour()

        VaLog.info(TAG, "createRadioModel current hour: $currentHour")
        if (currentHour < PIVOT_5 || currentHour > END_RANGE_BOUNDARY) {
            return GroupType.SLEEP_MUSIC
        }
        return when (currentHour) {
            in PIVOT_12..13 -> GroupType.SLEEP_MUSIC
            in PIVOT_10..11,
            in PIVOT_14..17 -> GroupType.RECOMMENDED_MUSIC   // 推荐歌曲
            in PIVOT_18..END_RANGE_BOUNDARY -> GroupType.LISTEN_VOICE
            else -> GroupType.MORNING_RADIO // 早安电台
        }
    }


    private suspend fun createGroupByCloudTimeRule(): GroupType {
        VaLog.info(TAG, "createGroupByCloudTimeRule")
        val radioModelWithEpisodes = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
                radioRepository.getTimesRuleInfo()
            }
        // createGroupByTime treats DEFAULT as the signal to fall back to the hour bands.
        if (radioModelWithEpisodes.isNullOrEmpty()) {
            return GroupType.DEFAULT
        }

        // Minutes since midnight; for example, 14:30 gives 14 * 60 + 30 = 870.
        val totalMinute: Int = (TimeUtil.getCurrentHour() * STIME) + TimeUtil.getCurrentMinute()
        VaLog.info(TAG, "totalMinute: $totalMinute")

        for (element in radioModelWithEpisodes) {
            // The start is inclusive and the end exclusive, so 870 falls in a rule from 840 to 900
            // but not in one starting at 870's end of 870; the first matching rule in list order
            // wins.
            if (element.startTime <= totalMinute && totalMinute < element.endTime) {
                return element.groupType
            }
        }
        VaLog.e(TAG, "cloud time rule not found")
        return GroupType.DEFAULT
    }

    /** 根据当前时间选择播放组
     */
    suspend fun createGroupByTime(): GroupType {
        var priorityGroupByTime = createGroupByCloudTimeRule()
        VaLog.info(TAG, "cloudPriorityGroup: $priorityGroupByTime")
        if (priorityGroupByTime == GroupType.DEFAULT) {
            priorityGroupByTime = createGroupByDefaultTimeRule()
        }
        // Empty groups are dropped so that the first() calls below always have an entry to read.
        val allRadioGroups = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            radioRepository.getAllRadioInfo().filter { it.isNotEmpty() }
        }
        VaLog.info(TAG, "createGroupByTime: find allRadioGroups size ${allRadioGroups.size}")
        // The type of a group is read from its first entry.
        for (group in allRadioGroups) {
            if (group.first().groupType == priorityGroupByTime) {
                return priorityGroupByTime
            }
        }
        if (allRadioGroups.isNotEmpty()) {
            return allRadioGroups.first().first().groupType
        }
        return GroupType.DEFAULT
    }

    /**
     * Types with no mapping, such as DEFAULT, give -1 instead of a resource id.
     */
    fun getGroupNameRes(groupType: GroupType): Int = when (groupType) {
            GroupType.MORNING_RADIO -> R.string.group_name_morning_radio

            GroupType.RECOMMENDED_MUSIC -> R.string.group_name_recommended_music

            GroupType.LISTEN_VOICE -> R.string.group_name_listen_voice

            GroupType.SLEEP_MUSIC -> R.string.group_name_sleep_music

            else -> -1
        }

    /**
     * RECOMMENDED_MUSIC and LISTEN_VOICE share one icon, and types with no mapping give -1.
     */
    fun getGroupIconRes(groupType: GroupType): Int = when (groupType) {
            GroupType.MORNING_RADIO -> R.drawable.ic_morning_radio

            GroupType.RECOMMENDED_MUSIC -> R.drawable.ic_music

            GroupType.LISTEN_VOICE -> R.drawable.ic_music

            GroupType.SLEEP_MUSIC -> R.drawable.ic_sleep_music

            else -> -1
        }
}

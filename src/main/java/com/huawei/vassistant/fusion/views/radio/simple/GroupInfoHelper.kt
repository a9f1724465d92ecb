/*
 * Chooses which radio group to show for the current time of day and maps group types to display
 * resources. A cloud-supplied time rule, fetched on the work coroutine context, is tried first; if
 * it gives nothing, a fixed hour table is used. createGroupByTime then checks the chosen type
 * against the non-empty groups held by the repository and falls back to the first available group.
 * The repository is injected through Koin and resolved on first use.
 */
package com.huawei.vassistant.fusion.views.radio.simple

import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.TimeUtil
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GroupInfoHelper : KoinComponent {

    private val radioRepositoryLazy = inject<RadioRepository>()

    private val radioRepository
        get() = radioRepositoryLazy.value

    suspend fun createGroupByCloudTimeRule(): String {
        VaLog.d(TAG, "createGroupByCloudTimeRule")
        val times = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            radioRepository.getTimesRuleInfo()
        }
        if (!times.isNullOrEmpty()) {
            // Minutes since midnight: 14:30 gives 870, so a rule with startTime 840 and endTime
            // 900 matches, since the start is inclusive and the end exclusive. The first matching
            // rule in list order wins.
            val totalMinute = TimeUtil.getHour() * 60 + TimeUtil.getMinute()
            VaLog.d(TAG, "totalMinute: $totalMinute")
            for (time in times) {
                if (time.startTime <= totalMinute && totalMinute < time.endTime) {
                    return time.groupType
                }
            }
            VaLog.i(TAG, "cloud time rule not found")
        }
        // An empty string means no cloud match, whether the rule list was null, empty or had no
        // range covering the current minute.
        return ""
    }

    fun createGroupByDefaultTimeRule(): String {
        VaLog.d(TAG, "createGroupByDefaultTimeRule")
        val hour = TimeUtil.getHour()
        VaLog.d(TAG, "createRadioModel current hour: $hour")
        return when {
            // Default hours: 22–4 and 12–13 give sleepMusicFm, 10–11 and 14–17 musicFm, 18–21
            // voiceFm, and 5–9 fall through to newsFm.
            hour < 5 || hour > 21 -> {
                "sleepMusicFm"
            }

            hour in 12..13 -> {
                "sleepMusicFm"
            }
            hour in 10..11 || hour in 14..17 -> {
                "musicFm"
            }
            hour in 18..21 -> {
                "voiceFm"
            }
            else -> "newsFm"
        }
    }

    suspend fun createGroupByTime(): String {
        val cloudPriorityGroup = createGroupByCloudTimeRule()
        VaLog.d(TAG, "cloudPriorityGroup: $cloudPriorityGroup")
        val targetRadioGroup =
            if (cloudPriorityGroup.isNotEmpty()) {
                cloudPriorityGroup
            } else {
                createGroupByDefaultTimeRule()
            }
        // Empty groups are dropped so that first() below cannot throw; each group's type is read
        // from its first entry.
        val allRadioGroups = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            val groups = radioRepository.getAllRadioInfo()
            groups.filter { group ->
                group.isNotEmpty()
            }
        }
        VaLog.d(TAG, "createGroupByTime: find allRadioGroups size ${allRadioGroups.size}")
        for (group in allRadioGroups) {
            if (group.first().groupType == targetRadioGroup) {
                return targetRadioGroup
            }
        }
        // If no group has the target type, the first non-empty group is used. For example, a
        // target of voiceFm with only newsFm and musicFm stored gives newsFm; with no groups at
        // all, the result is empty.
        if (allRadioGroups.isNotEmpty()) {
            return allRadioGroups.first().first().groupType
        }
        return ""
    }

    fun getGroupIcon(groupType: String): Int {
        // voiceFm and musicFm share one icon. Unknown types, including the empty string from
        // createGroupByTime, give -1 instead of a resource id.
        return when (groupType) {
            "newsFm" -> R.drawable.ic_morning_radio
            "voiceFm" -> R.drawable.ic_music
            "sleepMusicFm" -> R.drawable.ic_sleep_music
            "musicFm" -> R.drawable.ic_music
            else -> -1
        }
    }

    fun getGroupName(groupType: String): Int {
        // Covers the same four types as getGroupIcon, with -1 for anything else.
        return when (groupType) {
            "newsFm" -> R.string.group_name_morning_radio
            "voiceFm" -> R.string.group_name_listen_voice
            "sleepMusicFm" -> R.string.group_name_sleep_music
            "musicFm" -> R.string.group_name_recommended_music
            else -> -1
        }
    }

    companion object {
        private const val TAG = "GroupInfoHelper"
    }
}

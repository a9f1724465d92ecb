/*
 * Keeps the play list controller in step with the radio repository for a single group type.
 * updateGroupRadioDataToPlayListController observes the LiveData stream for that group. Each
 * non-empty emission launches a work-scope coroutine that rebuilds every non-empty group and
 * passes the result to the PlayListController. The callback from setDataUpdateCallback runs only
 * when the controller's current group is the one that changed, and either that group was not
 * active before the refresh or it is the morning radio.
 */
package com.huawei.basicviewradio.data.model

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.huawei.basicviewradio.data.RadioGroupData
import com.huawei.basicviewradio.player.PlayListController
import com.huawei.operationapi.data.radio.GroupType
import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The NightMusicModel class.
 *
 * @property groupType group type.
 */
class NightMusicModel(override val groupType: GroupType) : RadioModel, KoinComponent {
    private val radioRepository: RadioRepository by inject()
    private val playListController: PlayListController by inject()
    /**
     * Stays null until setDataUpdateCallback is called, and notifyChanged skips the call while it
     * is null.
     */
    private var dataUpdateCallback: (() -> Unit)? = null

    override fun updateGroupRadioDataToPlayListController(context: Context) {
        // For any other group type no observer is registered, so this model never notifies.
        when (groupType) {
            GroupType.MORNING_RADIO -> observeMorningRadio(context)
            GroupType.SLEEP_MUSIC -> observeSleepMusic(context)
            GroupType.RECOMMENDED_MUSIC -> observeRecommendedMusic(context)
            GroupType.LISTEN_VOICE -> observeListenVoice(context)
            else -> {
                VaLog.info(TAG, "invalid group type, ignore")
            }
        }
    }

    private fun observeMorningRadio(context: Context) {
        // The cast throws ClassCastException unless the context is a LifecycleOwner, and the
        // observer lives as long as that lifecycle.
        radioRepository.morningRadioInfo.observe(context as LifecycleOwner) { it ->
            val morningRadio = it.map { it.convertToRadioData() }
            VaLog.info(TAG, "getMorningRadio size: ${it.size}")
            // An empty emission causes no refresh; only whether the list is empty decides.
            if (morningRadio.isNotEmpty()) {
                notifyChanged(GroupType.MORNING_RADIO)
            }
        }
    }

    private fun observeSleepMusic(context: Context) {
        radioRepository.sleepMusicInfo.observe(context as LifecycleOwner) { it ->
            val sleepMusic = it.map { it.convertToRadioData() }
            VaLog.info(TAG, "getSleepMusic size: ${sleepMusic.size}")
            if (sleepMusic.isNotEmpty()) {
                notifyChanged(GroupType.SLEEP_MUSIC)
            }
        }
    }

    private fun observeRecommendedMusic(context: Context) {
        radioRepository.recommendedMusicInfo.observe(context as LifecycleOwner) { it ->
            val recommendedMusic = it.map { it.convertToRadioData() }
            VaLog.info(TAG, "getRecommendedMusic size: ${recommendedMusic.size}")
            if (recommendedMusic.isNotEmpty()) {
                notifyChanged(GroupType.RECOMMENDED_MUSIC)
            }
        }
    }

    private fun observeListenVoice(context: Context) {
        radioRepository.listenVoiceInfo.observe(context as LifecycleOwner) { it ->
            val listenVoice = it.map { it.convertToRadioData() }
            VaLog.info(TAG, "getListenVoice size: ${listenVoice.size}")
            if (listenVoice.isNotEmpty()) {
                notifyChanged(GroupType.LISTEN_VOICE)
            }
        }
    }

    /**
     * Reads allRadioInfo on the work context and drops empty lists, so index 0 always exists when
     * each group takes its type from its first item. Lists of sizes 2, 0 and 5 give two groups,
     * all marked active.
     */
    private suspend fun getAllRadioData(): List<RadioGroupData> {
        return withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            radioRepository.allRadioInfo.filter { it.isNotEmpty() }
        }.map {
            RadioGroupData(
                it,
                it[0].groupType,
                true
            )
        }.toMutableList()
    }

    private fun notifyChanged(groupType: GroupType): Job {
        return Coroutines.getWorkCoroutineScope().launch {
            // This flag is read before updateGroupData, so the check below sees the state from
            // before this refresh.
            val currentDataIsActive = playListController.isCurrentGroupActive()
            val groups = getAllRadioData()
            VaLog.info(TAG, "getAllRadioData: groups ${groups.size}")
            playListController.updateGroupData(groups)
            val currentGroupType = playListController.getCurrentGroupType()
            VaLog.info(
                TAG, "currentGroupType: $currentGroupType ," +
                    "groupType: $groupType ," +
                    "isCurrentDataActive: ${currentDataIsActive != false}"
            )
            if (currentGroupType == groupType) {
                // With current group SLEEP_MUSIC and the flag already true, nothing is invoked.
                // With current group MORNING_RADIO, the callback runs whatever the flag.
                if (!currentDataIsActive || groupType == GroupType.MORNING_RADIO) {
                    VaLog.info(TAG, "call $groupType update")
                    dataUpdateCallback?.invoke()
                }
            }
        }
    }

    /**
     * Replaces any earlier callback, so only the most recent one is invoked.
     */
    override fun setDataUpdateCallback(callback: () -> Unit) {
        dataUpdateCallback = callback
    }

    companion object {
        private const val TAG = "NightMusicModel"
    }
}

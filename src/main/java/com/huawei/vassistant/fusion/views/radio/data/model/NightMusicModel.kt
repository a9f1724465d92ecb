/*
 * Watches one repository feed, picked by groupType. When that feed emits a non-empty list, it
 * reloads every radio group off the UI thread and hands the groups to the play list controller. It
 * then fires the stored callback, but only if the controller's current group type equals the
 * feed's group type. A callback set after an emission misses that emission. Clearing the callback
 * silences notifications, but the observers stay registered for as long as the lifecycle owner
 * lives.
 */
package com.huawei.vassistant.fusion.views.radio.data.model

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.huawei.operationapi.data.radio.RadioRepository
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.views.radio.data.RadioGroupData
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 助眠音乐相关的播放数据类
 * groupType= "newsFm","voiceFm","musicFm" “sleepMusicFm”
 */
class NightMusicModel(override val groupType: String) : RadioModel, KoinComponent {
    /**
     * Both dependencies are resolved lazily from Koin on first use, so they must be registered
     * before any method here runs.
     */
    private val radioRepository: RadioRepository by inject()
    private val playListController: PlayListController by inject()

    /**
     * Only one callback is held at a time. It runs on the UI scope from notifyChanged.
     */
    private var dataUpdateCallback: (() -> Unit)? = null

    companion object {
        private const val NIGHT_MUSIC_MODEL_TAG = "NightMusicModel"
    }

    /**
     * The fetch runs in the work scope's context. Empty groups are dropped because each group's
     * type is read from its first item. For example, three lists with one empty yield two
     * RadioGroupData.
     */
    suspend fun getAllRadioData(): List<RadioGroupData> {
        val allRadioGroups = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            radioRepository.getAllRadioInfo().filter { it.isNotEmpty() }
        }
        return allRadioGroups.map { datas ->
            RadioGroupData(datas, datas[0].groupType, true)
        }.toList()
    }

    fun observeListenVoiceInfo(context: Context?) {
        // A null context, or one that is not a LifecycleOwner, makes this cast throw.
        radioRepository.getListenVoiceInfo().observe(context as LifecycleOwner) {
            // The converted list is used here only for its size check and the log.
            val newFmData = it.map { data -> data.convertToRadioData() }
            VaLog.debug(NIGHT_MUSIC_MODEL_TAG, "getListenVoice size: ${newFmData.size}")
            if (newFmData.isNotEmpty()) {
                notifyChanged("voiceFm")
            }
        }
    }

    fun observeMorningRadio(context: Context?) {
        radioRepository.getMorningRadioInfo().observe(context as LifecycleOwner) {
            val newFmData = it.map { data -> data.convertToRadioData() }
            VaLog.debug(NIGHT_MUSIC_MODEL_TAG, "getMorningRadio size: ${it.size}")
            if (newFmData.isNotEmpty()) {
                notifyChanged("newsFm")
            }
        }
    }

    fun observeRecommendedMusic(context: Context?) {
        radioRepository.getRecommendedMusicInfo().observe(context as LifecycleOwner) {
            val newFmData = it.map { data -> data.convertToRadioData() }
            VaLog.debug(NIGHT_MUSIC_MODEL_TAG, "getRecommendedMusic size: ${newFmData.size}")
            if (newFmData.isNotEmpty()) {
                notifyChanged("musicFm")
            }
        }
    }

    fun observeSleepMusic(context: Context?) {
        radioRepository.getSleepMusicInfo().observe(context as LifecycleOwner) {
            val newFmData = it.map { data -> data.convertToRadioData() }
            VaLog.debug(NIGHT_MUSIC_MODEL_TAG, "getSleepMusic size: ${newFmData.size}")
            if (newFmData.isNotEmpty()) {
                notifyChanged("sleepMusicFm")
            }
        }
    }

    /**
     * Returns the launched Job so a caller can wait for or cancel the refresh.
     */
    fun notifyChanged(newGroupType: String): Job {
        return Coroutines.getUiCoroutineScope().launch {
            val isCurrentDataActive = playListController.isCurrentGroupActive()
            val groups = getAllRadioData()
            VaLog.debug(NIGHT_MUSIC_MODEL_TAG, "getAllRadioData: groups ${groups.size}")
            // The controller gets the fresh groups before the current type is read, so the
            // callback sees updated data.
            playListController.updateGroupData(groups)
            val currentGroupType = playListController.getCurrentGroupType()
            VaLog.debug(
                NIGHT_MUSIC_MODEL_TAG,
                "currentGroupType: $currentGroupType ," +
                        "groupType: $newGroupType" +
                        " ,isCurrentDataActive: $isCurrentDataActive"
            )
            // For example, a current type of "sleepMusicFm" with newGroupType "voiceFm" skips the
            // callback.
            if (currentGroupType == newGroupType) {
                VaLog.d(NIGHT_MUSIC_MODEL_TAG, "call $newGroupType update")
                dataUpdateCallback?.invoke()
            }
        }
    }

    fun clearDataUpdateCallback() {
        dataUpdateCallback = null
    }

    /**
     * Replaces any earlier callback.
     */
    override fun setDataUpdateCallback(callback: () -> Unit) {
        this.dataUpdateCallback = callback
    }

    /**
     * Each call adds a new observer. Calling this twice with the same owner makes every emission
     * notify twice.
     */
    override fun updateGroupRadioDataToPlayListController(context: Context) {
        when (groupType) {
            "newsFm" -> {
                observeMorningRadio(context)
            }
            "voiceFm" -> {
                observeListenVoiceInfo(context)
            }
            "sleepMusicFm" -> {
                observeSleepMusic(context)
            }
            "musicFm" -> {
                observeRecommendedMusic(context)
            }
            else -> {
                // An unknown type registers no observer, so the callback never fires.
                VaLog.d(NIGHT_MUSIC_MODEL_TAG, "invalid group type, ignore")
            }
        }
    }
}

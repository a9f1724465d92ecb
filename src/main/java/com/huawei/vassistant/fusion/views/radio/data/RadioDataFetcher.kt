/*
 * Builds one shared RadioModelData from four NightMusicModel instances, each keyed by its own
 * string, and exposes it as dataModel; the models, list and data are created lazily on first
 * access.
 */
package com.huawei.vassistant.fusion.views.radio.data

import com.huawei.vassistant.fusion.views.radio.data.model.NightMusicModel

object RadioDataFetcher {
    private val morningRadioModel: NightMusicModel by lazy { NightMusicModel("newsFm") }
    private val recommendedMusicModel: NightMusicModel by lazy { NightMusicModel("musicFm") }
    private val sleepMusicModel: NightMusicModel by lazy { NightMusicModel("sleepMusicFm") }
    private val listenVoiceModel: NightMusicModel by lazy { NightMusicModel("voiceFm") }
    /**
     * The order here fixes the order of groups in dataModel.
     */
    private val modelList: List<NightMusicModel> by lazy {
        listOf(
            morningRadioModel,
            recommendedMusicModel,
            sleepMusicModel,
            listenVoiceModel
        )
    }
    private val data: RadioModelData by lazy { RadioModelData(modelList) }

    val dataModel: RadioModelData
        get() = data
}

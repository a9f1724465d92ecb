package com.huawei.vassistant.fusion.repository.data.gameapp

import com.huawei.vassistant.fusion.repository.data.common.FaContent

/**
 * Game APP List
 *
 */
class GameAppCloudList : ArrayList<FaContent<GameAppTemplateContent>>()

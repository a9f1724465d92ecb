package com.huawei.vassistant.fusion.repository.data.common

/**
 * EmotionalTitleContentList
 */
class EmotionalTitleContentList : ArrayList<EmotionalTitleContent>()

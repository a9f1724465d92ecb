package com.huawei.vassistant.fusion.repository.data.book

/**
 *  resultIntents详情
 *
 */
data class ResultIntentsContent(val intentSN: String?, val abilities: List<Ability>?)

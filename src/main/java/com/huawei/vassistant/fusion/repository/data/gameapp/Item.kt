/*
 * Describes one game app entry with nullable fields, sorted into two kinds: a download game,
 * identified through downloadParam, or a quick game, reached through deep links. Validity and a
 * per-tab id are derived from these fields.
 */
package com.huawei.vassistant.fusion.repository.data.gameapp

import java.util.Objects

data class Item(
    val packageName: String?,
    val appName: String?,
    val description: String?,
    val developerName: String?,
    val versionName: String?,
    val icon: String?,
    val secCategory: String?,
    val thirdCategory: String?,
    val size: Long?,
    val downloads: String?,
    val downloadDesc: String?,
    val downloadParam: DownloadParam?,
    val clickDeepLink: String?,
    val guideDeepLink: String?,
    val guidePackageName: String?
) {
    /**
     * Yields "" when downloadParam or detailId is null, so callers can test emptiness without null
     * checks.
     */
    fun getDetailId() = downloadParam?.detailId?:""

    fun getPartnerId() = downloadParam?.partnerId?:""

    fun getQuickClickDeepLink(): String = clickDeepLink ?: ""

    fun getQuickGuideDeepLink(): String = guideDeepLink ?: ""

    fun getQuickGuidePkg(): String = guidePackageName ?: ""

    private fun isDownloadGame() = getDetailId().isNotEmpty() && getPartnerId().isNotEmpty()

    private fun isQuickGame() = getQuickClickDeepLink().isNotEmpty() && getQuickGuideDeepLink().isNotEmpty() &&
            getQuickGuidePkg().isNotEmpty()

    /**
     * Requires package name, app name and icon to be non-empty, plus at least one complete game
     * kind.
     */
    fun isValid() = packageName.isNullOrEmpty().not() && appName.isNullOrEmpty().not() && icon.isNullOrEmpty().not()
            && (isDownloadGame() || isQuickGame())

    /**
     * Folds tabTitle into the hash, so the same app on two tabs usually gets different ids.
     */
    fun getId(tabTitle: String) = Objects.hash(packageName, getDetailId(), getPartnerId(), tabTitle).toString()
}

/*
 * Holds one app's details as nullable values. Every value is a string except downloadParam, so
 * versions, sizes and download counts stay as text.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp

/**
 * As a data class, equals, hashCode and copy use all twenty properties.
 */
data class AppInfo(
    val appId: String?,
    val packageName: String?,
    val appName: String?,
    val description: String?,
    val developerName: String?,
    val packageType: String?,
    val versionCode: String?,
    val versionName: String?,
    val icon: String?,
    val secCategory: String?,
    val thirdCategory: String?,
    val size: String?,
    val sizeDesc: String?,
    val downloads: String?,
    val downloadDesc: String?,
    val releaseDate: String?,
    val memo: String?,
    val downloadParam: DownloadParam?,
    val clickWapUrl: String?,
    val clickDeepLink: String?
)

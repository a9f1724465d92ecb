/*
 * Holds a music player state code that callers set, and exposes it as idle, stopped, paused,
 * loading or playing flags. It also answers questions about the installed music app. The package
 * name is resolved again on each access and feeds both the install check and the version check, so
 * those two always look at the same package. The agreement flag lives in a private
 * shared-preferences file, read and written through the application context.
 */
package com.huawei.vassistant.fusion.views.radio.util

import android.content.Context
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.ToastUtil
import com.huawei.vassistant.fusion.R

/**
 * 华为音乐状态
 */
object HwMusicState {
    private const val MUSIC_AGREEMENT_PREF = "pref_radio_music_agreement"
    private const val IS_AGREED = "isAgreed"
    private const val MUSIC_APP_SUPPORT_AUDIO_MINI_PLAYER_MIN_VERSION = 121126001L
    /**
     * Codes map 0 idle, 1 stopped, 2 paused, 3 loading and 4 playing; any other value leaves every
     * state flag false.
     */
    private var musicState = 0

    fun setMusicState(index: Int) {
        musicState = index
    }

    val isStateIdle: Boolean get() = musicState == 0

    val isStatePlaying: Boolean get() = musicState == 4

    val isStateLoading: Boolean get() = musicState == 3

    val isStatePaused: Boolean get() = musicState == 2

    val isStateStopped: Boolean get() = musicState == 1

    /**
     * 获取当前华为音乐使用的包名，Music或者mediacenter
     *
     * @return [String]
     */
    val musicPackageName: String
        get() = if (PackageUtil.isPackageAvailable("com.huawei.music", false)) {
            "com.huawei.music"
        } else {
            "com.android.mediacenter"
        }

    /**
     * 华为音乐是否安装
     *
     * @return 是否安装华为音乐
     */
    val isMusicAppAvailable: Boolean
        get() {
            val hwMusicPackage = musicPackageName
            return PackageUtil.isAppInstalled(AppConfig.getAppContext(), hwMusicPackage)
        }

    /**
     * 判断当前华为音乐版本是否达到最低支持版本
     *
     * @return [Boolean]
     */
    val isMusicVersionSupported: Boolean get() = PackageUtil.getVersionCode(
        AppConfig.getAppContext(), musicPackageName) >= MUSIC_APP_SUPPORT_AUDIO_MINI_PLAYER_MIN_VERSION

    /**
     * Reads true when the flag has never been written, so the agreement counts as accepted until
     * setAgreementAccepted stores false.
     */
    val agreementAccepted: Boolean get() = AppConfig.getAppContext()
        .getSharedPreferences(MUSIC_AGREEMENT_PREF, Context.MODE_PRIVATE).getBoolean(IS_AGREED, true)

    fun setAgreementAccepted(isAgreed: Boolean) {
        AppConfig.getAppContext()
            .getSharedPreferences(MUSIC_AGREEMENT_PREF, Context.MODE_PRIVATE).edit()
            .putBoolean(IS_AGREED, isAgreed).apply()
    }

    fun showAgreementToast() {
        val context = AppConfig.getAppContext()
        val str = context.getString(R.string.toast_agree_agreement_for_music_first)
        ToastUtil.showToast(context, str)
    }
}

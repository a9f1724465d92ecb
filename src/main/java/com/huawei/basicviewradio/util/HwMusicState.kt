/*
 * Reads and writes a single boolean flag for whether the user has agreed to the music agreement,
 * kept in a private SharedPreferences file, and shows a toast asking the user to agree first.
 */
package com.huawei.basicviewradio.util

import android.content.Context
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.ToastUtils

/**
 * 播放状态对象
 */
object HwMusicState {
    /**
     * 判断音乐可信协议是否已同意用户协议
     *
     * @param context 应用上下文
     * @return 是否同意协议
     */
    fun isAgreed(context: Context): Boolean {
        val pref = context.getSharedPreferences(SP_MUSIC_AGREEMENT, Context.MODE_PRIVATE)
        // Defaults to true when the key has never been written, so the agreement counts as
        // accepted until setAgreed(context, false) is called.
        return pref.getBoolean(KEY_MUSIC_IS_AGREED, true)
    }

    /**
     * 提示同意协议
     *
     * @param context 应用上下文
     */
    fun showAgreementToast(context: Context) {
        val content = context.getString(R.string.toast_agree_agreement_for_music_first)
        ToastUtils.showToast(context, content)
    }

    /**
     * 同意或不同意协议
     *
     * @param isAgreed 是否同意协议
     */
    fun setAgreed(context: Context, isAgreed: Boolean) {
        val pref = context.getSharedPreferences(SP_MUSIC_AGREEMENT, Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isAgreed call already sees the new value.
        pref.edit().putBoolean(KEY_MUSIC_IS_AGREED, isAgreed).apply()
    }

    private const val SP_MUSIC_AGREEMENT: String = "pref_radio_music_agreement"
    private const val KEY_MUSIC_IS_AGREED: String = "isAgreed"
}

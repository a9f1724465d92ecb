/*
 * Handles a tap on a banner item's favorite icon. When the network is available, it reads the HMS
 * account on the UI coroutine scope. Logged-out users are sent to the login page; logged-in users
 * have the item added or removed through VoiceFavoriteProxy, with a toast on success and a report
 * of the action. updateAction syncs an item silently, and only for a logged-in account.
 */
package com.huawei.vassistant.fusion.views.round.data

import android.content.Context
import android.widget.Toast
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.repository.VoiceFavoriteProxy
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.views.round.report.HomeActionReporter
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 功能: 处理点击收藏图标及未登录拉起登录页等动作
 */
class FavoriteListener(val context: Context) : RoundFavoriteListener, KoinComponent {
  
  /**
   * Resolved from Koin only on first use, so the reporter is looked up only when a logged-in
   * collect or uncollect action is reported.
   */
  private val reporterLazy: Lazy<HomeActionReporter> = lazy { get<HomeActionReporter>() }
  
  private val voiceSkillReporter: HomeActionReporter
    get() = reporterLazy.value
  
  override fun onFavoriteAction(itemBean: BannerInfo, itemPosition: Int, isFavorite: Boolean) {
    // Checked before launching, so with no network the user sees a toast and neither the account
    // nor the proxy is touched.
    if (!NetWorkUtils.isNetworkAvailable()) {
      VaLog.i(TAG, "onFavoriteAction:Network not Connected")
      Toast.makeText(context,
          context.getString(R.string.voice_operation_no_network_error), Toast.LENGTH_SHORT).show()
      return
    }
    VaLog.d(TAG, "onFavoriteAction")
    //登录后执行收藏动作
    Coroutines.getUiCoroutineScope().launch {
      val hmsService = AppUtil.getHmsService()
      val account = hmsService?.account
      when {
        //未登录
        account?.isLogin != true ->
          AppUtil.getHmsService()?.let { context.startActivitySafelyWithTask(it.startLoginIntent) }
        isFavorite -> {
          //收藏
          doCollectSkill(itemBean, account.uid)
          //上报 action: 点击收藏
          voiceSkillReporter.reportCardCollect(itemBean, itemPosition)
        }
        else -> {
          //取消收藏
          doUnCollectSkill(itemBean, account.uid)
          // action: 点击取消收藏
          voiceSkillReporter.reportCardUnCollect(itemBean, itemPosition)
        }
      }
    }
  }
  override fun updateAction(favoriteBean: BannerInfo) {
    VaLog.d(TAG, "updateAction")
    Coroutines.getUiCoroutineScope().launch {
      val hmsService = AppUtil.getHmsService()
      val account = hmsService?.account
      // If no user is logged in, the update is dropped without prompting for login.
      if (account?.isLogin == true) {
        VoiceFavoriteProxy.updateFavorite(favoriteBean, account.uid)
      }
    }
  }
  
  /**
   * 功能: 执行实际的收藏动作
   */
  private suspend fun doCollectSkill(favoriteBean: BannerInfo, userId: String) {
    VaLog.d(TAG, "doCollectSkill")
    val result = VoiceFavoriteProxy.addFavorite(favoriteBean, userId)
    // A false result shows nothing, so failures are silent to the user.
    if (result) {
      Toast.makeText(context, context.getString(R.string.collect_success_text),
          Toast.LENGTH_SHORT).show()
    }
  }
  
  /**
   * 功能: 执行实际的取消收藏动作
   */
  private suspend fun doUnCollectSkill(favoriteBean: BannerInfo, userId: String) {
    VaLog.d(TAG, "doUnCollectSkill")
    val result = VoiceFavoriteProxy.removeFavorite(favoriteBean, userId)
    if (result) {
      Toast.makeText(context, context.getString(R.string.un_collect_success_text),
          Toast.LENGTH_SHORT).show()
    }
  }
  
  companion object {
    private const val TAG = "FavoriteListener"
  }
}

/*
 * Fetches recommended service cards from a content provider at a fixed URI and reports user
 * actions on those cards back to it, all through ContentResolver.call. getHiSuggestionFaList calls
 * "requestRecServices" and hands the reply Bundle to getRequestedList. getRequestedList parses the
 * reply's "extra" JSON with Gson, filters the entries and converts each one to a
 * RequestedFormData. Click, dislike and exposure reports all go through "notifyUserActions" with
 * different "opType" values. A dislike reply is parsed the same way as a fetch reply, which yields
 * a replacement card list. Every provider call is skipped when SecurityComponentUtils.isValidUri
 * rejects the URI, and any exception is logged and turned into an empty or null result.
 */
package com.huawei.basicviewhisuggestion.data.client

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.huawei.basicviewhisuggestion.data.bean.ChildAbilityInputInfo
import com.huawei.basicviewhisuggestion.data.bean.HiSuggestionBean
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.BaseFormData
import com.huawei.vassistant.fusion.basic.form.ExtraFormData
import com.huawei.vassistant.fusion.basic.form.RequestedFormData
import com.huawei.vassistant.fusion.basic.form.RespondFormData
import com.huawei.vassistant.fusion.basic.form.dimension.Dimension1by2
import com.huawei.vassistant.fusion.basic.form.dimension.Dimension2by2
import com.huawei.vassistant.fusion.basic.form.dimension.Dimension2by4
import com.huawei.vassistant.fusion.basic.form.dimension.FormDimension
import com.huawei.vassistant.fusion.repository.reportapi.common.cache.CommonReportCache
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

@Keep
class HiSuggestionClient(
  private val context: Context
) : KoinComponent {

  companion object {

    private const val TAG = "HiSuggestionClient"

    /**
     * Every provider call in this class targets this URI and checks it with isValidUri first.
     */
    private val BASE_CONTENT_URI: Uri =
      Uri.parse("content://com.huawei.ohos.suggestion.xiaoyirecommender.XiaoyiRecommenderDataAbility")
  }

  /**
   * Result of a dislike: the cards parsed from the provider's reply, and the reply's
   * "dislikeServiceName" string, which is null when there is no reply.
   */
  data class DislikeInfo(val requestedList: List<RequestedFormData>, val dislikeServiceName: String?)

  /**
   * 获取对应的表象类型
   *
   * @param dimensionType 卡片尺寸
   */
  private fun getSupportedDimension(dimensionType: Int): FormDimension? = when (dimensionType) {
    /**
     * Only codes 1, 2 and 3 map to a dimension. Any other code returns null, including the -1 used
     * when an entry has no dimension, and that entry is then filtered out.
     */
    1 -> Dimension1by2
    2 -> Dimension2by2
    3 -> Dimension2by4
    else -> null
  }

  /**
   * 获取最终的请求列表
   *
   * @param bundle bundle
   */
  private fun getRequestedList(bundle: Bundle?): List<RequestedFormData> {
    // A null bundle or a missing key falls back to "{}", so Gson gets an empty object instead of
    // null. The isEmpty check below only catches a stored empty string.
    val extra = bundle?.getString("extra") ?: "{}"
    VaLog.debug(TAG, "extra: $extra")
    if (TextUtils.isEmpty(extra)) {
      return listOf()
    }
    return Gson().fromJson(extra, HiSuggestionBean::class.java).let { hiSuggestionBean ->
      VaLog.d(TAG, "hiSuggestionBean:$hiSuggestionBean")
      // A null child list gives an empty result through the ?: listOf() at the end.
      val childAbilityInputInfoList = hiSuggestionBean.childAbilityInputInfoList
      childAbilityInputInfoList?.toMutableList()?.filter { childAbilityInputInfo ->
        VaLog.d(TAG, "childAbilityInputInfo : $childAbilityInputInfo")
        // All four names must be non-null and non-empty. getConvertedRequestedFormData
        // force-unwraps them, so this filter is what keeps those !! calls from throwing.
        val haveBundleName = childAbilityInputInfo.bundleName?.isNotEmpty() ?: false
        val haveModuleName = childAbilityInputInfo.moduleName?.isNotEmpty() ?: false
        val haveAbilityName = childAbilityInputInfo.abilityName?.isNotEmpty() ?: false
        val haveFormName = childAbilityInputInfo.formName?.isNotEmpty() ?: false
        // 过滤掉音乐类服务
        val noNeedServices =
          childAbilityInputInfo.bundleName == "com.android.mediacenter" ||
              childAbilityInputInfo.bundleName == "com.huawei.music"
        // Example: dimension 2 gives Dimension2by2 and the entry is kept. Dimension 5, or a null
        // dimension (mapped to -1), gives null and the entry is dropped.
        val dimension = getSupportedDimension(childAbilityInputInfo.dimension ?: -1)
        //把卡片名称、包名等信息进行回填，用于埋点上报
        CommonReportCache.putBundleParams(
          childAbilityInputInfo.bundleName ?: "",
          childAbilityInputInfo.moduleName ?: "",
          childAbilityInputInfo.abilityName ?: "",
          childAbilityInputInfo.formName ?: "",
          childAbilityInputInfo.dimension
        )
        // The report cache above is filled for every entry, including entries rejected here. An
        // entry is kept only if it has all four names, a dimension code from 1 to 3, and neither
        // music bundle name.
        haveBundleName && haveModuleName && haveAbilityName && haveFormName && dimension != null &&
            !noNeedServices
      }?.map { childAbilityInputInfo ->
        getConvertedRequestedFormData(hiSuggestionBean, childAbilityInputInfo)
      } ?: listOf()
    }
  }

  /**
   * 通知用户操作
   *
   * @param operationType 操作类型
   * @param item item
   *
   * @return 返回Bundle
   */
  private fun notifyUserAction(
    operationType: String,
    item: RespondFormData
  ): Bundle? {
    // The provider reads the action from "opType". The card is identified by formId and the
    // recommendation ids.
    val bundle = Bundle()
    bundle.putString("opType", operationType)
    bundle.putString("businessId", "AIAssistant")
    // serviceId and recId are added only when non-null, while subRecId is always added.
    item.requestedFormData.extraFormData.serviceId?.let {
      bundle.putString("serviceId",
        it)
    }
    item.requestedFormData.extraFormData.recId?.let { bundle.putString("recId", it) }
    bundle.putInt("subRecId", item.requestedFormData.extraFormData.subRecId)
    bundle.putLong("formId", item.form.formId)
    VaLog.d(TAG, "notifyUserAction $bundle")
    // Returns the provider's reply Bundle. It returns null when the URI check fails, when the
    // provider itself returns null, or when the call throws.
    return try {
      if (!SecurityComponentUtils.isValidUri(BASE_CONTENT_URI)) {
        null
      } else {
        context.contentResolver.call(
          BASE_CONTENT_URI,
          "notifyUserActions",
          null,
          bundle
        )
      }
    } catch (exception: Exception) {
      VaLog.error(TAG, "Get XiaoyiRecommenderDataAbility disLike: Exception ${exception.message}")
      null
    }
  }

  /**
   * 相应点击事件
   *
   * @param respondFormData respondFormData
   */
  fun callClick(respondFormData: RespondFormData) {
    // The reply is discarded; a click only notifies the provider.
    notifyUserAction("CLICK", respondFormData)
  }

  /**
   * 响应dis like
   *
   * @param respondFormData respondFormData
   * @return DislikeInfo
   */
  fun callDislike(respondFormData: RespondFormData): DislikeInfo =
    notifyUserAction("DISLIKE", respondFormData).let { bundle ->
      DislikeInfo(
        getRequestedList(bundle),
        bundle?.getString("dislikeServiceName")
      )
    }.apply {
      VaLog.d(TAG, "callDislike disLikeInfo: $this")
    }

  /**
   * 获取hiSuggestion的相关卡片
   *
   * @return List<RequestedFormData>
   */
  suspend fun getHiSuggestionFaList() = withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
    VaLog.d(TAG, "getHiSuggestionFaList")
    Bundle().run {
      putString("businessId", "AIAssistant")
      try {
        if (!SecurityComponentUtils.isValidUri(BASE_CONTENT_URI)) {
          listOf<RequestedFormData>()
        } else {
          // this is the request Bundle, which holds only businessId. Its reply is filtered and
          // converted by getRequestedList.
          getRequestedList(context.contentResolver.call(BASE_CONTENT_URI,
            "requestRecServices",
            null,
            this))
        }
      } catch (exception: Exception) {
        // Any failure becomes an empty list, so callers cannot tell an error apart from having no
        // recommendations.
        VaLog.error(TAG, "Get XiaoyiRecommenderDataAbility: Exception ${exception.message}")
        listOf<RequestedFormData>()
      }
    }
  }

  /**
   * 是否为用户确认卡片
   *
   * @param respondFormData respondFormData
   * @return Boolean
   */
  fun isUserAgreementCard(respondFormData: RespondFormData) =
    "com.huawei.ohos.suggestion" == respondFormData.requestedFormData.extraFormData.serviceId

  /**
   * Precondition: the entry has passed the filter in getRequestedList, which guarantees non-empty
   * names and a dimension of 1 to 3 for the !! unwraps. A missing subRecId becomes 0.
   */
  private fun getConvertedRequestedFormData(
    hiSuggestionBean: HiSuggestionBean,
    childAbilityInputInfo: ChildAbilityInputInfo
  ) = RequestedFormData(
    BaseFormData(
      childAbilityInputInfo.bundleName!!,
      childAbilityInputInfo.moduleName!!,
      childAbilityInputInfo.abilityName!!,
      childAbilityInputInfo.formName!!,
      ""),
    ExtraFormData(
      deepLinkPackageName = childAbilityInputInfo.deepLinkPackageName,
      directServiceDeepLinkJson = childAbilityInputInfo.directServiceDeepLink,
      directServiceShortcutId = childAbilityInputInfo.directServiceShortcutId,
      formIntentInfo = childAbilityInputInfo.formIntentInfo,
      originalBundleName = childAbilityInputInfo.originalBundleName,
      relatedBundleName = childAbilityInputInfo.relatedBundleName,
      serviceId = childAbilityInputInfo.serviceId,
      recId = hiSuggestionBean.recId,
      subRecId = hiSuggestionBean.subRecId ?: 0
    ),
    getSupportedDimension(childAbilityInputInfo.dimension!!)!!
  )

  /**
   * 统计卡片上报
   * @param reportJsonString 数据信息
   */
  fun notifyReport(reportJsonString: String) {
    // Exposure reports use the same "notifyUserActions" method with opType "EXPOSE", and the
    // caller's JSON goes under "eventLogInfo".
    val bundle = Bundle()
    bundle.putString("opType", "EXPOSE")
    bundle.putString("businessId", "AIAssistant")
    bundle.putString("eventLogInfo", reportJsonString)
    VaLog.debug(TAG, "notifyUserAction $bundle")
    try {
      // An invalid URI skips the report silently, and the provider's reply is never read.
      if (!SecurityComponentUtils.isValidUri(BASE_CONTENT_URI)) {
        return
      }
      context.contentResolver.call(
        BASE_CONTENT_URI,
        "notifyUserActions",
        null,
        bundle
      )
    } catch (exception: Exception) {
      VaLog.error(TAG, "notifyReport: Exception ${exception.message}")
    }
  }
}

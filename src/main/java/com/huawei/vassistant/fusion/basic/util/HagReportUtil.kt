/*
 * Builds and sends banner receipt reports and evaluation reports over the app's message bus.
 * reportBannerReceipt is the main path. It builds one BannerReceipt from BannerHagData and wraps
 * it, together with an EndPoint describing this device, into a ReceiptPayload. That payload is
 * converted to JSON, nested in an operationInfo envelope and passed as a string to sendReportAds.
 * Both send methods put their fields into an Intent and post it to the BASE unit under an event
 * looked up by name.
 */
package com.huawei.vassistant.fusion.basic.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.huawei.vassistant.base.messagebus.VaMessage
import com.huawei.vassistant.base.messagebus.VaMessageBus
import com.huawei.vassistant.base.messagebus.api.VaUnitName
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.GsonUtils
import com.huawei.vassistant.base.util.PackageUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.form.BannerHagData
import com.huawei.vassistant.fusion.repository.data.banner.BannerReceipt
import com.huawei.vassistant.fusion.repository.data.banner.Device
import com.huawei.vassistant.fusion.repository.data.banner.EndPoint
import com.huawei.vassistant.fusion.repository.data.banner.ReceiptPayload
import com.huawei.vassistant.service.ServiceEvent
import com.huawei.vassistant.service.api.emui.EmuiService
import java.util.Locale

object HagReportUtil {
    private const val TAG = "HagReportUtil"
    private const val REPLACE_NAME: String = "reportAds"
    private const val BANNER_ACTIVITY_ID: String = "BANNER_PROMOTION"
    private const val PRODUCT_ID: String = "DEEPLINK"

    /**
     * 构建Device
     *
     * @param context context
     * @return Device
     */
    private fun buildDevice(context: Context): Device {
        val device = Device()
        // The device id comes from EmuiService through VoiceRouter. The device type is upper-cased
        // with an English locale, so the result does not change with the user's locale.
        device.deviceId = VoiceRouter.get(EmuiService::class.java).getUdidCompatible()
        device.brand = PropertyUtil.getBrand()
        device.deviceType = AppUtil.getDeviceType().uppercase(Locale.ENGLISH)
        // The phone type is Build.MODEL, or Build.PRODUCT when the model string is empty.
        device.phoneType = Build.MODEL.takeIf {
            !TextUtils.isEmpty(
                Build.MODEL
            )
        } ?: Build.PRODUCT
        device.osVer = Build.VERSION.RELEASE
        device.romVer = PropertyUtil.getCurrentBuildVersion()
        device.sysVer = AppUtil.getSystemVersion()
        device.prdVer = PackageUtil.getVersionName(context, context.packageName)
        return device
    }

    fun buildEndPoint(): EndPoint {
        val endPoint = EndPoint()
        val context: Context = AppConfig.getAppContext()
        endPoint.device = buildDevice(context)
        // Language and locale are fixed strings, and only sysLocale follows the language of the
        // device's default locale.
        endPoint.language = "zh_CN"
        endPoint.sysLocale = Locale.getDefault().language
        endPoint.locale = "zh-CN"
        return endPoint
    }

    fun buildBannerReceipt(bannerHagData: BannerHagData): BannerReceipt {
        // The receipt takes its ids from bannerInfo, which may be null here, plus the fixed
        // activity and product ids and the current time in milliseconds as its timestamp.
        val bannerReceipt = BannerReceipt(
            bannerHagData.bannerInfo?.activityId,
            BANNER_ACTIVITY_ID,
            bannerHagData.actionType,
            PRODUCT_ID,
            bannerHagData.bannerInfo?.abilityId,
            bannerHagData.bannerInfo?.actionId,
            bannerHagData.bannerInfo?.promotionTraceId,
            System.currentTimeMillis(),
            bannerHagData.exposureArea,
            bannerHagData.exposureDuration
        )
        // Exposure duration and area are also written straight to the properties after
        // construction, so the receipt carries the BannerHagData values.
        bannerReceipt.exposureDuration = bannerHagData.exposureDuration
        bannerReceipt.exposureArea = bannerHagData.exposureArea
        return bannerReceipt
    }

    private fun buildReceiptJson(bannerHagData: BannerHagData): JsonElement {
        val list = mutableListOf<BannerReceipt>()
        list.add(buildBannerReceipt(bannerHagData))
        // The payload holds a receipt list with one element. The device type set by buildDevice is
        // replaced with "2" on a tablet and with "0" otherwise.
        return buildEndPoint().also {
            it.device.deviceType = if (AppUtil.isTablet()) {
                "2"
            } else {
                "0"
            }
        }.let {
            ReceiptPayload().apply {
                endpoint = it
                receiptList = list
            }.let(GsonUtils::toJsonElement)
        }
    }

    private fun buildOperationInfo(name: String, nameSpace: String, payload: JsonElement):
            JsonObject {
        // Wraps the payload in a fixed envelope. For name "receipt" and namespace "operation" the
        // result is
        // {"operationInfo":{"events":[{"header":{"name":"receipt","namespace":"operation"},"payload":...}]}}.
        return JsonObject().also {
            it.addProperty("name", name)
            it.addProperty("namespace", nameSpace)
        }.let {
            JsonObject().also { json ->
                json.add("header", it)
                json.add("payload", payload)
            }
        }.let {
            JsonArray().also { json ->
                json.add(it)
            }
        }.let {
            JsonObject().also { json ->
                json.add("events", it)
            }
        }.let {
            JsonObject().also { json ->
                json.add("operationInfo", it)
            }
        }
    }

    /**
     * Hag banner自定义业务上报
     *
     * @param bannerHagData bannerHagData
     */
    fun reportBannerReceipt(bannerHagData: BannerHagData) {
        // Without bannerInfo nothing is built or sent; the method only logs and returns.
        bannerHagData.bannerInfo ?: run {
            VaLog.debug(TAG, "bannerHagData.bannerInfo is null")
            return
        }

        val operationMsg = buildOperationInfo("receipt", "operation", buildReceiptJson(bannerHagData))
        VaLog.debug(TAG, "msg$operationMsg")
        // The envelope string goes to the receiver "hag" under the message name
        // "putActivityReceipt".
        sendReportAds(operationMsg.toString(), "hag", "putActivityReceipt", false)
    }

    /**
     * 评价上报
     *
     * @param motionToDau motionToDau
     * @param motionToHag motionToHag
     * @param extInfo extInfo
     * @param reasonInfo reasonInfo
     */
    fun sendReportEvaluate(motionToDau: String, motionToHag: String, extInfo: String,
        reasonInfo: String) {
        // The four evaluation strings travel as Intent extras and are posted to the BASE unit
        // under the event found for "reportEvaluate".
        val info = Intent()
        info.putExtra("motionToDau", motionToDau)
        info.putExtra("motionToHag", motionToHag)
        info.putExtra("extInfo", extInfo)
        info.putExtra("reasonInfo", reasonInfo)
        VaMessageBus.send(VaUnitName.BASE, VaMessage(ServiceEvent.findEvent("reportEvaluate"),
            info))
    }

    /**
     * 其他模块上报到ads
     *
     * @param operationMsg 上报信息
     * @param receiver 接收方
     * @param msgName 上报路由
     * @param isNeedAt 是否包含计费标志
     */
    fun sendReportAds(operationMsg: String, receiver: String, msgName: String, isNeedAt: Boolean) {
        // The Intent carries the message name, the fixed sender "hiVoiceApp", the receiver and the
        // serialized message, and it is posted under the event found for "reportAds".
        val info = Intent()
        info.putExtra("messageName", msgName)
        info.putExtra("sender", "hiVoiceApp")
        info.putExtra("receiver", receiver)
        info.putExtra("OperationMsg", operationMsg)
        VaMessageBus.send(VaUnitName.BASE,
            VaMessage(ServiceEvent.findEvent(REPLACE_NAME), info))
    }
}

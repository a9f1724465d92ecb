/*
 * Fetches the home-page layout from the cloud and passes the first page of type MIX_HOME_PAGE to
 * MainPageConverter. fetchCloudData fetches at once when the network is up and registers
 * networkChange, so later reconnections also trigger a fetch. Every fetch goes through
 * doFetchCloudData, which the shared timeLimit can suppress. doVoiceKitRequest builds its Intent
 * through getOperationIntent and generateOperationMsg, which collect terminal, location, privacy,
 * extend and ad fields, then posts it with VoiceApiFetcher. Its callback unregisters the network
 * listener once a main page arrives. The injected context must be resolvable before any request is
 * built.
 */
package com.huawei.vassistant.fusion.repository.netapi.mainpage

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback
import com.huawei.vassistant.payload.GpsInfoRequest
import com.huawei.openalliance.ad.beans.parameter.RequestOptions
import com.huawei.openalliance.ad.inter.AdContentRequestFactory
import com.huawei.operationapi.VoiceApiFetcher
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.AppConfig
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.location.IMyLocationManager
import com.huawei.vassistant.fusion.basic.location.LocationInfo
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.NetWorkUtils
import com.huawei.vassistant.fusion.basic.util.PackageManagerUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.basic.util.TimeLimit
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageConverter
import com.huawei.vassistant.fusion.repository.netapi.getJsonArrayOrEmpty
import com.huawei.vassistant.service.api.userdecision.UserDecisionService
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A singleton, so timeLimit and the network listener registration are shared by every caller;
 * KoinComponent lets it inject the context and the location manager.
 */
object FullDataCloudFetcher : KoinComponent {
    private const val TAG = "FullDataCloudFetcher"
    private const val HIVOICE_OPERATION_TAG = "queryHiVoicePage"
    private const val ASSISTANTAPP_TAG = "assistantApp"
    private const val HAG_TAG = "hag"
    private const val MAIN_PAGE_TYPE = "MIX_HOME_PAGE"
    private const val PAGE_TYPE_NAME = "pageType"
    private const val PARAM_TERMINAL_INFO_KEY_PRD_VER = "prdVer"
    private const val SYS_VERSION_KEY = "sysVer"
    private const val ANDROID_APILEVEL_KEY = "androidApiLevel"
    private const val HARMONY_APILEVEL_KEY = "harmonyApiLevel"
    private const val EMUI_APILEVEL_KEY = "emuiApiLevel"
    private const val EMUI_VERSION_KEY = "emuiVersion"
    private const val PARAM_TERMINAL_INFO_GOOGLE = "gmsSupport"
    private const val LANGUAGE_KEY = "language"
    private const val LOCALE_KEY = "locale"
    private const val COUNTRY_CODE_KEY = "countryCode"
    private const val IMEI_KEY = "phoneType"
    private const val DEVICE_TYPE_KEY = "deviceType"
    private const val TERMINAL_INFO_KEY = "terminalInfo"
    private const val BRAND_KEY = "brand"
    private const val MANUFACTURER_KEY = "manufacturer"
    private const val OS_TYPE_KEY = "osType"
    private const val ANDROID_OS_TYPE = "Android"
    private const val PROVINCE_KEY = "province"
    private const val CITY_KEY = "city"
    private const val DISTRICT_KEY = "district"
    /**
     * Same value as CITY_KEY: terminalInfo stores the city object under "city", and the city name
     * inside that object also uses "city".
     */
    private const val CITY_INFO_KEY = "city"
    private const val LOCATION_INFO_KEY = "locationInfo"
    private const val LONGITUDE_KEY = "longitude"
    private const val LATITUDE_KEY = "latitude"
    private const val LOCATION_SYSTEM = "locationSystem"
    /**
     * Same value as PAGE_TYPE_NAME; this one names the field in the outgoing request, while
     * PAGE_TYPE_NAME is read from each page in the response.
     */
    private const val PAGE_TYPE_KEY = "pageType"
    private const val TIMESTAMP_KEY = "timestamp"
    private const val RECOMMEND_AD_FLAG_KEY = "recommendAdFlag"
    private const val RECOMMEND_FLAG_KEY = "recommendFlag"
    private const val AD_REQUEST_PARAMS_KEY = "adRequestJsonStr"
    private const val EXTEND_INFO_KEY = "extendInfo"
    private const val PRIVACY_OPTION = "privacyOption"
    private const val PRIVACY_OPTION_KEY_AUDIENCE_ID_LIST = "audienceIdList"
    private const val PRIVACY_OPTION_KEY_RESULT = "result"
    private const val PRIVACY_OPTION_KEY_RULE_ID = "ruleId"
    private const val OPERATION_RESPONSE = "operationResponse"
    private const val OPERATION_RESULT = "operationResult"
    /**
     * Sent as the "result" of the single audience entry that buildPrivacyOption creates.
     */
    private const val PRIVACY_VALUE_DEFAULT = "1";
    /**
     * Created on first use and shared by all fetch paths, whether from fetchCloudData or from
     * networkChange.
     */
    private val timeLimit: TimeLimit by lazy {
        TimeLimit()
    }
    /**
     * Resolved through Koin on first access, so Koin must be started before generateOperationMsg
     * or buildAdRequestParams runs.
     */
    private val context: Context by inject()

    /**
     * 执行首页数据云端拉取的方法
     *
     */
    fun doFetchCloudData() {
        VaLog.d(TAG, "doFetchCloudData")
        // When isWithinLimit reports true, both the direct call and reconnect-triggered calls
        // return here and no request is sent.
        if (timeLimit.isWithinLimit()) {
            VaLog.i(TAG, "just fetched, ignore")
            return
        }
        // 使用 VoiceKit 接口发起云端拉取请求
        doVoiceKitRequest()
    }

    /**
     * Runs in the work coroutine scope because getOperationIntent is a suspend function; the
     * returned Job covers only building and posting the request, not the callback.
     */
    internal fun doVoiceKitRequest(): Job = Coroutines.getWorkCoroutineScope().launch {
        VaLog.d(TAG, "doVoiceKitRequest")
        VoiceApiFetcher
            .postCrossComponent(getOperationIntent(), VoicekitCallback { callbackInfo: VoicekitCallbackInfo? ->
                if (callbackInfo == null) {
                    VaLog.i(TAG, "doVoiceKitRequest fail:CallbackInfo is null")
                    return@VoicekitCallback
                }
                // Only result code 0 is treated as success; any other code ends the callback
                // without touching the page data.
                if (callbackInfo.getResultCode() != 0) {
                    VaLog.i(TAG, "doVoiceKitRequest fail:resultCode is ${callbackInfo.getResultCode()}")
                    return@VoicekitCallback
                }
                val content = callbackInfo.getContent()
                if (content == null) {
                    VaLog.i(TAG, "doVoiceKitRequest fail:content is null")
                    return@VoicekitCallback
                }
                // The response is JSON nested as a string: operationResponse is parsed here, and
                // its operationResult field is itself a JSON string parsed again on the next step.
                val operationResult = content.getString(OPERATION_RESPONSE)
                if (operationResult.isNullOrEmpty()) {
                    VaLog.i(TAG, "doVoiceKitRequest fail:operationResponse is empty")
                    return@VoicekitCallback
                }
                try {
                    val jsonObject = JSONObject(operationResult)
                    // optString yields an empty string when operationResult is missing, and
                    // parsing an empty string throws JSONException, which the catch below logs.
                    val operationObject = JSONObject(jsonObject.optString(OPERATION_RESULT))
                    val pages = operationObject.getJsonArrayOrEmpty("pages")
                    val len = pages.length()
                    VaLog.d(TAG, "doVoiceKitRequest len:$len")
                    // Pages are scanned in order and only the first MIX_HOME_PAGE entry is used;
                    // the return ends the callback, so later matches are ignored.
                    for (i in 0 until len) {
                        val mainpage = pages.getJSONObject(i)
                        val pageType = mainpage.optString(PAGE_TYPE_NAME)
                        VaLog.d(TAG, "doVoiceKitRequest pageType:$pageType")
                        if (pageType == MAIN_PAGE_TYPE) {
                            if (VaLog.isDebugMode()) {
                                val mainpageJson = mainpage.toString()
                                VaLog.verbose(TAG, "doVoiceKitRequest mainpageJson:$mainpageJson")
                            }
                            // Unregistering comes before conversion, so reconnections stop
                            // triggering fetches once a home page has arrived. If no page matches,
                            // the listener stays registered and later reconnections try again.
                            unregisterNetworkStatus()
                            MainPageConverter.convertMainPage(mainpage)
                            return@VoicekitCallback
                        }
                    }
                } catch (e: JSONException) {
                    VaLog.error(TAG, "doVoiceKitRequest error: JSONException")
                }
            })
    }

    /**
     * 执行首页数据云端拉取的方法
     */
    internal fun fetchCloudData() {
        // 网络可用一次切换就可以了
        if (NetWorkUtils.isNetworkAvailable()) {
            // The immediate fetch happens only when the network is available, but the listener
            // below is registered either way.
            doFetchCloudData()
        }
        // 监听网络切换，网络切换后发起拉取
        NetWorkUtils.addNetworkChangeListener(::networkChange)
    }

    /**
     * Each level is added only when it is not 0, and 0 is treated as unavailable. For example,
     * Android API level 31 becomes "androidApiLevel":"31", while a Harmony level of 0 leaves that
     * key out.
     */
    internal fun buildExtendInfo(): JsonObject {
        val extendInfo = JsonObject()
        val androidApiLevel = SystemUtil.getApiLevel()
        if (androidApiLevel != 0) {
            extendInfo.addProperty(ANDROID_APILEVEL_KEY, androidApiLevel.toString())
        }
        val harmonyApiLevel = SystemUtil.getOhosApiLevel()
        if (harmonyApiLevel != 0) {
            extendInfo.addProperty(HARMONY_APILEVEL_KEY, harmonyApiLevel.toString())
        }
        val emuiApiLevel = SystemUtil.getEmuiApiLevel()
        if (emuiApiLevel != 0) {
            extendInfo.addProperty(EMUI_APILEVEL_KEY, emuiApiLevel.toString())
        }
        val emuiVersion: String? = SystemUtil.getEmuiVersion()
        if (!emuiVersion.isNullOrEmpty()) {
            extendInfo.addProperty(EMUI_VERSION_KEY, emuiVersion)
        }
        // GMS适配入口，当前固定为false
        val isGmsChannel = false
        // With isGmsChannel fixed at false, gmsSupport is always sent as "0".
        extendInfo.addProperty(PARAM_TERMINAL_INFO_GOOGLE, if (isGmsChannel) "1" else "0")
        return extendInfo
    }

    /**
     * 拼接首页数据拉取请求所需字段
     *
     * @return 首页数据拉取请求所需所有字段
     */
    private suspend fun generateOperationMsg(): JsonObject {
        // Joins language and country with a hyphen, for example "zh-CN". A locale without a
        // country yields "en-", with the trailing hyphen kept.
        var clientLocale =
            Locale.getDefault().language.toString() + "-" + Locale.getDefault().country.toString()
        val terminalInfo = JsonObject()
        terminalInfo.addProperty(
            PARAM_TERMINAL_INFO_KEY_PRD_VER,
            PackageManagerUtil.getAppVersionName(context, context.packageName)
        )
        terminalInfo.addProperty(LANGUAGE_KEY, clientLocale)
        terminalInfo.addProperty(LOCALE_KEY, clientLocale)
        terminalInfo.addProperty(COUNTRY_CODE_KEY, Locale.getDefault().country.toString())
        // phoneType carries the device model, falling back to Build.PRODUCT when the model is
        // empty.
        terminalInfo.addProperty(IMEI_KEY, if (TextUtils.isEmpty(Build.MODEL)) Build.PRODUCT else Build.MODEL)
        terminalInfo.addProperty(DEVICE_TYPE_KEY, if (ScreenUtil.isTablet(context)) "PAD" else "PHONE")
        terminalInfo.addProperty(BRAND_KEY, Build.BRAND)
        terminalInfo.addProperty(MANUFACTURER_KEY, Build.MANUFACTURER)

        var sysVersionName = SystemUtil.getOsVersionName()
        terminalInfo.addProperty(SYS_VERSION_KEY, sysVersionName)

        var location: LocationInfo? = null
        // Injected lazily for each call to generateOperationMsg rather than stored as a field.
        val myLocationManager by inject<IMyLocationManager>()
        location = myLocationManager.getCurrentLocationInfo()

        val codeLocation = location?.let {
            // Only longitude and latitude come from the location; the other constructor argument
            // is fixed.
            val hagLocationInfo = GpsInfoRequest.GpsInfoUpload(it.longitude, it.latitude, 0)
            hagLocationInfo
        }

        if (codeLocation != null) {
            val longitude = codeLocation.getLongitude()
            val latitude = codeLocation.getLatitude()
            val locationSystem = codeLocation.getLocationSystem()

            // locationInfo is added only when longitude, latitude and location system are all
            // non-empty; otherwise the request carries no coordinates.
            if (longitude.isNullOrEmpty() || latitude.isNullOrEmpty() || locationSystem.isNullOrEmpty()) {
                VaLog.i(TAG, "generateOperationMsg no locationInfo")
            } else {
                val locaionInfo = JsonObject()
                locaionInfo.addProperty(LONGITUDE_KEY, longitude)
                locaionInfo.addProperty(LATITUDE_KEY, latitude)
                locaionInfo.addProperty(LOCATION_SYSTEM, locationSystem)

                terminalInfo.add(LOCATION_INFO_KEY, locaionInfo)
            }
        }

        val cityInfo = JsonObject()
        location?.let {
            cityInfo.addProperty(PROVINCE_KEY, location?.province)
            cityInfo.addProperty(CITY_KEY, location?.city)
            cityInfo.addProperty(DISTRICT_KEY, location?.district)
        }
        // Added even when location is null, in which case the city object is empty.
        terminalInfo.add(CITY_INFO_KEY, cityInfo)
        terminalInfo.addProperty(TIMESTAMP_KEY, makeTimestamp())
        terminalInfo.addProperty(OS_TYPE_KEY, ANDROID_OS_TYPE)
        val privacyOptionAdId = VoiceRouter.getService(UserDecisionService::class.java).getRuleId()
        if (privacyOptionAdId.isNotEmpty()) {
            // privacyOption is sent only when the user decision service returns a non-empty rule
            // ID.
            terminalInfo.add(PRIVACY_OPTION, buildPrivacyOption(privacyOptionAdId))
        }

        // 构造operationMsg头部字段
        val operationMsg = JsonObject()
        operationMsg.addProperty(PAGE_TYPE_KEY, MAIN_PAGE_TYPE)
        // 构造终端设备属性对象信息
        operationMsg.add(TERMINAL_INFO_KEY, terminalInfo)
        operationMsg.add(EXTEND_INFO_KEY, buildExtendInfo())
        // recommendFlag is always true, while recommendAdFlag follows the privacy service and is
        // false when that service is absent.
        operationMsg.addProperty(RECOMMEND_FLAG_KEY, true)
        val privacyService = AppUtil.getPrivacyService()
        if (privacyService != null) {
            operationMsg.addProperty(RECOMMEND_AD_FLAG_KEY, privacyService.isAdRecommendEnabled)
        } else {
            operationMsg.addProperty(RECOMMEND_AD_FLAG_KEY, false)
        }
        // The ad parameters are embedded as a single string property, not as a nested JSON object.
        operationMsg.addProperty(AD_REQUEST_PARAMS_KEY, buildAdRequestParams())
        return operationMsg
    }

    /**
     * For rule ID "x", this builds {"audienceIdList":[{"result":"1","ruleId":"x"}]}, always with
     * exactly one entry.
     */
    internal fun buildPrivacyOption(audienceId: String): JsonObject {
        val privacyOptionObject = JsonObject()
        val audienceIdList = JsonArray()
        val audienceIdItem = JsonObject()
        audienceIdItem.addProperty(PRIVACY_OPTION_KEY_RESULT, PRIVACY_VALUE_DEFAULT)
        audienceIdItem.addProperty(PRIVACY_OPTION_KEY_RULE_ID, audienceId)
        audienceIdList.add(audienceIdItem)
        privacyOptionObject.add(PRIVACY_OPTION_KEY_AUDIENCE_ID_LIST, audienceIdList)
        return privacyOptionObject
    }

    internal fun buildAdRequestParams(): String {
        // The slot type is 4 on phones and 5 on tablets, chosen by the same tablet check that sets
        // deviceType.
        var adSlotType = 4
        if (ScreenUtil.isTablet(context)) {
            adSlotType = 5
        }
        // Uses AppConfig's application context rather than the Koin-injected context.
        return AdContentRequestFactory.getAdRequestParameters(AppConfig.getAppContext(),
            adSlotType,
            RequestOptions.Builder().build())
    }

    internal suspend fun getOperationIntent(): Intent {
        val intent = Intent()
        // The messageName, sender and receiver extras address the cross-component call, and the
        // request body travels as a serialized string in OperationMsg.
        intent.putExtra("messageName",
            HIVOICE_OPERATION_TAG)
        intent.putExtra("sender", ASSISTANTAPP_TAG)
        intent.putExtra("receiver", HAG_TAG)

        val operationMsg = generateOperationMsg().toString()
        VaLog.verbose(TAG, "operationMsg:$operationMsg")
        intent.putExtra("OperationMsg", operationMsg)
        return intent
    }

    /**
     *  制作时间戳
     */
    internal fun makeTimestamp(): String {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads. Locale.US keeps the digits ASCII, and the result uses the default time
        // zone.
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        df.timeZone = TimeZone.getDefault()
        val result = df.format(Date())
        VaLog.d(TAG, "makeTimestamp:" + result)
        return result
    }

    // 网络状态变更回调
    internal fun networkChange(connected: Boolean): Job = Coroutines.getUiCoroutineScope().launch {
        VaLog.d(TAG, "networkChange() connected = $connected")
        if (connected) {
            doFetchCloudData()
        }
    }

    /**
     * 取消监听网络状态的方法
     *
     */
    internal fun unregisterNetworkStatus() {
        // Called from the response callback after a main page is found, which stops the refetches
        // registered by fetchCloudData.
        NetWorkUtils.removeNetworkChangeListener(::networkChange)
    }
}

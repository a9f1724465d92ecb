/*
 * Builds the JSON sent for an H5 operate-list page request: a VoiceEvent whose events list holds
 * application, device, date and time, language and operate-list-page header payloads, and whose
 * contexts list holds the client context. Each create function makes a fresh HeaderPayload with
 * namespace System and its own name, then fills its Payload's JSON object; none of them shares
 * state with another. createH5VoiceEventJson calls them in a fixed order and serialises the
 * result, and it is suspend only because the client context waits on the location manager.
 */
package com.huawei.operationapi.netapi

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.location.IMyLocationManager
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.PackageManagerUtil
import com.huawei.vassistant.fusion.basic.util.ScreenUtil
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.basic.util.TimeUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object VoiceKitExt {
    private const val TAG = "VoiceKitExt"
    private const val NAME_SPACE_SYSTEM = "System"
    private const val NAME_APPLICATION = "Application"
    private const val NAME_CLIENT_CONTEXT = "ClientContext"
    private const val NAME_DATE_AND_TIME = "DateAndTime"
    private const val NAME_DEVICE = "Device"
    private const val NAME_OPERATE_LIST_PAGE = "OperateListPage"
    private const val NAME_LANGUAGE = "Language"
    private const val DEFAULT_NLU_LANG = "zh_CN"
    private const val KEY_NAME = "name"
    private const val KEY_CONTENT_VERSION = "version"
    private const val KEY_PACKAGE_NAME = "packageName"
    private const val KEY_TIME_ZONE = "timeZone"
    private const val KEY_PROVINCE = "province"
    private const val KEY_CITY = "city"
    private const val KEY_DISTRICT = "district"

    /**
     * The application payload definition used as a system event.
     *
     * @param context Context
     * @return instance of HeaderPayload
     */
    fun createApplicationPayload(context: Context): HeaderPayload {
        val headerPayload = HeaderPayload()
        val header = Header()
        header.setNamespace(NAME_SPACE_SYSTEM)
        header.setName(NAME_APPLICATION)
        headerPayload.setHeader(header)
        val payload = Payload()
        val applicationJson = JsonObject()
        // The app name is a fixed literal, while version and package name come from the running
        // package.
        applicationJson.addProperty(KEY_NAME, "hivoice")
        applicationJson.addProperty(KEY_CONTENT_VERSION,
            PackageManagerUtil.getAppVersionName(context, context.packageName))
        applicationJson.addProperty(KEY_PACKAGE_NAME, context.packageName)
        val jsonArray = JsonArray()
        jsonArray.add(applicationJson)
        // apps is an array holding this single entry.
        payload.getJsonObject().add("apps", jsonArray)
        headerPayload.setPayload(payload)
        return headerPayload
    }

    /**
     * Location payload definition used as a client context.
     *
     * @param context Context
     * @return instance of HeaderPayload
     */
    suspend fun createClientContextPayload(context: Context): HeaderPayload {
        val headerPayload = HeaderPayload()
        val header = Header()
        header.setNamespace(NAME_SPACE_SYSTEM)
        header.setName(NAME_CLIENT_CONTEXT)
        headerPayload.setHeader(header)
        val payload = Payload()
        val posJson = JsonObject()
        // Resolves IMyLocationManager from Koin through a throwaway KoinComponent, since this
        // object is not one itself; Koin throws if no binding is registered.
        val locationManager: IMyLocationManager = object : KoinComponent {
            val value: IMyLocationManager = get()
        }.value
        val locationInfo = locationManager.getCurrentLocationInfo()
        VaLog.debug(TAG, "get location $locationInfo")
        // Without location info the location key is left out entirely rather than sent empty.
        if (locationInfo != null) {
            posJson.addProperty(KEY_PROVINCE, locationInfo.province)
            posJson.addProperty(KEY_CITY, locationInfo.city)
            posJson.addProperty(KEY_DISTRICT, locationInfo.district)
            payload.getJsonObject().add("location", posJson)
        }
        // add education mode state
        if (ScreenUtil.isTablet(context)) {
            payload.getJsonObject().addProperty("educationMode", AppUtil.isEducationMode())
        }
        headerPayload.setPayload(payload)
        return headerPayload
    }

    /**
     * Time and time zone payload definition used as a system event.
     *
     * @return instance of HeaderPayload
     */
    fun createDateAndTimePayload(): HeaderPayload {
        val headerPayload = HeaderPayload()
        val header = Header()
        header.setNamespace(NAME_SPACE_SYSTEM)
        header.setName(NAME_DATE_AND_TIME)
        headerPayload.setHeader(header)
        val payload = Payload()
        // The zone is a fixed string, not the device's zone, so the time value has to be in that
        // same offset.
        payload.getJsonObject().addProperty("time", TimeUtil.getCurrentTimeGmt8())
        payload.getJsonObject().addProperty(KEY_TIME_ZONE, "GMT+08:00")
        headerPayload.setPayload(payload)
        return headerPayload
    }

    /**
     * Device information payload definition used as a system event.
     *
     * @param context Context
     * @return instance of HeaderPayload
     */
    fun createDevicePayload(context: Context): HeaderPayload {
        val headerPayload = HeaderPayload()
        val header = Header()
        header.setNamespace(NAME_SPACE_SYSTEM)
        header.setName(NAME_DEVICE)
        headerPayload.setHeader(header)
        val payload = Payload()
        // deviceName is a category, pad or phone, picked by ScreenUtil.isTablet.
        payload.getJsonObject().addProperty("deviceName",
            if (ScreenUtil.isTablet(context)) "pad" else "phone")
        // Build.MODEL is preferred; Build.PRODUCT fills in only when the model string is null or
        // empty.
        var deviceType = Build.MODEL
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = Build.PRODUCT
        }

        payload.getJsonObject().addProperty("deviceType", deviceType)
        payload.getJsonObject().addProperty("osType", "android")
        payload.getJsonObject().addProperty("osVersion", Build.VERSION.RELEASE)
        payload.getJsonObject().addProperty("sysVersion", SystemUtil.getOsVersionName())
        payload.getJsonObject().addProperty("romVersion", Build.DISPLAY)
        // mccmnc and securityLevel are always sent as empty strings, so the keys are present with
        // no value.
        payload.getJsonObject().addProperty("mccmnc", "")
        payload.getJsonObject().addProperty("deviceBrand", SystemUtil.getBrand())
        payload.getJsonObject().addProperty("securityLevel", "")
        headerPayload.setPayload(payload)
        return headerPayload
    }

    /**
     * Operate list page payload definition used as a system event.
     *
     * @return an instance of HeaderPayload
     */
    fun createOperateListPagePayload(pageId: String?, columnId: String?): HeaderPayload {
        val headerPayload = HeaderPayload()
        val header = Header()
        header.setNamespace(NAME_SPACE_SYSTEM)
        header.setName(NAME_OPERATE_LIST_PAGE)
        headerPayload.setHeader(header)
        val payload = Payload()
        val userExperiencePlan = JsonObject()
        val privacyStatement = AppUtil.getPrivacyService()

        // Without a privacy service both consent flags are left out, while pageId, columnId and
        // operateH5List are always sent.
        if (privacyStatement != null) {
            userExperiencePlan.addProperty("userCharacteristics",
                privacyStatement.isUserCharacteristicsEnabled())
            userExperiencePlan.addProperty("adRecommend",
                privacyStatement.isAdRecommendEnabled())
        }
        // Gson writes a null String as JSON null, so a missing pageId or columnId still yields the
        // key.
        userExperiencePlan.addProperty("pageId", pageId)
        userExperiencePlan.addProperty("columnId", columnId)
        userExperiencePlan.addProperty("operateH5List", true)
        payload.getJsonObject().add("operateListPage", userExperiencePlan)
        headerPayload.setPayload(payload)
        return headerPayload
    }

    /**
     * Assemble the content of the VoiceEvent.
     *
     * @param context Context
     * @return voice event json
     */
    suspend fun createH5VoiceEventJson(context: Context, pageId: String, columnId: String): String? {
        VaLog.d(TAG, "createH5VoiceEventJson")
        val voiceEvent = VoiceEvent()
        // Events are appended in this order and serialised in it: application, device, date and
        // time, language, operate list page.
        voiceEvent.getEvents().add(createApplicationPayload(context))
        voiceEvent.getEvents().add(createDevicePayload(context))
        voiceEvent.getEvents().add(createDateAndTimePayload())
        voiceEvent.getEvents().add(createLanguagePayload())
        voiceEvent.getEvents().add(createOperateListPagePayload(pageId, columnId))
        // The client context goes into contexts, not events, and is built last; this call may
        // suspend on the location lookup.
        voiceEvent.getContexts().add(createClientContextPayload(context))
        // Falls back to an empty JSON object string when serialisation yields null, so the
        // nullable result type is never null here.
        return GsonUtils.toJson(voiceEvent) ?: "{}"
    }

    /**
     * Language payload definition used as a system event.
     *
     * @return an instance of HeaderPayload
     */
    fun createLanguagePayload(): HeaderPayload {
        val headerPayload = HeaderPayload()
        val header = Header()
        header.setNamespace(NAME_SPACE_SYSTEM)
        header.setName(NAME_LANGUAGE)
        headerPayload.setHeader(header)
        val payload = Payload()
        // Language is fixed to zh_CN rather than read from the device locale.
        payload.getJsonObject().addProperty("language", DEFAULT_NLU_LANG)
        headerPayload.setPayload(payload)
        return headerPayload
    }
}

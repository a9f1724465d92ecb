/*
 * Fetches the current location on the work coroutine context through the routed MixLocationService
 * and turns it into a LocationInfo. A missing permission, a null result and any thrown exception
 * each yield defaultLocation instead. As a result, this implementation never returns null, even
 * though the interface type is nullable. Latitude and longitude pass through the service's
 * precision conversion with argument 3 before they are stored.
 */
package com.huawei.vassistant.fusion.basic.location

import android.content.Context
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.api.location.LocationService
import com.huawei.vassistant.commonservice.api.location.MixLocationService
import com.huawei.vassistant.commonservice.api.location.SimpleLocationInfo
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.DebugUtil
import kotlinx.coroutines.withContext

class MyLocationManager(private val context: Context) : IMyLocationManager {

    override suspend fun getCurrentLocationInfo(): LocationInfo? {
        // Moves the work off the caller's context, so the blocking future get below does not run
        // on it.
        return withContext(Coroutines.getWorkCoroutineScope().coroutineContext) {
            // Any exception, whether from the router lookup, the service or the future, ends up in
            // getOrElse and becomes defaultLocation.
            runCatching {
                val mixLocationService: LocationService = VoiceRouter.getService(MixLocationService::class.java)
                if (!mixLocationService.hasPermission()) {
                    VaLog.i(TAG, "no permission")
                    // This return leaves the whole withContext block at once, with defaultLocation
                    // as its value.
                    return@withContext defaultLocation
                }
                // get() blocks this worker thread until the lookup finishes; a null future is
                // handled the same as a null result.
                val simpleLocationInfo: SimpleLocationInfo? = mixLocationService.locationAsync?.get()
                if (simpleLocationInfo == null) {
                    VaLog.e(TAG, "location message is null, return default location!")
                    return@withContext defaultLocation
                }
                // Missing text fields become empty strings instead of failing.
                val province = simpleLocationInfo.province.orEmpty()
                val city = simpleLocationInfo.city.orEmpty()
                val district = simpleLocationInfo.district.orEmpty()
                val latitude = mixLocationService.getPrecisionConversion(simpleLocationInfo.latitude.orEmpty(), 3)
                val longitude = mixLocationService.getPrecisionConversion(simpleLocationInfo.longitude.orEmpty(), 3)
                val location = LocationInfo(
                    province,
                    city,
                    district,
                    latitude,
                    longitude
                )
                // The location itself appears in the log only for debug user types.
                VaLog.d(TAG, "get location success! ${if (DebugUtil.isDebugUserType) location else ""}")
                location
            }.getOrElse {
                VaLog.e(TAG, "get location fail ${it.message}")
                defaultLocation
            }
        }
    }

    companion object {
        private const val TAG = "MyLocationManager"
    }
}

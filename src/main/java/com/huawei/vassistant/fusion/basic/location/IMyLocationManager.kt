/*
 * Lets callers fetch the device's current location from a coroutine.
 */
package com.huawei.vassistant.fusion.basic.location

interface IMyLocationManager {
    suspend fun getCurrentLocationInfo(): LocationInfo?
}

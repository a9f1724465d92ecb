/*
 * Defines the fallback LocationInfo that MyLocationManager returns whenever it cannot get a real
 * location.
 */
@file:JvmName("LocationInfoKt")

package com.huawei.vassistant.fusion.basic.location

val defaultLocation = LocationInfo("", "", "", "", "")

/*
 * Concrete list class of FaContent items, passed as a Class to parse weather JSON.
 */
package com.huawei.vassistant.fusion.repository.data.weather

import com.huawei.vassistant.fusion.repository.data.common.FaContent

class WeatherCloudList : ArrayList<FaContent<WeatherCloudBean>>()

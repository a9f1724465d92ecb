/*
 * Weather categories, each carrying its own directory name string.
 */
package com.huawei.tabfragmenthome.weather

enum class WeatherType(val typeDirectoryName: String) {
    PARTLY_CLOUDY("partlyCloudy"),
    CLEAR_DAY("clearDay"),
    HAZE("haze"),
    RAIN("rain"),
    SNOW("snow"),
    DUST("dust"),
    FOG("fog")
}

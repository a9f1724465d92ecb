/*
 * Carries one weather snapshot with every field nullable, and judges it usable by two of those
 * fields.
 */
package com.huawei.vassistant.fusion.repository.data.weather

data class WeatherInfoBean(val temperature: Int?,  // 温度
                           val city: String?,  // 显示的城市名称
                           val airQuality: String?, // 空气质量
                           val weatherAnimationUrl: String?,  // 天气类别的动画链接地址
                           val updateTime: Long?, // 天气更新的时间
                           val hourlyWebUrl: String?) {  // 预报界面的链接地址
    /**
     * Only city and weatherAnimationUrl must be non-null and non-empty; temperature and the rest
     * may still be null.
     */
    fun isValid(): Boolean {
        return city != null && weatherAnimationUrl != null && city.isNotEmpty() && weatherAnimationUrl.isNotEmpty()
    }
}

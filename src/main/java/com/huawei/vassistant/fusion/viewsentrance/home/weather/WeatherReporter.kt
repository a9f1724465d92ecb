/*
 * Sends weather card show and hide events through CommonReporter, using the first entry of the
 * weather info's base report data.
 */
package com.huawei.vassistant.fusion.viewsentrance.home.weather

import com.huawei.vassistant.fusion.repository.data.weather.WeatherInfo
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter

class WeatherReporter{
    companion object{
        fun reportHide(hideType: String, weatherInfo: WeatherInfo){
            // Only index 0 is read, so createBaseReportData must return at least one entry.
            val baseDatas = weatherInfo.createBaseReportData()
            // Both branches make the same call, so type "4" is reported like any other hide type.
            if ("4".equals(hideType)) {
                CommonReporter.reportShow(baseDatas[0], "1", hideType,"2",
                    "HomeFragment")
            } else {
                // Hide events pass "2" in the fourth argument where reportShow passes "1".
                CommonReporter.reportShow(baseDatas[0], "1", hideType,"2",
                    "HomeFragment")
            }
        }

        fun reportShow(showType: String, weatherInfo: WeatherInfo){
            val baseDatas = weatherInfo.createBaseReportData()
            CommonReporter.reportShow(baseDatas[0], "1", showType,"1",
                "HomeFragment")
        }
    }
}

/*
 * Turns a JSON array of hot park items into HotParkBean rows for the Koin-injected
 * HotParkRepository, which getRepository returns. convert first emits a PARAMETERS row built from
 * the stored hotPark_speed and hotPark_rows values. It then emits one row per input object, tagged
 * with extInfo and this converter's column id and name.
 */
package com.huawei.vassistant.fusion.repository.data.hotpark

import com.huawei.vassistant.fusion.repository.data.BaseConverter
import com.huawei.vassistant.fusion.repository.data.BaseRepository
import com.huawei.vassistant.fusion.repository.netapi.SharedPreferencesUtil
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.inject

class HotParkConverter(private val columnId: String, private val columnName: String) : BaseConverter {

    private val hotParkRepository: HotParkRepository by inject()

    override fun getRepository(): BaseRepository<HotParkBean> {
        return hotParkRepository
    }

    override suspend fun convert(originData: String, additionalParams: Map<*, *>?): Any {
        // A null map or a missing extInfo key gives an empty string, so every item still gets the
        // field.
        val extInfo = additionalParams?.get("extInfo")?.toString() ?: ""
        val transformDataList = mutableListOf<HotParkBean>()
        // Text that is not a JSON array becomes an empty array, so the result holds only the
        // parameters row.
        val originJson = try {
            JSONArray(originData)
        } catch (e: Exception) {
            JSONArray()
        }
        // The first row carries the shared scroll parameters for the whole column
        val commonJson = JSONObject()
        commonJson.put("type", "PARAMETERS")
        commonJson.put("hotParkSpeed", SharedPreferencesUtil.get2("hotPark_speed", "50"))
        commonJson.put("hotParkRows", SharedPreferencesUtil.get2("hotPark_rows", "3"))
        transformDataList.add(HotParkBean(content = commonJson.toString()))
        // Each element must be a JSON object; it is tagged in place and then serialized, so two
        // input items give three beans.
        for (index in 0 until originJson.length()) {
            originJson.getJSONObject(index)
                .put("extInfo", extInfo)
                .put("columnId", columnId)
                .put("columnName", columnName).toString().let {
                    transformDataList.add(HotParkBean(content = it))
                }
        }
        return transformDataList
    }
}

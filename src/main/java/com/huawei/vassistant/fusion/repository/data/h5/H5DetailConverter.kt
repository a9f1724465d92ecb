/*
 * Turns a cloud column JSON object into flat H5DetailInfo rows tagged with a caller-supplied page
 * id. Gson maps the object onto H5DetailCloudBean. Each content item then becomes one row that
 * shares the column's id and name. Rows without an image URL or a web URL are removed before the
 * list is returned.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.huawei.vassistant.fusion.repository.data.h5

import com.google.gson.Gson
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

object H5DetailConverter : KoinComponent {

    private val repository: H5DetailRepository by lazy {
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        scope.get()
    }

    /**
     * getH5DetailInfo
     *
     * @param jsonObject  jsonObject
     * @param pageId      pageId
     * @return List<H5DetailInfo>
     */
    fun getH5DetailInfo(jsonObject: JSONObject, pageId: String): List<H5DetailInfo> {
        val h5DetailCloudBean = Gson()
            .fromJson(jsonObject.toString(), H5DetailCloudBean::class.java)

        val h5DetailList = ArrayList<H5DetailInfo>()

        // A missing column id or name falls back to an empty string, and that value is shared by
        // every row built below.
        val columnId = h5DetailCloudBean?.columnId ?: ""
        val columnName = h5DetailCloudBean?.columnName ?: ""
        // Null contents produce no rows. A null item still produces a row of empty strings, which
        // the final filter then discards.
        h5DetailCloudBean.contents?.forEach {
            h5DetailList.add(
                H5DetailInfo(
                    pageId = pageId,
                    columnId = columnId,
                    columnName = columnName,
                    bannerId = it?.bannerId ?: "",
                    contentId = it?.contentId ?: "",
                    imageUrl = it?.bannerImage?.small?.url ?: "",
                    webUrl = it?.serviceLink?.webURL ?: ""
                )
            )
        }
        // For example, an item with a small image URL but no webURL is dropped. Only items with
        // both values non-empty are returned.
        return h5DetailList.filter { it.imageUrl.isNotEmpty() && it.webUrl.isNotEmpty() }
    }
}

/*
 * Turns cloud JSON into H5 banner lists and per-page H5 detail lists, dropping entries that lack a
 * usable image or target. convertH5(Any) serializes its input, runs the string overload on a work
 * coroutine and saves any non-empty result through the lazily resolved repository. getH5DetailInfo
 * only converts: it tags each detail with the given pageId and the bean's column fields and leaves
 * storing to the caller.
 */
package com.huawei.vassistant.fusion.repository.data.h5

import com.google.gson.Gson
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.netapi.fromJson
import com.huawei.vassistant.fusion.repository.netapi.toJson2
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * h5信息云端数据转换对象
 *
 */
object H5InfoConverter : KoinComponent {

    /**
     * Resolved from Koin on first use, so an H5Repository must be registered by the time
     * convertH5(Any) runs its coroutine.
     */
    private val repository: H5Repository by lazy {
        getKoin().get()
    }

    /**
     * 将云端数据转换为H5列表并保存
     *
     * @param cloudData 云端数据
     */
    fun convertH5(cloudData: Any) {
        // Conversion and storage happen off the caller's thread, so this returns before the data
        // is saved and reports nothing back.
        Coroutines.getWorkCoroutineScope().launch {
            val cloudInfo = cloudData.toJson2()
            val mList = convertH5(cloudInfo)
            // 将返回数据插入数据库
            if (mList.isNotEmpty()) {
                repository.updateH5List(mList)
            }
        }
    }

    /**
     * H5详情数据转换
     *
     * @param jsonObject json数据
     * @param pageId 页面id
     * @return H5详情数据列表
     */
    fun getH5DetailInfo(jsonObject: JSONObject, pageId: String): List<H5DetailInfo> {
        val bean = Gson().fromJson(jsonObject.toString(), H5DetailCloudBean::class.java)
        val list = ArrayList<H5DetailInfo>()
        // Column id and name come from the top-level bean and are copied into every detail row;
        // missing values become empty strings.
        val columnId: String = bean?.columnId ?: ""
        val columnName: String = bean?.columnName ?: ""
        val contentlist = bean.contents
        contentlist?.forEach { h5DetaiBeanlInfo ->
            val bannerId: String = h5DetaiBeanlInfo?.bannerId ?: ""
            val contentId: String = h5DetaiBeanlInfo?.contentId ?: ""
            // Only the small banner image is used; a null anywhere in the chain gives an empty
            // string, which the filter below rejects.
            val imageUrl: String = h5DetaiBeanlInfo?.bannerImage?.small?.url ?: ""
            val webUrl: String = h5DetaiBeanlInfo?.serviceLink?.webURL ?: ""
            list.add(H5DetailInfo(
                pageId = pageId,
                columnId = columnId,
                columnName = columnName,
                bannerId = bannerId,
                contentId = contentId,
                imageUrl = imageUrl,
                webUrl = webUrl
            ))
        }

        val mList = ArrayList<H5DetailInfo>()
        list.forEach {
            // A detail needs both an image and a web link; for example, an entry with an image but
            // no serviceLink is dropped.
            if (it.imageUrl.isNotEmpty() && it.webUrl.isNotEmpty()) {
                mList.add(it)
            }
        }

        return mList
    }

    /**
     * H5列表数据转换
     *
     * @param json json数据
     * @return 转换后数据列表
     */
    fun convertH5(json: String): List<H5Info> {
        // A null parse result falls back to an empty H5CloudBean, which yields an empty list.
        val cloudBean: H5CloudBean = json.fromJson(H5CloudBean::class.java) ?: H5CloudBean()
        val list = ArrayList<H5Info>()
        for (h5BeanlInfo in cloudBean) {
            val bannerId: String = h5BeanlInfo.bannerId ?: ""
            val contentId: String = h5BeanlInfo.contentId ?: ""
            val imageUrl: String = h5BeanlInfo.bannerImage?.small?.url ?: ""
            val webUrl: String = h5BeanlInfo.serviceLink?.webURL ?: ""
            // The click action's pageId becomes the entry's pageId, which the filter below accepts
            // as an alternative to a web link.
            val actionId: String = h5BeanlInfo.clickAction?.action?.pageId ?: ""
            val columnId: String = h5BeanlInfo.clickAction?.action?.columnId ?: ""
            list.add(H5Info(
                bannerId = bannerId,
                contentId = contentId,
                imageUrl = imageUrl,
                webUrl = webUrl,
                pageId = actionId,
                columnId = columnId
            ))
        }

        val mList = ArrayList<H5Info>()
        list.forEach {
            // An entry is kept if it has an image plus either a web link or a page id; for
            // example, an image with a pageId but no webURL is kept, and an entry with no image is
            // always dropped.
            if (it.imageUrl.isNotEmpty() && (it.webUrl.isNotEmpty() || it.pageId.isNotEmpty())) {
                mList.add(it)
            }
        }
        return mList
    }
}

/*
 * Holds one read-later item as mutable string fields, all defaulting to empty, and exposes it as
 * report data through BasicReportDataCreator. Items parsed from the provider keep isRealData true,
 * while loadSampleData builds two placeholder items marked false that carry a drawable id instead
 * of a thumbnail. createBaseReportData sends only the title and description, with the other
 * ReportData arguments fixed.
 */
package com.huawei.basicviewreadlater.provider

import android.content.Context
import com.huawei.operationapi.reportapi.ReportData
import com.huawei.vassistant.base.util.FileUtil
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.util.SystemUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.BasicReportDataCreator
import org.json.JSONException
import org.json.JSONObject

class ReadLaterData : BasicReportDataCreator() {
    companion object {
        private const val SAMPLE_URL_KEY_1 = "url1"
        private const val SAMPLE_URL_KEY_2 = "url2"
        private const val SAMPLE_FILE_NAME = "sample_data.json"
        private const val SAMPLE_FILE_HONOR_NAME = "sample_data_honor.json"

        fun loadSampleData(context: Context): List<ReadLaterData> {
            // The asset name depends on SystemUtil's brand check, and either asset is read as
            // UTF-8 JSON text.
            val content = FileUtil.readAssetAsString(
                context,
                if (SystemUtil.isHonorBrandOrManufacturer()) SAMPLE_FILE_HONOR_NAME
                else SAMPLE_FILE_NAME,
                "UTF-8")
            // Unparseable content falls back to an empty object, which leaves both samples with an
            // empty originUrl that WebPageJumper.openUrl rejects.
            val jsonObj = try {
                JSONObject(content)
            } catch (e: JSONException) {
                JSONObject()
            }
            val sampleData1 = ReadLaterData()
            val sampleData2 = ReadLaterData()
            with(sampleData1) {
                uniqueId = "sample1"
                isRealData = false
                title = "欢迎体验稍后阅读，功能使用说明看这里~"
                localImageId = R.drawable.img_read_later
                // optString returns an empty string when the key is absent.
                originUrl = jsonObj.optString(SAMPLE_URL_KEY_1)
            }
            with(sampleData2) {
                uniqueId = "sample2"
                isRealData = false
                title = "全新智慧助手来了，快来看看怎么用吧！"
                // The same brand check used for the asset choice picks the second sample's image.
                localImageId =
                    if (SystemUtil.isHonorBrandOrManufacturer()) R.drawable.img_yoyo_voice
                    else R.drawable.img_hivoice_logo
                originUrl = jsonObj.optString(SAMPLE_URL_KEY_2)
            }
            return listOf(sampleData1, sampleData2)
        }
    }

    var title: String = ""
    var description: String = ""
    var thumbnailPath: String = ""
    var imageUri: String = ""
    var localUrl: String = ""
    var originUrl: String = ""
    var createdTime: String = ""
    var comeFrom: String = ""
    var packageName: String = ""
    var uniqueId: String = ""
    var htmlDigest: String = ""
    var htmlFileName: String = ""
    var htmlFileParentPath: String = ""
    var htmlFileUri: String = ""
    var htmlSourceFileUri: String = ""
    var thumbnailUri: String = ""
    var htmlPath: String = ""
    /**
     * Set to false by loadSampleData for its placeholder items; defaults to true.
     */
    var isRealData = true
    /**
     * A value of -1 means no local drawable; the samples set a real resource id.
     */
    var localImageId = -1
    /**
     * Optional callback taking an Int; nothing in this class calls it.
     */
    var delete: ((Int) -> Unit)? = null

    override fun createBaseReportData(): List<ReportData> {
        return listOf(ReportData("read", "", "", title, description, 0, 0, 0, "", 0L, 0, 0))
    }

    override fun toString(): String {
        return "ReadLaterData{" +
            "title='$title', " +
            "description='$description', " +
            "thumbnailUri='$thumbnailUri', " +
            "thumbnailPath='$thumbnailPath', " +
            "imageUri='$imageUri', " +
            "localUrl='$localUrl', " +
            "originUrl='$originUrl', " +
            "createdTime='$createdTime', " +
            "comeFrom='$comeFrom', " +
            "packageName='$packageName', " +
            "uniqueId='$uniqueId', " +
            "htmlDigest='$htmlDigest', " +
            "htmlFileName='$htmlFileName', " +
            "htmlFileParentPath='$htmlFileParentPath', " +
            "htmlFileUri='$htmlFileUri', " +
            "htmlSourceFileUri='$htmlSourceFileUri', " +
            "thumbnailUri='$thumbnailUri'" +
            "}"
    }
}

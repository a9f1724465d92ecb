/*
 * Carries optional extra form fields, each defaulting to null or zero, and pulls the data field
 * out of a stored deep-link JSON string.
 */
package com.huawei.vassistant.fusion.basic.form

import android.text.TextUtils
import com.huawei.vassistant.base.util.VaLog
import org.json.JSONException
import org.json.JSONObject

data class ExtraFormData(
    val deepLinkPackageName: String? = null,
    private val directServiceDeepLinkJson: String? = null,
    val directServiceShortcutId: String? = null,
    val formIntentInfo: String? = null,
    val originalBundleName: String? = null,
    val relatedBundleName: String? = null,
    val serviceId: String? = null,
    val recId: String? = null,
    val subRecId: Int = 0
) {
    /**
     * Returns null for a null or empty JSON string or for unparsable JSON; otherwise returns the
     * data value, which optString gives as an empty string when the key is missing.
     */
    fun getDirectServiceData(): String? {
        if (TextUtils.isEmpty(directServiceDeepLinkJson)) {
            return null
        }
        var originJson: JSONObject? = null
        return try {
            originJson = JSONObject(directServiceDeepLinkJson)
            originJson.optString("data")
        } catch (e: JSONException) {
            VaLog.error("ExtraFormData", "json parse error ${directServiceDeepLinkJson}")
            null
        }
    }

    companion object
}

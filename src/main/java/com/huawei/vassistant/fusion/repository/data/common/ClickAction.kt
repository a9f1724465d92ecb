/*
 * ClickAction adapts a nullable Action to ClickInterface, turning missing fields into empty
 * strings. ClickInterface.execute then handles a click in a fixed priority order: recognize
 * command text, speak a random line, open an H5 or web page, a deep link, an FA ability, or a
 * detail page. isValid reports whether any of those targets is present.
 */
package com.huawei.vassistant.fusion.repository.data.common

import android.content.Context
import android.content.Intent
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.util.AppUtil
import com.huawei.vassistant.fusion.basic.util.openDeepLink
import com.huawei.vassistant.fusion.basic.util.openOperateWeb
import com.huawei.vassistant.fusion.basic.util.openRecognizeWithText
import com.huawei.vassistant.fusion.basic.util.openWebUrl
import com.huawei.vassistant.fusion.basic.util.startFaAbility
import com.huawei.vassistant.fusion.basic.util.startActivitySafelyWithTask
import com.huawei.vassistant.fusion.views.h5.detail.H5DetailActivity
import org.json.JSONArray
import org.json.JSONException

private const val TAG = "ClickInterface"

data class ClickAction(
    val action: Action?,
    val type: String?, //操作类型
) : ClickInterface {
    /**
     * Each string getter maps a null Action or null field to an empty string, so execute and
     * isValid can test presence with isNotEmpty alone.
     */
    override fun getPageId(): String {
        return action?.pageId ?: ""
    }

    override fun getH5Url(): String {
        return action?.h5Url ?: ""
    }

    override fun getWebUrl(): String {
        return action?.webURL ?: ""
    }

    override fun getDeepLink(): String {
        return action?.deepLink?.url ?: ""
    }

    override fun getDeepLinkPkg(): String {
        return action?.deepLink?.appPackage ?: ""
    }

    /**
     * Unlike the string getters this keeps null, so callers test it with ?.isValid().
     */
    override fun getFaLink(): FaLink? {
        return action?.faLink
    }

    override fun getCommandValue(): String {
        return action?.commandValue ?: ""
    }

    override fun getActionColumnId(): String {
        return action?.columnId ?: ""
    }

    override fun getSpeakContent(): String {
        return action?.speakContent ?: ""
    }
}

interface ClickInterface {
    fun getPageId(): String
    fun getH5Url(): String
    fun getWebUrl(): String
    fun getDeepLink(): String
    fun getDeepLinkPkg(): String
    fun getFaLink(): FaLink?
    fun getCommandValue(): String
    fun getActionColumnId(): String
    fun getSpeakContent(): String
    /**
     * Only the first branch whose target is present runs; later fields are ignored even when set,
     * and an action with nothing usable only logs.
     */
    fun execute(context: Context) {
        when {
            getCommandValue().isNotEmpty() -> {
                VaLog.d(TAG, "execute:commandValue")
                context.openRecognizeWithText(getCommandValue())
            }

            getSpeakContent().isNotEmpty() -> {
                // speakContent is a JSON array; one entry is spoken at random
                try {
                    val jsonArray = JSONArray(getSpeakContent())
                    // Math.random is in [0, 1), so the index stays below the length; for example,
                    // length 3 and 0.7 give 2.1, truncated to 2.
                    val index = (Math.random() * jsonArray.length()).toInt()
                    val content = jsonArray.get(index).toString()
                    VaLog.d(TAG, "execute:speakContent")
                    AppUtil.getAiAssistant()?.textToSpeak(content, null)
                } catch (e: JSONException) {
                    VaLog.i(TAG, "execute:speakContent not a usable array")
                }
            }

            getH5Url().isNotEmpty() -> {
                VaLog.d(TAG, "execute:h5Url")
                context.openOperateWeb(getH5Url())
            }

            getWebUrl().isNotEmpty() -> {
                VaLog.d(TAG, "execute:webURL")
                context.openWebUrl(getWebUrl())
            }

            // Needs both URL and package; with only one of them, control falls through to the FA
            // link and page checks.
            getDeepLink().isNotEmpty() && getDeepLinkPkg().isNotEmpty() -> {
                VaLog.d(TAG, "execute:deepLink")
                context.openDeepLink(getDeepLink(), getDeepLinkPkg())
            }
            getFaLink()?.isValid() == true -> {
                VaLog.d(TAG, "execute:faLink")
                getFaLink()?.let { context.startFaAbility(it) }
            }

            getPageId().isNotEmpty() -> {
                VaLog.d(TAG, "execute:pageId")
                val intent = Intent(
                    context,
                    H5DetailActivity::class.java
                )
                // The column id may be an empty string when the action has none.
                intent.putExtra("pageId", getPageId())
                intent.putExtra("columnId", getActionColumnId())
                context.startActivitySafelyWithTask(intent)
            }

            else -> {
                VaLog.i(TAG, "execute: Not found type")
            }
        }
    }

    /**
     * Same conditions as the execute branches, so true means execute will attempt some target;
     * speakContent counts as present without being parsed.
     */
    fun isValid(): Boolean {
        return (getCommandValue().isNotEmpty() || getSpeakContent().isNotEmpty()
                || getH5Url().isNotEmpty() || getWebUrl().isNotEmpty()
                || (getDeepLink().isNotEmpty() && getDeepLinkPkg().isNotEmpty())
                || getFaLink()?.isValid() == true || getPageId().isNotEmpty())
    }
}

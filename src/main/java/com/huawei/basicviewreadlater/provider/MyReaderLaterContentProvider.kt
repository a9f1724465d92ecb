/*
 * Reads and deletes read-later items held by another app's content provider, reaching it through
 * ContentResolver.call with a Bundle. Both public methods first check the fixed provider Uri with
 * SecurityComponentUtils and tag the request with this app's package name. They turn
 * SecurityException or IllegalArgumentException into a logged empty or false result instead of
 * throwing. Retrieved items arrive as a string array of JSON objects, which resolveContent parses
 * with Gson into ReadLaterData.
 */
package com.huawei.basicviewreadlater.provider

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.google.gson.Gson
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils
import com.huawei.vassistant.base.util.VaLog

class MyReaderLaterContentProvider(private val context: Context) : ReaderLaterContentInterface {

    private companion object {
        private const val TAG = "MyReaderLaterContentProvider"
        private val contentUri = Uri.parse("content://com.huawei.hitouch.digest.provider")
    }

    private fun resolveContent(bundle: Bundle?): ArrayList<ReadLaterData> {
        VaLog.d(TAG, "resolveContent $bundle")
        val response = bundle?.getStringArray("bundle_key_result")
        if (response == null) {
            VaLog.d(TAG, "resolveContent result is null")
            // A null bundle or a missing result key yields an empty list, not null.
            return ArrayList()
        }
        val result = ArrayList<ReadLaterData>()
        response.forEach { json ->
            result.add(Gson().fromJson(json, ReadLaterData::class.java))
        }
        // The array order is reversed, so a response of [a, b, c] yields the items c, b, a.
        result.reverse()
        return result
    }

    override fun deleteReadLaterData(uniqueId: String): Boolean {
        var isSuccess = false
        VaLog.d(TAG, "deleteReadLaterData")
        try {
            if (uniqueId.isEmpty()) {
                VaLog.i(TAG, "uniqueId is empty")
                return false
            }
            val digestUri = contentUri
            if (!SecurityComponentUtils.isValidUri(digestUri)) {
                return false
            }
            val bundle = Bundle()
            bundle.putString("bundle_key_package", context.packageName)
            bundle.putStringArrayList("bundle_key_request", arrayListOf(uniqueId))
            context.contentResolver.call(digestUri, "delete_digest", null, bundle)
            VaLog.d(TAG, "delete success")
            // Success means the call returned without throwing; the returned Bundle is not
            // inspected.
            isSuccess = true
        } catch (e: SecurityException) {
            VaLog.d(TAG, "security ${e.message}")
        } catch (e: IllegalArgumentException) {
            VaLog.d(TAG, "exception ${e.message}")
        }
        return isSuccess
    }

    override fun getAllContentFromProvider(): ArrayList<ReadLaterData> {
        VaLog.d(TAG, "getAllContent")
        // Starts empty so that an invalid Uri or a caught exception returns an empty list.
        var result: ArrayList<ReadLaterData> = ArrayList()
        try {
            val digestUri = contentUri
            if (!SecurityComponentUtils.isValidUri(digestUri)) {
                return result
            }
            val bundle = Bundle()
            bundle.putString("bundle_key_package", context.packageName)
            val response = context.contentResolver.call(digestUri, "retrieve_all", null, bundle)
            result = resolveContent(response)
        } catch (e: SecurityException) {
            VaLog.d(TAG, "security ${e.message}")
        } catch (e: IllegalArgumentException) {
            VaLog.d(TAG, "exception ${e.message}")
        }
        return result
    }
}

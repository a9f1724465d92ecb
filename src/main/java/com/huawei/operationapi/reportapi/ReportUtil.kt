package com.huawei.operationapi.reportapi

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import com.huawei.vassistant.base.storage.MemoryCache
import java.util.UUID

object ReportUtil {
    /**
     * Returns the visible part of the view's area in percent (0..100).
     */
    fun getVisiblePercentage(view: View?): Int {
        if (view == null) {
            return 0
        }
        val localVisibleRect = Rect()
        // getLocalVisibleRect returns false when the view is fully clipped, so showSize stays 0.
        val isVisible = view.isShown && view.getLocalVisibleRect(localVisibleRect)
        val totalSize = view.width * view.height
        var showSize = 0
        if (isVisible && totalSize > 0) {
            showSize = localVisibleRect.width() * localVisibleRect.height()
        }
        // Integer division truncates the result. For example, a 100x200 view with 100x50 visible
        // gives 5000*100/20000 = 25.
        return if (totalSize != 0) showSize * 100 / totalSize else 0
    }

    fun isVisibleChanged(curShowFlag: Boolean, lastShowFlag: Boolean): Boolean {
        // True only when the two flags differ, which is the same as an exclusive-or.
        return curShowFlag && !lastShowFlag || !curShowFlag && lastShowFlag
    }

    /**
     * Only the tag's key is removed. getSessionByTag then falls back to the global session.
     */
    fun clearSession(tag: String) {
        MemoryCache.remove("fusionFragmentSession_$tag")
    }

    fun getSession(): String {
        return getSessionByTag("")
    }

    fun getSessionByTag(tag: String): String {
        if (TextUtils.isEmpty(tag)) {
            return MemoryCache.get("fusionFragmentSession_", "")
        }
        // Falls back to the global session when no session exists for the tag.
        return MemoryCache.get("fusionFragmentSession_$tag", MemoryCache.get("fusionFragmentSession_", ""))
    }

    /**
     * Alias of getVisiblePercentage, the name the card views call.
     */
    fun visiblePercent(view: View?): Int = getVisiblePercentage(view)

    fun getReportSession(tag: String): String = getSessionByTag(tag)

    fun getCurrentReportSession(): String = getSession()

    /**
     * One id for the whole run of the process, made on first use; page sessions come and go under it.
     */
    fun getTotalSession(): String {
        var total = MemoryCache.get("fusionTotalSession", "")
        if (TextUtils.isEmpty(total)) {
            total = UUID.randomUUID().toString()
            MemoryCache.put("fusionTotalSession", total)
        }
        return total
    }

    fun onPageStart(tag: String) {
        refreshSession(tag)
        startPageTimer(tag)
    }

    fun reportPageStart(tag: String) = onPageStart(tag)

    fun onPageDestroy(tag: String) = clearSession(tag)

    fun startPageTimer(tag: String) {
        MemoryCache.put("fusionPageStart_$tag", System.currentTimeMillis())
    }

    /**
     * Milliseconds since startPageTimer(tag), or 0 when the timer was never started.
     */
    fun getPageDuration(tag: String): Long {
        val start = MemoryCache.get("fusionPageStart_$tag", 0L)
        return if (start > 0) System.currentTimeMillis() - start else 0L
    }

    fun refreshSession(tag: String) {
        val uuid = UUID.randomUUID().toString()
        // Both keys get the same UUID, so getSession() and getSessionByTag(tag) agree until
        // another tag refreshes.
        MemoryCache.put("fusionFragmentSession_", uuid)
        MemoryCache.put("fusionFragmentSession_$tag", uuid)
    }
}

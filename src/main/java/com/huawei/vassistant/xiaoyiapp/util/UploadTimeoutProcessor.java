package com.huawei.vassistant.xiaoyiapp.util;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 图片上传超时处理器
 */
public class UploadTimeoutProcessor {
    /**
     * Set by startTimeout. It is cleared by setWaiting(false) when a reply comes, or after the
     * timeout fires.
     */
    public boolean waiting;

    private volatile int requestId;

    /**
     * interface to notify timeout
     */
    public interface UploadTimeoutListener {
        /**
         * callback to notify timeout
         */
        void onUploadTimeout();
    }

    /**
     * 判断是否等待结果中
     *
     * @return 等待结果返回true,否则返回false
     */
    public boolean isWaiting() {
        return waiting;
    }

    /**
     * 发起请求时，10秒后进行通知。期间已回复则不再通知
     */
    public void startTimeout(UploadTimeoutListener listener) {
        waiting = true;
        final int id = ++requestId;
        // The delayed task is never cancelled. A reply stops the notice by clearing waiting
        // before 10000 ms (10 s) pass, and a newer request makes an older task do nothing.
        AppExecutors.executeDelayed(() -> {
            if (id == requestId) {
                notifyTimeoutIfWaiting(listener);
            }
        }, 10000, "upload timeout");
    }

    /**
     * 超时判断
     */
    public final void notifyTimeoutIfWaiting(UploadTimeoutListener listener) {
        VaLog.verbose("UploadTimeoutProcessor", "timeout status: {}", waiting);
        if (waiting) {
            listener.onUploadTimeout();
            // Cleared after notifying so that a later pending task does not notify again.
            waiting = false;
        }
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }
}

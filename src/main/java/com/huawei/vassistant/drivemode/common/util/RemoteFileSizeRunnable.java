/*
 * Gets the size of a remote file with a synchronous HEAD request on the calling thread, and
 * reports it in megabytes to an OnRemoteFileSizeListener. The caller sets url and listener before
 * run. isCancelled and isRunning are checked once before the request: a cancelled or already
 * running instance does nothing, and the finally block resets isRunning. A length of 1024 bytes or
 * less, including an unknown length of -1, is reported as a failure.
 */
package com.huawei.vassistant.drivemode.common.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.manager.VideoLoadManager;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Optional;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取远程文件大小
 *
 */
public class RemoteFileSizeRunnable implements Runnable {
    private static final String TAG = "RemoteFileSizeRunnable";
    private static final long MIN_SIZE = 1024;
    public String url;
    public boolean isRunning;
    public VideoLoadManager.OnRemoteFileSizeListener listener;
    public boolean isCancelled;

    /**
     * Divides by 1024 twice and rounds half up to one decimal place. Example: 1,600,000 bytes is
     * about 1.526 and shows as "1.5M", and 5,242,880 bytes gives "5.0M". Passing through
     * Double.toString gives BigDecimal the short decimal form instead of the exact binary value of
     * the double.
     */
    public static String formatSize(double total){
        double k = 1024 * 1.0;
        String size = Double.toString(total / k / k);
        BigDecimal bg = new BigDecimal(size);
        String result = bg.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        return result;
    }

    @Override
    public void run() {
        if (isCancelled) {
            isRunning = false;
            VaLog.debug(TAG, "file download cancel ");
            return;
        }
        if (isRunning) {
            VaLog.debug(TAG, "isRunning not do something ");
            return;
        }
        isRunning = true;
        Optional<OkHttpClient> client = SecuritySslUtils.getOkHttpClient();
        if (!client.isPresent()) {
            isRunning = false;
            notifyFailure(new Exception("OkHttpClient is null"));
            return;
        }
        // HEAD asks for headers only, so contentLength comes from the Content-Length header.
        Request request = new Request.Builder().url(url).head().build();
        Response response = null;
        try {
            response = client.get().newCall(request).execute();
            if (response == null) {
                VaLog.debug(TAG, "response null error");
                isRunning = false;
                notifyFailure(new Exception("response null error"));
                if(response != null) {
                    response.close();
                }
                isRunning = false;
                return;
            }
            // A null body gives no callback at all.
            if (response.body() != null) {
                long total = response.body().contentLength();
                VaLog.debug(TAG, "total:{}", total);
                // Without a listener the size is only logged and not reported.
                if (listener != null) {
                    if (total > MIN_SIZE) {
                        listener.onRemoteFileSizeSuccess(formatSize(total));
                    } else {
                        notifyFailure(new RuntimeException("file size < 1kb ,not exist"));
                    }
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here. Other exceptions still pass through the finally
            // block.
            notifyFailure(e);
        } finally {
            if (response != null) {
                response.close();
            }
            isRunning = false;
        }
    }

    public final void notifyFailure(Exception e) {
        if (listener != null) {
            listener.onRemoteFileSizeFailed(e);
        }
    }
}

package com.huawei.hilink.framework.kit.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.ZipUtil;

/**
 *
 * Large callback
 */
public abstract class LargeCallback extends ICommCallback.Stub {
    /**
     * The TAG Name.
     */
    public static final String TAG = "LargeCallback";

    /**
     * Continue Fragmentation Prefix.
     */
    public static final String FRAGMENTATION_PREFIX_CONTINUE = "continue:";

    /**
     * gzip Prefix.
     */
    public static final String FRAGMENTATION_PREFIX_GZIP = "gzip:";

    /**
     * Stop Fragmentation Prefix.
     */
    public static final String FRAGMENTATION_PREFIX_FINISH = "finish:";

    /**
     * Buffer timeout: 10 seconds.
     */
    public static final long BUFFER_TIMEOUT = 10 * 1000;

    /**
     * Buffer timeout: message what.
     */
    public static final int BUFFER_TIMEOUT_MESSAGE = 10001;

    /**
     * buffer
     */
    public StringBuffer mBuffer = null;

    /**
     * Set when the timer fires. The rest of that reply is then dropped, up to its last piece.
     */
    private boolean mIsTimedOut = false;

    /**
     * handler
     */
    public static Handler sHandler = new MyHandler(Looper.getMainLooper());

    /**
     * Chunks marked "continue:" are buffered. A final chunk may start with "gzip:" and then
     * "finish:". The gzip prefix is stripped before the finish check, so "gzip:finish:" joins the
     * buffer first and uncompresses the joined text.
     */
    @Override
    public void onResult(String from, int errorCode, String fragmentation, String result) {
        // there is no fragmentation tips
        if (TextUtils.isEmpty(fragmentation)) {
            // Without a fragmentation tip the result passes straight through, with the
            // fragmentation value as the message.
            onResult(errorCode, fragmentation, result);
            return;
        }

        // A piece of a reply already reported as timed out gives no second result.
        if (mIsTimedOut) {
            mIsTimedOut = isStartWith(fragmentation, FRAGMENTATION_PREFIX_CONTINUE);
            return;
        }

        // continue fragmentation
        if (isStartWith(fragmentation, FRAGMENTATION_PREFIX_CONTINUE)) {
            Log.c(true, TAG, "processFragmentation: " + fragmentation);
            continueFragmentation(result);
            return;
        }
        boolean isGzip = false;
        if (isStartWith(fragmentation, FRAGMENTATION_PREFIX_GZIP)) {
            Log.c(true, TAG, "processFragmentation: " + fragmentation);
            fragmentation = deleteHeader(fragmentation, FRAGMENTATION_PREFIX_GZIP);
            isGzip = true;
        }

        // finish fragmentation
        if (isStartWith(fragmentation, FRAGMENTATION_PREFIX_FINISH)) {
            Log.c(true, TAG, "processFragmentation: " + fragmentation);
            // A finish with no earlier continue chunk delivers its own content alone.
            result = finishFragmentation(result);
        }

        if (isGzip) {
            String newResult = ZipUtil.uncompress(result);
            // If uncompressing gives an empty result, the raw text is delivered instead.
            if (!TextUtils.isEmpty(newResult)) {
                result = newResult;
                Log.c(true, TAG, "processFragmentation, uncompress size:", result.length());
            }
        }
        // The message is "request success" whatever errorCode holds.
        onResult(errorCode, "request success", result);
    }

    /**
     * onResult.
     *
     * @param errorCode - Error code.
     * @param message - Error message.
     * @param result - Request result.
     */
    public abstract void onResult(int errorCode, String message, String result);

    /**
     * continue Fragmentation
     *
     * @param content - original data
     */
    private void continueFragmentation(String content) {
        // The timer starts only with the first chunk, so the ten-second window covers the whole
        // transfer, not each chunk.
        if (mBuffer == null) {
            mBuffer = new StringBuffer();
            // The message carries this callback as obj. removeMessages on the shared main-looper
            // handler then cancels only this instance's timer.
            Message msg = sHandler.obtainMessage(BUFFER_TIMEOUT_MESSAGE, this);
            sHandler.sendMessageDelayed(msg, BUFFER_TIMEOUT);
        }
        mBuffer.append(content);
    }

    /**
     * finish Fragmentation
     *
     * @param content - original data
     * @return string
     */
    private String finishFragmentation(String content) {
        if (mBuffer != null) {
            mBuffer.append(content);
            content = mBuffer.toString();
            mBuffer = null;
            // Cancelling here keeps onBufferTimeout from firing after the joined result is
            // delivered.
            sHandler.removeMessages(BUFFER_TIMEOUT_MESSAGE, this);
        }
        return content;
    }

    /**
     * is start with
     *
     * @param source - Source string
     * @param prefix - Prefix string.
     * @return boolean
     */
    private boolean isStartWith(String source, String prefix) {
        if (source == null || prefix == null) {
            return false;
        }
        return source.startsWith(prefix);
    }

    /**
     * delete header
     *
     * @param source - Source string.
     * @param prefix - Prefix string.
     * @return string
     */
    private String deleteHeader(String source, String prefix) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (TextUtils.isEmpty(prefix)) {
            return source;
        }
        return source.substring(prefix.length());
    }

    /**
     * on buffer timeout
     */
    private void onBufferTimeout() {
        // Code -2 with an empty result means the chunks did not finish within BUFFER_TIMEOUT.
        mBuffer = null;
        mIsTimedOut = true;
        onResult(-2, "request timeout", "");
    }

    /**
     * Handler
     *
     */
    public static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message request) {
            if (request == null) {
                Log.d(true, TAG, "message is null");
                return;
            }
            Log.c(true, TAG, "message = " + request.what);
            // The obj check routes the timeout to the callback that started it; other messages are
            // ignored.
            if (request.what == BUFFER_TIMEOUT_MESSAGE && request.obj instanceof LargeCallback) {
                ((LargeCallback) request.obj).onBufferTimeout();
            }
        }
    }
}

/*
 * Rebuilds a reply that a binder caller may deliver in several pieces, optionally gzip-compressed,
 * and hands the finished text to the abstract onResult(code, msg, response). Each call to the
 * four-argument onResult reads the header prefix. "continue:" pieces are buffered. A "finish:"
 * piece, optionally after "gzip:", closes the buffer. Any other non-empty header delivers its
 * response at once. The first buffered piece starts a ten-second timer on a main-looper Handler
 * shared by all instances. If the reply is not finished in time, the partial text is dropped, a
 * timeout result is reported, and later pieces of that reply are discarded.
 */
package com.huawei.hilink.framework.kit.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.ZipUtil;

/**
 * 支持分片与压缩结果的回调
 *
 */
public abstract class LargeClientCallback extends ICommCallback.Stub {
    /**
     * 10 * 1000 = 10,000 ms, counted from the first "continue:" piece; later pieces do not restart
     * it.
     */
    private static final long BUFFER_TIMEOUT = 10 * 1000L;
    private static final int BUFFER_TIMEOUT_MESSAGE = 10001;
    /**
     * A "gzip:" prefix takes effect only ahead of "finish:" or on a lone piece, because
     * "continue:" is tested first.
     */
    private static final String FRAGMENTATION_PREFIX_GZIP = "gzip:";
    private static final String FRAGMENTATION_PREFIX_CONTINUE = "continue:";
    private static final String FRAGMENTATION_PREFIX_FINISH = "finish:";
    private static final String TAG = LargeClientCallback.class.getSimpleName();
    /**
     * One Handler serves every instance; each timeout message carries its callback as obj, so
     * timers stay per instance.
     */
    private static Handler sHandler = new MyHandler(Looper.getMainLooper());
    /**
     * Null unless a reply is being assembled; cleared again by the finish piece or by the timeout.
     */
    private StringBuffer mBuffer = null;
    /**
     * Set when the timer fires. The rest of that reply is then dropped, up to its last piece.
     */
    private boolean mIsTimedOut = false;

    public static class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                Log.error(true, TAG, "message is null");
                return;
            }
            Log.info(true, TAG, "message = " + message.what);
            switch (message.what) {
                case BUFFER_TIMEOUT_MESSAGE:
                    Object obj = message.obj;
                    if (obj instanceof LargeClientCallback) {
                        LargeClientCallback callback = (LargeClientCallback) obj;
                        // Runs on the main thread, since the handler was built on the main looper.
                        callback.onBufferTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回结果
     * @param code int
     * @param msg String
     * @param response String
     */
    public abstract void onResult(int code, String msg, String response);

    @Override
    public void onResult(String requestId, int code, String header, String response) throws RemoteException {
        if(TextUtils.isEmpty(header)){
            // An empty or null header passes the response straight through, with the header itself
            // as msg.
            onResult(code, header, response);
            return;
        }
        // A piece of a reply already reported as timed out gives no second result.
        if (mIsTimedOut) {
            // The flag stays set through further "continue:" pieces; the first other header clears
            // it and is dropped too.
            mIsTimedOut = isStartWith(header, FRAGMENTATION_PREFIX_CONTINUE);
            return;
        }
        boolean compression = false;
        String repeatHeader = header;
        if (isStartWith(repeatHeader, FRAGMENTATION_PREFIX_CONTINUE)) {
            Log.info(true, TAG, "processFragmentation: " + header);
            continueFragmentation(response);
            return;
        }
        if(isStartWith(repeatHeader, FRAGMENTATION_PREFIX_GZIP)) {
            Log.info(true, TAG, "processFragmentation: " + header);
            compression = true;
            repeatHeader = deleteHeader(repeatHeader, FRAGMENTATION_PREFIX_GZIP);
        }
        if (isStartWith(repeatHeader, FRAGMENTATION_PREFIX_FINISH)) {
            Log.info(true, TAG, "processFragmentation: " + repeatHeader);
            // Example: "A" and "B" under "continue:", then "C" under "gzip:finish:", give "ABC",
            // which is then uncompressed as a whole.
            response = finishFragmentation(response);
        }
        if (compression) {
            String temp = ZipUtil.uncompress(response);
            // If uncompressing yields an empty string, the text is reported still compressed.
            if (!TextUtils.isEmpty(temp)) {
                response = temp;
                Log.info(true, TAG, "processFragmentation, uncompress size:", response.length());
            }
        }
        onResult(code, "request success", response);
    }

    /**
     * Cuts prefix.length() characters without checking the match; callers test isStartWith first.
     */
    private String deleteHeader(String head, String prefix) {
        if(TextUtils.isEmpty(head)){
            return "";
        }
        if(TextUtils.isEmpty(prefix)){
            return head;
        }
        return head.substring(prefix.length());
    }

    private boolean isStartWith(String head, String prefix) {
        if (head == null || prefix == null) {
            return false;
        }
        return head.startsWith(prefix);
    }

    private void continueFragmentation(String response) {
        if (mBuffer == null) {
            mBuffer = new StringBuffer();
            Message message = sHandler.obtainMessage(BUFFER_TIMEOUT_MESSAGE, this);
            sHandler.sendMessageDelayed(message, BUFFER_TIMEOUT);
        }
        mBuffer.append(response);
    }

    private String finishFragmentation(String response) {
        if (mBuffer != null) {
            mBuffer.append(response);
            response = mBuffer.toString();
            mBuffer = null;
            // Removes only this instance's pending timer, matched by obj.
            sHandler.removeMessages(BUFFER_TIMEOUT_MESSAGE, this);
        }
        return response;
    }

    private void onBufferTimeout () {
        mBuffer = null;
        mIsTimedOut = true;
        // Code -2 with an empty response is the timeout result callers receive.
        onResult(-2, "request timeout", "");
    }

}

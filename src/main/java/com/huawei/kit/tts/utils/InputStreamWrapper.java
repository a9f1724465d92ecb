/*
 * Downloads a TTS server response and passes its audio bytes to a consumer through a bounded
 * queue. The constructor schedules downloadFrom, which first checks the JSON error code in the
 * multipart response. readStream then copies the audio in 1024-byte chunks and reports each chunk
 * to the callback. Unless only the stream is wanted, it also appends each chunk to pendingChunks.
 * A consumer calls read, which moves queued chunks into a 4096-byte ByteBuffer and copies them
 * out. lock guards pendingChunks: the producer waits on it when 1000 chunks are queued, read and
 * release notify it, and release ends the loop by clearing running.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * input stream wrapper
 *
 */
public class InputStreamWrapper {
    private static final String TAG = "InputStreamWrapper";

    /**
     * buffer size
     */
    private static final int BUFFER_SIZE = 1024;

    private static final int CACHE_SIZE = 1000;

    private static final int DEFAULT_BYTEBUFFER_SIZE = 4096;

    /**
     * Total bytes read from the HTTP stream, reported through setSizeDownload at end of stream.
     */
    public long bytesDownloaded;

    /**
     * Cleared by release; the read loop checks it before each chunk.
     */
    public volatile boolean running = true;

    /**
     * Set once readStream ends, whether normally or by IOException; it lets read tell a finished
     * stream (-1) from one that has no data yet (0).
     */
    public volatile boolean downloadFinished = false;

    public String taskKey;

    public Handler handler;

    public IHwTtsCallbackInner callback;

    public Context context;

    /**
     * Staging buffer for read, left in write mode between calls, so its position equals the bytes
     * not yet handed out.
     */
    public ByteBuffer buffer = ByteBuffer.allocate(DEFAULT_BYTEBUFFER_SIZE);

    /**
     * Queue of downloaded chunks, capped at CACHE_SIZE entries and only touched under lock.
     */
    public List<byte[]> pendingChunks = new ArrayList<>(CACHE_SIZE);

    public final Object lock = new Object();

    /**
     * When true, chunks go only to the callback and are never queued. End of stream sends handler
     * message 208, and an IOException sends 202.
     */
    public boolean onlyBackStream = false;

    public InputStreamWrapper(final Response response, final IHwTtsCallbackInner callback, final String taskKey,
                              final Context context, final Handler handler) {
        // All fields are set before the last statement hands downloadFrom to TtsSdkThreadPool,
        // since that task reads callback, taskKey, context and handler.
        TLog.a(TAG, "InputStreamWrapper create");
        bytesDownloaded = 0;
        this.callback = callback;
        this.taskKey = taskKey;
        this.context = context;
        this.handler = handler;
        // 设置下载任务，仅仅执行一次
        TtsSdkThreadPool.a().a(() -> downloadFrom(response, handler));
    }

    public final void readStream(InputStream inputStream) {
        TLog.a(TAG, "download mimeType is mp3");
        final long startTime = System.currentTimeMillis();
        // buf is reused for every read, so each chunk is copied into its own array before it is
        // passed on or queued.
        byte[] buf = new byte[BUFFER_SIZE];
        int count;
        try {
            while (running) {
                count = inputStream.read(buf, 0, BUFFER_SIZE);
                // At end of stream with a callback, setSizeDownload always runs; stream-only mode
                // then sends message 208 in place of onFinish.
                if (count == -1) {
                    TLog.a(TAG, "reach the end of the http input stream");
                    if (callback != null) {
                        callback.setSizeDownload(bytesDownloaded);
                        if (onlyBackStream) {
                            handler.sendEmptyMessage(208);
                            break;
                        }
                        callback.onFinish(taskKey);
                    }
                    break;
                }
                if (count > 0) {
                    bytesDownloaded += count;
                    byte[] sdkCb = new byte[count];
                    System.arraycopy(buf, 0, sdkCb, 0, count);
                    if (callback != null) {
                        callback.onProgress(taskKey, sdkCb, 1);
                        // When ConfigConstants.b() is true and a context exists, each chunk is
                        // also handed to TFileUtil on the serial executor, which keeps those calls
                        // in chunk order and off this thread.
                        if (ConfigConstants.b() && context != null) {
                            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                                String fileName = TFileUtil.a(taskKey);
                                TFileUtil.a(context, "ttsdebug/cloud", fileName, sdkCb);
                            });
                        }
                    }
                    // 如果只有合成返回数据，则不做后续的音频解码播报处理
                    if (!onlyBackStream) {
                        synchronized (lock) {
                            // Blocks while 1000 chunks (up to about 1 MB) are waiting until read
                            // or release wakes it. An interrupt is only logged, and the wait
                            // resumes.
                            while (pendingChunks.size() == CACHE_SIZE) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    TLog.e(TAG, "mLock wait InterruptedException");
                                }
                            }
                            pendingChunks.add(sdkCb);
                        }
                    }
                }
            }
        } catch (IOException ioException) {
            TLog.e(TAG, "IOException while read from http inputstream");
            if (onlyBackStream) {
                handler.sendEmptyMessage(202);
            }
        } finally {
            TFileUtil.a(inputStream);
            // Set in finally so that, even after an IOException, read returns -1 once the queue
            // and buffer are drained.
            downloadFinished = true;
        }
        final long estimatedTime = System.currentTimeMillis() - startTime;
        TLog.a(TAG, "read all from server length=" + bytesDownloaded + " cost " + estimatedTime);
    }


    /**
     * Returns the audio stream only when the JSON part has errorCode 0; otherwise it messages
     * handler and returns null. Examples: errorCode 40002 sends 210; errorCode 7 sends 202 with
     * "7:" plus errorMsg; a null response sends "10004:response null"; a missing JSON part leaves
     * result -1 and errMsg null, giving "-1:null".
     */
    public final InputStream getAudioStream(final Response response, final Handler handler) {
        int result = -1;
        String errMsg = null;
        if (response != null) {
            AsMultipartStream multipartStream = AsResponseUtils.b(response);
            if (multipartStream != null) {
                String respJsonString = AsResponseUtils.b(multipartStream);
                if (respJsonString != null) {
                    try {
                        JSONObject respJson = new JSONObject(respJsonString);
                        result = respJson.getInt("errorCode");
                        if (callback != null) {
                            // The server URL is recorded whenever errorCode parses, before success
                            // is checked.
                            callback.setTtsServerUrl(response.request().url().toString());
                        }
                        if (!hasError(result)) {
                            return AsResponseUtils.a(multipartStream);
                        }
                        errMsg = respJson.getString("errorMsg");
                    } catch (JSONException e) {
                        result = 10006;
                        errMsg = "json exception";
                        TLog.b(TAG, "JSONException");
                    }
                }
            } else {
                result = 10005;
                errMsg = "stream null";
            }
        } else {
            result = 10004;
            errMsg = "response null";
        }
        if (handler != null) {
            TLog.c(TAG, "send download error message");
            if (result == 40002) {
                handler.sendMessage(handler.obtainMessage(210));
            } else {
                handler.sendMessage(handler.obtainMessage(202, result + ":" + errMsg));
            }
        }
        return null;
    }

    /**
     * wrapper的read方法
     *
     * @param outBuffer byte数组
     * @return int
     */
    public int read(byte[] outBuffer) {
        // A null or empty target yields 0, the same value as "no data yet".
        if (outBuffer == null || outBuffer.length == 0) {
            return 0;
        }
        synchronized (lock) {
            while (!pendingChunks.isEmpty()) {
                // Only whole chunks are moved. With 4096 bytes of room and chunks of at most 1024
                // bytes, an empty buffer takes up to four chunks.
                if (buffer.remaining() < pendingChunks.get(0).length) {
                    break;
                }
                byte[] bytes = pendingChunks.get(0);
                pendingChunks.remove(bytes);
                // Each removal frees a queue slot, so a producer blocked at CACHE_SIZE is woken.
                lock.notifyAll();
                buffer.put(bytes, 0, bytes.length);
            }
        }
        if (buffer.position() == 0) {
            if (downloadFinished) {
                return -1;
            } else {
                return 0;
            }
        }
        // In write mode the buffered byte count is capacity minus remaining. Example: three
        // 1024-byte chunks and a 1000-byte outBuffer give totalRead 1000, and compact keeps 2072
        // bytes for the next call.
        final int totalRead = Math.min(outBuffer.length, buffer.capacity() - buffer.remaining());
        ((Buffer) buffer).flip();
        buffer.get(outBuffer, 0, totalRead);
        buffer.compact();
        return totalRead;
    }

    /**
     * download from server
     *
     * @param source  server response
     * @param handler handler for error messages
     */
    public final void downloadFrom(final Response source, final Handler handler) {
        // The response is closed here, whether or not an audio stream was obtained.
        InputStream inputStream = getAudioStream(source, handler);
        if (inputStream != null) {
            try {
                readStream(inputStream);
            } finally {
                if (source != null) {
                    TLog.c(TAG, "close response");
                    source.close();
                }
            }
        } else if (source != null) {
            source.close();
        }
    }

    /**
     * Only errorCode 0 counts as success.
     */
    public final boolean hasError(final int errorCode) {
        TLog.c(TAG, "ifNeedSendErrorMsg");
        if (errorCode == 0) {
            TLog.c(TAG, "connect success!");
            return false;
        }
        return true;
    }

    /**
     * release
     *
     */
    public void release() {
        TLog.a(TAG, "release begin");
        final long startTime = System.currentTimeMillis();
        // Clearing the queue and notifying wakes a producer blocked on a full queue; it adds its
        // one pending chunk and then leaves the loop because running is false.
        running = false;
        synchronized (lock) {
            pendingChunks.clear();
            lock.notifyAll();
        }
        final long estimatedTime = System.currentTimeMillis() - startTime;
        TLog.a(TAG, "release end, cost " + estimatedTime);
    }

    /**
     * 是否只返回音频流
     *
     * @param isOnlyBackStream 为true时只回调音频流，不做解码播报
     */
    public void setOnlyBackStream(final boolean isOnlyBackStream) {
        TLog.a(TAG, "isOnlyBackStream = " + isOnlyBackStream);
        this.onlyBackStream = isOnlyBackStream;
    }
}

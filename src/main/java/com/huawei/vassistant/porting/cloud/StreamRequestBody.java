/*
 * Request body that OkHttp streams while audio is still arriving. Producers call write to queue
 * chunks, and writeTo, run by OkHttp, drains the queue to the sink and waits on mBufferSinkLock
 * whenever the queue is empty. close sets the stop flag and wakes writeTo, which drains what is
 * left and then puts a token in mTransFinishedBlockingQueue. close and flush each wait up to
 * TIMEOUT milliseconds for that token. The stop flag is never cleared, so one instance serves one
 * upload.
 */
package com.huawei.vassistant.porting.cloud;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.porting.service.http.HttpConfig;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 *  自定义XRequestBody， 并且结合 LinkedBlockingDeque的流数据， 让OkhttpClient回调WriteTo方法获取流数据
 */
public class StreamRequestBody extends RequestBody {
    public static final String TAG = "TranslationPorting_" + StreamRequestBody.class.getSimpleName();
    /**
     * Cap on bytes queued but not yet written: 500 * 1024 = 512000 bytes.
     */
    public static final int MAX_BLOCK_DATA_SIZE = 500 * 1024;
    /**
     * Milliseconds that flush and close wait for writeTo to finish.
     */
    public static final long TIMEOUT = 1000;
    public final Object mBufferSinkLock = new Object();
    public boolean mIsStop = false;
    public final LinkedBlockingDeque<byte[]> mLinkedBlockingDeque = new LinkedBlockingDeque<>();
    /**
     * Capacity-one queue used by writeTo to signal flush or close that it is done.
     */
    public final ArrayBlockingQueue<Object> mTransFinishedBlockingQueue = new ArrayBlockingQueue<>(1);

    /**
     * Bytes currently queued, raised by write and lowered by writeTo, always under
     * mBufferSinkLock.
     */
    public int mBlockDataSize = 0;

    @Override
    public MediaType contentType() {
        return HttpConfig.OkHttpMediaType.MEDIA_STREAM_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The lock is held while writing to the sink, so write blocks during a sink write. wait()
        // releases the lock, so producers can enqueue while the deque is empty.
        synchronized (mBufferSinkLock) {
            while (!mIsStop) {
                byte[] data = mLinkedBlockingDeque.pollFirst();
                if (data != null) {
                    mBlockDataSize -= data.length;
                    sink.write(data);
                    sink.flush();
                } else {
                    try {
                        mBufferSinkLock.wait();
                    } catch (InterruptedException e) {
                        VaLog.error(TAG, "InterruptedException");
                    }
                }
            }
            // After stop, chunks queued before close are still sent, so audio that write accepted
            // is not lost.
            byte[] data = mLinkedBlockingDeque.pollFirst();
            while (data != null) {
                mBlockDataSize -= data.length;
                sink.write(data);
                sink.flush();
                data = mLinkedBlockingDeque.pollFirst();
            }
            VaLog.info(TAG, "writeTo finish");
            try {
                // add throws when the queue is full, such as when an earlier token was never
                // taken; that case is only logged.
                mTransFinishedBlockingQueue.add(new Object());
            } catch (IllegalStateException e) {
                VaLog.error(TAG, " writeto mTransFinishedBlockingQueue add IllegalStateException");
            }
        }
    }

    /**
     *  写入流数据， 供writeTo通过LinkedBlockingDeque pollFirst取出
     *
     * @param streamData 流数据
     */
    public void write(byte[] streamData) {
        if (streamData == null) {
            VaLog.error(TAG, "write input data is null.");
            return;
        }
        synchronized (mBufferSinkLock) {
            // A chunk that would push the queued total past the cap is dropped whole, not split.
            // For example, with 409600 bytes pending, a 204800-byte chunk gives 614400, which is
            // over 512000, so it is rejected.
            if ((mBlockDataSize + streamData.length) > MAX_BLOCK_DATA_SIZE) {
                VaLog.error(TAG, " write data err, block data large than "
                    + MAX_BLOCK_DATA_SIZE + "KB");
                return;
            }
            mBlockDataSize += streamData.length;
            mLinkedBlockingDeque.add(streamData);
            // 激活synchronized中的wait()继续执行
            mBufferSinkLock.notifyAll();
        }
    }

    /**
     * Wakes writeTo, then waits up to one second for the done token. writeTo posts that token only
     * after close, so before close this returns on the timeout.
     */
    public void flush() {
        synchronized (mBufferSinkLock) {
            mBufferSinkLock.notifyAll();
        }
        try {
            mTransFinishedBlockingQueue.poll(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "flush mTransFinishedBlockingQueue InterruptedException");
        }
        VaLog.info(TAG, "flush out");
    }

    /**
     * A second call returns at once. Otherwise close stops writeTo and waits up to one second for
     * it to drain and post the done token; a timeout just continues and an interrupt is only
     * logged.
     */
    public void close() {
        synchronized (mBufferSinkLock) {
            VaLog.info(TAG, "close in " + mIsStop);
            if (mIsStop) {
                return;
            }
            mIsStop = true;
            mBufferSinkLock.notifyAll();
        }
        try {
            mTransFinishedBlockingQueue.poll(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.error(TAG, "mTransFinishedBlockingQueue InterruptedException");
        }
        VaLog.info(TAG, "close out");
    }

}

/*
 * Loads a named file from an app-private directory and, when it is missing or unreadable, asks the
 * network service for a download URL, downloads the file to the same path and decodes it. A
 * ResultHandler subclass chooses how the file is decoded (bitmap or string) and receives the
 * outcome: a local hit is delivered directly, while the network path posts messages so the result
 * reaches handleMessageSafely on the handler's thread. The loading listener is switched on only
 * for the network path, and every network outcome posts a message that switches it off. Both read
 * helpers delete a file that cannot be decoded so a later call downloads it again.
 */
package com.huawei.wisescenario.fragment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.DownloadCallback;
import com.huawei.hiscenario.DownloadHelper;
import com.huawei.hiscenario.LoadingListener;
import com.huawei.hiscenario.ResultConsumer;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加载大文件
 *
 */
public final class BigFileLoader {
    public static final Logger logger = LoggerFactory.getLogger(BigFileLoader.class);

    /**
     * Receives download outcomes as messages; the message obj carries the decoded value on
     * success.
     */
    public static class ResultHandler<T> extends SafeHandlerEx {
        /**
         * 加载结果回调
         */
        public ResultConsumer<T> callback;

        public final Function<File, T> loader = null;

        /**
         * 加载状态回调
         */
        public LoadingListener statusCallback;

        public ResultHandler() {
        }

        public ResultHandler(LifecycleOwner owner) {
            super(owner);
        }

        /**
         * Both setters return the handler itself so they can be chained after construction.
         */
        public ResultHandler setStatusCallback(LoadingListener callback) {
            statusCallback = callback;
            return this;
        }

        public ResultHandler setCallback(ResultConsumer<T> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 从文件加载内容
         *
         * @param file 文件
         * @return 内容
         */
        public T decode(File file) {
            return loader.apply(file);
        }

        /**
         * 向应用层发送结果
         *
         * @param data 结果数据
         */
        public void deliver(T data) {
            // With no callback set the value is dropped without any notice.
            if (callback != null) {
                callback.onResult(data);
            }
        }

        public void notifyLoading(boolean isLoading) {
            if (statusCallback != null) {
                statusCallback.onLoading(isLoading);
            }
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            // Only what 1001 carries a value; any other code, such as the 1003 sent on failure,
            // just ends the loading state and no callback is made.
            if (msg.what == 1001) {
                T data = FindBugs.cast(msg.obj);
                notifyLoading(false);
                deliver(data);
            } else {
                notifyLoading(false);
            }
        }
    }

    public static class BitmapResultHandler extends ResultHandler<Bitmap> {
        public BitmapResultHandler() {
            super();
        }

        public BitmapResultHandler(LifecycleOwner owner) {
            super(owner);
        }

        @Override
        public Bitmap decode(File file) {
            // Yields null when the file is missing or not a decodable image, which makes
            // loadOrDownload fall back to downloading.
            return loadBitmap(file);
        }
    }

    public static class StringResultHandler extends ResultHandler<String> {
        /**
         * Offers only the no-argument constructor, unlike BitmapResultHandler.
         */
        @Override
        public String decode(File file) {
            return loadString(file);
        }
    }

    @Nullable
    public static Bitmap loadBitmap(final File file) {
        Bitmap bitmap = null;
        // Try-with-resources closes the stream on every path, including the ones that delete the
        // file.
        try (FileInputStream bis = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(bis);
            // A null bitmap means the bytes are not a valid image; deleting the file keeps the
            // next load from reusing it.
            if (bitmap == null) {
                logger.error("{} corrupted, delete it", file.toString());
                if (!file.delete()) {
                    logger.error("delete {} failed", file.toString());
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file is the normal first-load case, so it is only logged at debug level
            // and null is returned.
            logger.debug("FileNotFoundException when read: {}", file.toString());
        } catch (IOException e) {
            logger.debug("IOException when read: {}, delete it", file.toString());
            // A read error deletes the file as well, so the next call downloads a fresh copy.
            if (!file.delete()) {
                logger.error("delete {} failed", file.toString());
            }
        }
        return bitmap;
    }

    @Nullable
    public static String loadString(final File file) {
        String string = null;
        try (FileInputStream bis = new FileInputStream(file)) {
            string = FileUtils.readInputStream(bis);
            // A null read is treated like a corrupt file and the file is deleted.
            if (string == null) {
                logger.error("{} corrupted, delete it", file.toString());
                if (!file.delete()) {
                    logger.error("delete {} failed", file.toString());
                }
            }
        } catch (FileNotFoundException e) {
            logger.debug("FileNotFoundException when read: {}", file.toString());
        } catch (IOException e) {
            logger.debug("IOException when read: {}, delete it", file.toString());
            if (!file.delete()) {
                logger.error("delete {} failed", file.toString());
            }
        }
        return string;
    }

    /**
     * Synchronized on the class, so calls through this method never decode concurrently, whether
     * from a caller's load or from a download-finished callback.
     */
    public static synchronized <T> T loadWithHandler(File file, ResultHandler<T> handler) {
        return handler.decode(file);
    }

    /**
     * 加载文件：本地已有则直接读取，否则查询下载地址并下载
     *
     * @param context  context
     * @param fileName 文件名
     * @param handler  加载结果回调
     */
    public static <T> void loadOrDownload(Context context, final String fileName, final ResultHandler<T> handler) {
        // File name is appended to the private directory returned by getDir("big_files"); the
        // download later writes to this same path.
        final String localPath = context.getDir("big_files", Context.MODE_PRIVATE) + File.separator + fileName;
        final File file = new File(localPath);

        // A readable local copy is delivered synchronously on the caller's thread, with no loading
        // notifications and no message.
        T value = loadWithHandler(file, handler);
        if (value != null) {
            handler.deliver(value);
            return;
        }

        handler.notifyLoading(true);
        // Derives the query intent by stripping the last extension: "guide.json" becomes "guide",
        // "a.b.png" becomes "a.b", and "readme" stays "readme".
        int position = fileName.lastIndexOf('.');
        String intent;
        if (position != -1) {
            intent = fileName.substring(0, position);
        } else {
            intent = fileName;
        }
        InquiryReq inquiryReq = InquiryReq.builder().intent(intent).build();
        NetworkService.proxy().inquiryJsonObject(inquiryReq).enqueue(new ResultCallback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {
                if (response.isOK()) {
                    logger.debug("load {} OK", fileName);
                    // The response body's "url" string becomes the download source.
                    final String url = response.getBody().get("url").getAsString();
                    DownloadCallback downloadCallback = new DownloadCallback();
                    // When the download finishes, the file is decoded again from localPath; the
                    // task bean is not used.
                    downloadCallback.finishedCallback = bean -> onFileReady(file, handler, bean);
                    downloadCallback.errorCallback = (bean, exception) -> onDownloadError(bean, exception);
                    DownloadTaskBean taskBean = DownloadHelper.createTaskBean(fileName, url, localPath,
                            downloadCallback);
                    try {
                        // If createTask throws, failure is reported at once; otherwise the outcome
                        // arrives later through the download callbacks.
                        DownloadHelper.downloadManager.createTask(taskBean);
                    } catch (DownloadException e) {
                        logger.info("start to load {} exception: {}", fileName, e.getMessage());
                        notifyFailure();
                    }
                } else {
                    logger.error("load {} NOK, responseCode={}", fileName, response.getCode());
                    notifyFailure();
                }
            }

            private void onFileReady(File file, ResultHandler<T> resultHandler, DownloadTaskBean bean) {
                // A null result means the downloaded content could not be decoded, and the read
                // helper has already deleted the file.
                T value = loadWithHandler(file, resultHandler);
                if (value != null) {
                    // Posting the value as message 1001 makes handleMessageSafely clear the
                    // loading state and deliver it on the handler's thread.
                    Message.obtain(handler, 1001, value).sendToTarget();
                } else {
                    notifyFailure();
                }
            }

            private void onDownloadError(DownloadTaskBean bean, DownloadException e) {
                logger.info("load {} exception: {}", bean.getName(), e.getMessage());
                notifyFailure();
            }

            @Override
            public void onFailure(Throwable t) {
                logger.error("load {} failed", fileName);
                // A failed network call ends the loading state just like an error response.
                notifyFailure();
            }

            private void notifyFailure() {
                // Code 1003 only clears the loading state; the result callback is never called
                // with null.
                Message.obtain(handler, 1003).sendToTarget();
            }
        });
    }
}

/*
 * Loads a named file, such as text or a bitmap, from the app's private big_files directory, and
 * downloads it when the local read fails. loadBigFile reads the local copy through the handler's
 * readFileData and reports the result at once on the calling thread. On a miss it calls
 * onFailure(true), asks the inquiry service for a url, downloads to the same path and re-reads the
 * file. The remote outcome is posted as a message, so handleMessageSafely delivers onSuccess or
 * onFailure(false) on the handler's thread, and a miss can fire onFailure twice.
 */
package com.huawei.hiscenario.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.jdk8.BooleanConsumer;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.DownLoaderUtil;
import com.huawei.hiscenario.common.util.DownloadTaskCallback;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SafeBitmap;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.network.httpclient.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class BigFileLoader {

    /**
     * Message codes posted by loadBigFile's network callback; handleMessageSafely treats anything
     * other than MSG_LOAD_OK as failure.
     */
    private static final int MSG_LOAD_OK = 1001;

    private static final int MSG_LOAD_NOK = 1003;

    /**
     * Holds the reader that turns a path into T and the two callbacks, and as a Handler it also
     * receives the download result messages. Callbacks must be registered before loadBigFile,
     * because the local hit or miss is reported during that call.
     */
    public static class ResultHandler<T> extends SafeHandlerEx {

        /**
         * Argument to onFailure: true means only the local read failed and a remote load follows;
         * handleMessageSafely passes false for a remote failure.
         */
        private static final boolean LOCAL_LOADING = true;

        private static final boolean REMOTE_LOADING = false;

        private final Function<String, T> mFileDataReader;

        private Consumer<T> mOnSuccess;

        private BooleanConsumer mOnFailure;

        public ResultHandler() {
            // The cast picks the Function overload, since a bare null would match both
            // one-argument constructors.
            this((Function<String, T>) null);
        }

        public ResultHandler(LifecycleOwner lifecycleOwner) {
            this(lifecycleOwner, null);
        }

        public ResultHandler(Function<String, T> fileDataReader) {
            mFileDataReader = fileDataReader;
        }

        public ResultHandler(LifecycleOwner lifecycleOwner, Function<String, T> fileDataReader) {
            super(lifecycleOwner);
            mFileDataReader = fileDataReader;
        }

        public ResultHandler onSuccess(Consumer<T> onSuccess) {
            mOnSuccess = onSuccess;
            return this;
        }

        public ResultHandler onFailure(BooleanConsumer onFailure) {
            mOnFailure = onFailure;
            return this;
        }

        /**
         * A plain ResultHandler needs a non-null reader; the String and Bitmap subclasses override
         * this method instead.
         */
        public T readFileData(String pathName) {
            return mFileDataReader.apply(pathName);
        }

        public void callOnSuccess(T data) {
            if (mOnSuccess != null) {
                mOnSuccess.accept(data);
            }
        }

        public void callOnFailure(boolean readFileFailure) {
            if (mOnFailure != null) {
                mOnFailure.accept(readFileFailure);
            }
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            if (msg.what == MSG_LOAD_OK) {
                callOnSuccess(FindBugs.cast(msg.obj));
            } else {
                callOnFailure(false);
            }
        }
    }

    public static class StringResultHandler extends ResultHandler<String> {

        public StringResultHandler() {
        }

        public StringResultHandler(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }

        @Override
        public String readFileData(String pathName) {
            return readStringFileData(pathName);
        }
    }

    public static class BitmapResultHandler extends ResultHandler<Bitmap> {
        /**
         * Target size passed to readBitmapFileData; both stay 0 unless setBitmapSize is called
         * before loading.
         */
        int width;
        int height;

        public BitmapResultHandler() {
        }

        public BitmapResultHandler setBitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public BitmapResultHandler(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }

        @Override
        public Bitmap readFileData(String pathName) {
            return readBitmapFileData(pathName, width, height);
        }
    }

    /**
     * Logs rather than throws when deletion fails, so cleanup after a bad read does not raise an
     * exception.
     */
    public static void deleteFile(File file) {
        boolean delete = file.delete();
        if (!delete) {
            FastLogger.error("delete {} failed", file.toString());
        }
    }

    public static <T> void loadBigFile(Context context, String name, ResultHandler<T> handler) {
        // getDir creates the private directory when it is absent, so the first load works on a
        // fresh install.
        File dir = context.getDir("big_files", Context.MODE_PRIVATE);
        String pathName = CacheKeyBuilder.concat(dir + File.separator, name);
        T data = readFileData(pathName, handler);
        // A local hit returns right away and skips the network; both callbacks here run on the
        // caller's thread before loadBigFile returns.
        if (data != null) {
            handler.callOnSuccess(data);
            return;
        } else {
            handler.callOnFailure(ResultHandler.LOCAL_LOADING);
        }

        // The inquiry intent is the name without its last extension: "rules.json" gives "rules",
        // "a.b.json" gives "a.b", and "rules" stays as is.
        String intent = name;
        int lastDot = name.lastIndexOf('.');
        if (lastDot != -1) {
            intent = name.substring(0, lastDot);
        }

        InquiryReq inquiryReq = InquiryReq.builder().intent(intent).build();

        // enqueue runs the request asynchronously, so loadBigFile returns before any remote result
        // arrives.
        NetworkService.proxy().inquiryJsonObject(inquiryReq).enqueue(new NetResultCallback<JsonObject>() {

            @Override
            public void onFailure(Throwable t) {
                FastLogger.error("load {} failed", name);
                notifyLoadNOK();
            }

            @Override
            public void onNetResponse(Response<JsonObject> response) {
                if (response.isOK()) {
                    FastLogger.debug("load {} OK", name);
                    String url = response.getBody().get("url").getAsString();
                    DownloadTaskCallback callback = new DownloadTaskCallback()
                            .onCompleted(this::onTaskCompleted)
                            .onException(this::onTaskException);
                    // Downloads to the same pathName that was read above, so the next loadBigFile
                    // finds the file locally.
                    DownloadTaskBean bean = DownLoaderUtil.buildTaskBean(name, url, pathName, callback);

                    try {
                        DownLoaderUtil.getDownloadManager().createTask(bean);
                    } catch (DownloadException exception) {
                        // Logged and reported to the handler as a failure.
                        FastLogger.info("start to load {} exception: {}", name, exception.getMessage());
                        notifyLoadNOK();
                    }
                } else {
                    FastLogger.error("load {} NOK, responseCode={}", name, response.getCode());
                    notifyLoadNOK();
                }
            }

            private void onTaskCompleted(DownloadTaskBean task) {
                // Re-reads with the same handler so the result type matches the local path; a null
                // read, such as from a corrupted download, counts as failure.
                T data = BigFileLoader.readFileData(pathName, handler);
                if (data == null) {
                    notifyLoadNOK();
                } else {
                    notifyLoadOK(data);
                }
            }

            private void onTaskException(DownloadTaskBean task, DownloadException e) {
                FastLogger.info("load {} exception: {}", task.getName(), e.getMessage());
                notifyLoadNOK();
            }

            private void notifyLoadOK(T data) {
                // Message.obtain targets the handler, so sendToTarget delivers the result to
                // handleMessageSafely on the handler's looper thread rather than this callback's
                // thread.
                Message.obtain(handler, MSG_LOAD_OK, data).sendToTarget();
            }

            private void notifyLoadNOK() {
                Message.obtain(handler, MSG_LOAD_NOK).sendToTarget();
            }
        });
    }

    /**
     * static synchronized serializes reads on the class lock across every handler, so a
     * download-completion read and a local read never run at once.
     */
    public static synchronized <T> T readFileData(String pathName, ResultHandler<T> handler) {
        return handler.readFileData(pathName);
    }

    @Nullable
    public static String readStringFileData(String pathName) {
        String content = null;
        File file = new File(pathName);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            content = FileUtils.readInputStream(inputStream);
            // A null from FileUtils.readInputStream is treated as corruption; the file is deleted
            // so the next load downloads a fresh copy.
            if (content == null) {
                FastLogger.error("{} corrupted, delete it", file.toString());
                deleteFile(file);
            }
        } catch (FileNotFoundException exception) {
            // A missing file is the normal first-load case, so it is only logged, not deleted, and
            // null is returned.
            FastLogger.debug("FileNotFoundException when read: {}", file.toString());
        } catch (IOException exception) {
            // Other I/O errors also delete the file so it is fetched again; this catch must follow
            // FileNotFoundException, which is its subclass.
            FastLogger.debug("IOException when read: {}, delete it", file.toString());
            deleteFile(file);
        }
        return content;
    }

    @Nullable
    public static Bitmap readBitmapFileData(String pathName, int width, int height) {
        return SafeBitmap.safeDecodeFileStream(pathName, width, height);
    }
}

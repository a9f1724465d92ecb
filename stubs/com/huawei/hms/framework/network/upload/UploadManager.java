// Stand-in for the maker's HMS upload kit class com.huawei.hms.framework.network.upload.UploadManager:
// runs each task on its own pool, sending every file part with an HTTP PUT (okhttp) to the task URL.
package com.huawei.hms.framework.network.upload;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    public static final int ERROR_PARAM = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_HTTP = 3;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final ExecutorService executor;
    private final OkHttpClient client;

    UploadManager(int taskNum, String name, UploadManagerBean bean) {
        executor = Executors.newFixedThreadPool(taskNum, r -> new Thread(r, name));
        client = new OkHttpClient.Builder()
            .connectTimeout(bean.getConnectionTimeOut(), TimeUnit.SECONDS)
            .readTimeout(bean.getReadTimeOut(), TimeUnit.SECONDS)
            .writeTimeout(bean.getWriteTimeOut(), TimeUnit.SECONDS)
            .build();
    }

    public long createTask(UploadTaskBean task) throws UploadException {
        if (task == null || task.getUrl() == null || task.getFileBean().isEmpty()) {
            throw new UploadException(ERROR_PARAM, "task has no url or file");
        }
        long id = NEXT_ID.getAndIncrement();
        executor.execute(() -> run(task));
        return id;
    }

    private void run(UploadTaskBean task) {
        UploadTaskHandler callback = task.getCallback();
        long total = 0;
        for (FileBean file : task.getFileBean()) {
            total += file.getUploadLength();
        }
        long sent = 0;
        try {
            for (FileBean file : task.getFileBean()) {
                byte[] data = new byte[(int) file.getUploadLength()];
                try (RandomAccessFile in = new RandomAccessFile(file.getFilePath(), "r")) {
                    in.seek(file.getStarPosition());
                    in.readFully(data);
                }
                Request.Builder request = new Request.Builder().url(task.getUrl())
                    .put(RequestBody.create(data, MediaType.parse("application/octet-stream")));
                task.getRequestHeaders().forEach(request::addHeader);
                try (Response response = client.newCall(request.build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new UploadException(ERROR_HTTP, "HTTP " + response.code());
                    }
                }
                sent += data.length;
                task.setUploadRate(total == 0 ? 100 : (int) (sent * 100 / total));
                if (callback != null) {
                    callback.onProgress(task);
                }
            }
            if (callback != null) {
                callback.onCompleted(task);
            }
        } catch (UploadException e) {
            if (callback != null) {
                callback.onException(task, e);
            }
        } catch (IOException | IllegalArgumentException e) {
            if (callback != null) {
                callback.onException(task, new UploadException(ERROR_IO, String.valueOf(e.getMessage())));
            }
        }
    }
}

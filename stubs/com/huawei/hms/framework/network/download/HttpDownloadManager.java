// Stand-in for the maker's HMS download kit's manager (what DownloadManagerBuilder.build() gives): each task runs on
// the manager's pool, fetching the first answering address of urls then failoverUrls with okhttp into filePath
// (from startPostition), then checks fileSize and sha256 when given. Callbacks run on the pool thread.
package com.huawei.hms.framework.network.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class HttpDownloadManager implements DownloadManager {
    static final int ERROR_PARAM = 1;
    static final int ERROR_IO = 2;
    static final int ERROR_HTTP = 3;
    static final int ERROR_CHECK = 4;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final ExecutorService executor;
    private final OkHttpClient client;
    private final Map<Long, Future<?>> running = new ConcurrentHashMap<>();
    private final Map<Long, DownloadTaskBean> tasks = new ConcurrentHashMap<>();

    HttpDownloadManager(int taskNum, String name, DownloadManagerBean bean) {
        executor = Executors.newFixedThreadPool(taskNum, r -> new Thread(r, name));
        client = new OkHttpClient.Builder()
            .connectTimeout(bean.getConnectionTimeOut(), TimeUnit.SECONDS)
            .readTimeout(bean.getReadTimeOut(), TimeUnit.SECONDS)
            .build();
    }

    @Override
    public long createTask(DownloadTaskBean task) throws DownloadException {
        if (task == null || task.getUrls().isEmpty() || task.getFilePath() == null) {
            throw new DownloadException(ERROR_PARAM, "task has no url or file path");
        }
        long id = NEXT_ID.getAndIncrement();
        task.setId(id);
        tasks.put(id, task);
        try {
            running.put(id, executor.submit(() -> run(task)));
        } catch (java.util.concurrent.RejectedExecutionException e) {
            tasks.remove(id);
            throw new DownloadException(ERROR_PARAM, "manager is closed");
        }
        return id;
    }

    @Override
    public void close() {
        executor.shutdownNow();
    }

    @Override
    public void destoryTasks() {
        for (Map.Entry<Long, DownloadTaskBean> entry : tasks.entrySet()) {
            Future<?> future = running.remove(entry.getKey());
            if (future != null) {
                future.cancel(true);
            }
            new File(entry.getValue().getFilePath()).delete();
        }
        tasks.clear();
    }

    private void run(DownloadTaskBean task) {
        DownloadTaskHandler callback = task.getCallback();
        List<String> addresses = new ArrayList<>(task.getUrls());
        addresses.addAll(task.getFailoverUrls());
        DownloadException failure = null;
        for (String url : addresses) {
            try {
                fetch(task, url, callback);
                failure = null;
                break;
            } catch (DownloadException e) {
                failure = e;
            } catch (IOException | IllegalArgumentException e) {
                failure = new DownloadException(ERROR_IO, String.valueOf(e.getMessage()));
            }
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
        running.remove(task.getId());
        if (callback == null) {
            return;
        }
        if (failure == null) {
            callback.onCompleted(task);
        } else {
            callback.onException(task, failure);
        }
    }

    private void fetch(DownloadTaskBean task, String url, DownloadTaskHandler callback)
        throws IOException, DownloadException {
        long start = Math.max(0, task.getStartPostition());
        Request.Builder request = new Request.Builder().url(url);
        task.getRequestHeaders().forEach(request::addHeader);
        if (start > 0) {
            request.addHeader("Range", "bytes=" + start + "-");
        }
        File file = new File(task.getFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new DownloadException(ERROR_IO, "cannot create " + dir);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new DownloadException(ERROR_HTTP, "HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream();
                RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[64 * 1024];
                long done = start;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new DownloadException(ERROR_IO, "cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    task.setAlreadyDownloadSize(done);
                    if (callback != null) {
                        callback.onProgress(task);
                    }
                }
            }
        }
        check(task, file);
    }

    private static void check(DownloadTaskBean task, File file) throws IOException, DownloadException {
        if (task.getFileSize() > 0 && file.length() != task.getFileSize()) {
            throw new DownloadException(ERROR_CHECK, "size " + file.length() + " != " + task.getFileSize());
        }
        String expected = task.getSha256();
        if (expected == null || expected.isEmpty()) {
            return;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new DownloadException(ERROR_CHECK, "no SHA-256");
        }
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equalsIgnoreCase(expected)) {
            throw new DownloadException(ERROR_CHECK, "sha256 mismatch");
        }
    }
}

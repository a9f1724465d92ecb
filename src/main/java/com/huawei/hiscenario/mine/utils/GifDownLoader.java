/*
 * Prefetches the light and dark dynamic icon files of scenario briefs into a subdirectory of the
 * app cache. downloadGifIconAsync collects the URL pairs and queues one GifDownloadTask for each
 * URL on a single-thread pool. Each task skips URLs whose file already exists or that have no file
 * name. Otherwise it starts a download and waits on a latch handed to the download task bean. As a
 * result the pool thread handles queued downloads one at a time, waiting up to 20 seconds for
 * each.
 */
package com.huawei.hiscenario.mine.utils;

import android.text.TextUtils;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.DownLoaderUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.ParaseUrlUtil;
import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.secure.android.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GifDownLoader {
    private static final String IMAGE_CACHE_FILE = "hiscenario-shortcut";
    /**
     * There is one worker thread and a queue capacity of 1000. Because of DiscardPolicy, a task
     * submitted while the queue is full is dropped without any error.
     */
    private static final ExecutorService SINGLE_POOL = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(1000), new ThreadPoolExecutor.DiscardPolicy());
    private static final GifDownLoader INSTANCE = new GifDownLoader();

    /**
     * An inner class, so that it can use the outer instance's path helpers.
     */
    public class GifDownloadTask implements Runnable {
        String url;

        public GifDownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            if (GifDownLoader.this.isFileExists(this.url)) {
                return;
            }
            if (TextUtils.isEmpty(ParaseUrlUtil.getNameFromUrl(this.url))) {
                return;
            }
            // The latch is passed into the task bean. The await holds the single pool thread until
            // the latch reaches zero or 20 seconds pass, whichever comes first. Its return value
            // is ignored, so a timeout is not told apart from completion.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            DownloadTaskBean buildTaskBean = DownLoaderUtil.buildTaskBean(ParaseUrlUtil.getNameFromUrl(this.url), this.url, GifDownLoader.this.getFilePathFromUrl(this.url), countDownLatch);
            try {
                DownLoaderUtil.getDownloadManager().createTask(buildTaskBean);
                FindBugs.unused(Boolean.valueOf(countDownLatch.await(20, TimeUnit.SECONDS)));
            } catch (DownloadException | InterruptedException unused) {
                FastLogger.error("Download Exception Occurred");
            }
        }
    }

    private GifDownLoader() {
    }

    // Collects the light and dark dynamic icon URLs of briefs that have both.
    private List<String> getDownLoadUrls(List<ScenarioBrief> list) {
        // Only briefs with both a light and a dark dynamic icon contribute, and each contributes
        // two URLs, light first. Both icon names are prefixed with the URL prefix taken from the
        // brief's logo.
        ArrayList arrayList = new ArrayList();
        StreamX.stream(list).filter(scenarioBrief -> !TextUtils.isEmpty(scenarioBrief.getDynamicFacetedIcon())
                && !TextUtils.isEmpty(scenarioBrief.getDynamicFacetedIconDark()))
                .forEach(scenarioBrief -> {
                    String urlPrefix = ParaseUrlUtil.getUrlPrefix(scenarioBrief.getLogo());
                    StringBuilder newBuilder = StringBuilderHelper.newBuilder(urlPrefix);
                    newBuilder.append(scenarioBrief.getDynamicFacetedIcon());
                    arrayList.add(newBuilder.toString());
                    arrayList.add(urlPrefix + scenarioBrief.getDynamicFacetedIconDark());
                });
        return arrayList;
    }

    /**
     * Builds the path as the canonical cache dir, then "hiscenario-shortcut", then the name taken
     * from the URL. It returns "" when the URL has no name, when the path fails the FileUtil
     * check, or on an IOException. Because the same URL always gives the same path, isFileExists
     * can detect an earlier download.
     */
    private String getFilePathFromUrl(String url) {
        String nameFromUrl = ParaseUrlUtil.getNameFromUrl(url);
        if (TextUtils.isEmpty(nameFromUrl)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(AppContext.getContext().getCacheDir().getCanonicalPath());
            sb.append(File.separator);
            sb.append(IMAGE_CACHE_FILE);
            sb.append(File.separator);
            sb.append(nameFromUrl);
            String filePath = sb.toString();
            if (FileUtil.filePathIsValidNew(filePath)) {
                return new File(filePath).getCanonicalPath();
            }
            return "";
        } catch (IOException unused) {
            FastLogger.error("create image file path error, fileName = {}", nameFromUrl);
            return "";
        }
    }

    public static GifDownLoader getInstance() {
        return INSTANCE;
    }

    /**
     * An empty path counts as not existing, so the caller goes on to its own name check.
     */
    private boolean isFileExists(String url) {
        String filePathFromUrl = getFilePathFromUrl(url);
        File file = new File(filePathFromUrl);
        return !TextUtils.isEmpty(filePathFromUrl) && file.exists();
    }

    /**
     * Returns right away. The downloads run later on the pool thread, and a null or empty list
     * queues nothing.
     */
    public void downloadGifIconAsync(List<ScenarioBrief> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (String url : getDownLoadUrls(list)) {
            SINGLE_POOL.execute(new GifDownloadTask(url));
        }
    }
}

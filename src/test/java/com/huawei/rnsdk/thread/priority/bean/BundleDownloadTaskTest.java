package com.huawei.rnsdk.thread.priority.bean;

import static org.junit.Assert.assertEquals;

import com.huawei.rnsdk.module.impl.IDownloadCallback;
import com.huawei.rnsdk.module.model.ILocalBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job: a bundle download task tells its caller when it is done, also when the download fails.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleDownloadTaskTest {
    @Test
    public void failedDownloadIsReportedAsFailedAndFinished() {
        List<String> events = new ArrayList<>();
        IDownloadCallback callback = new IDownloadCallback() {
            @Override
            public void onComplete(boolean downloadSuccess, ILocalBundle bundle) {
                events.add("complete " + downloadSuccess);
            }

            @Override
            public void createTask(String bundleId) {
                throw new IllegalStateException("network down");
            }

            @Override
            public void downloadAllBundleFinish() {
                events.add("finish");
            }
        };

        new BundleDownloadTask("home", TaskPriority.LOW, null, callback).run();

        List<String> expected = new ArrayList<>();
        expected.add("complete false");
        expected.add("finish");
        assertEquals(expected, events);
    }

    @Test
    public void finishWaitsForAllQueuedTasks() {
        List<String> events = new ArrayList<>();
        IDownloadCallback callback = new IDownloadCallback() {
            @Override
            public void onComplete(boolean downloadSuccess, ILocalBundle bundle) {
            }

            @Override
            public void createTask(String bundleId) {
                events.add(bundleId);
            }

            @Override
            public void downloadAllBundleFinish() {
                events.add("finish");
            }
        };

        BundleDownloadTask first = new BundleDownloadTask("a", TaskPriority.LOW, null, callback);
        BundleDownloadTask second = new BundleDownloadTask("b", TaskPriority.LOW, null, callback);
        first.run();
        second.run();

        List<String> expected = new ArrayList<>();
        expected.add("a");
        expected.add("b");
        expected.add("finish");
        assertEquals(expected, events);
    }
}

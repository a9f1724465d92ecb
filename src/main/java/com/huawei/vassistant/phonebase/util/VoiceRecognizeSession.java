/*
 * Prefetches data used to build dialog context while speech recognition runs, then lets the caller
 * wait a bounded time for that prefetch. initTaskManager queues the caching tasks in a fresh
 * BaseRecognizeTaskManager and submits them. It keeps the manager in taskManager only when
 * submission succeeds, and awaitTaskResult then waits on that manager. The shared instance comes
 * from SingletonHolder, but the public constructor also allows separate instances.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音识别会话,会话期间异步采集构建Context所需数据，会话结束等待所有Context构建采集任务结束<br>.
 */
public class VoiceRecognizeSession {
    public VoiceRecognizeSession() {}

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static VoiceRecognizeSession getInstance() {
        return VoiceRecognizeSession.SingletonHolder.getInstance();
    }

    /**
     * update dialog context.
     *
     * @param packageName package name
     */
    public static void updateDialogContext(String packageName) {
        BaseDialogContextUtil.preloadAppInfo(packageName);
    }

    /**
     * 初始化任务管理器<br>.
     */
    public void initTaskManager() {
        BaseRecognizeTaskManager recognizeTaskManager = new BaseRecognizeTaskManager();
        // Tasks are queued in this order: navigation apps, default music apps, skill learn id, SCO
        // state, the music and camera packages, the top activity package, then charging state.
        recognizeTaskManager.addPendingTask(DialogContextUtil::cacheNavigationAppInfos); // 缓存导航列表
        recognizeTaskManager.addPendingTask(DialogContextUtil::cacheDefaultMusicApps);    // 缓存当前默认音乐app
        recognizeTaskManager.addPendingTask(BaseDialogContextUtil::cacheSkillLearnId);        // 缓存技能列表
        recognizeTaskManager.addPendingTask(BaseDialogContextUtil::cacheScoState);        // 缓存建联状态

        addPackageTasks(recognizeTaskManager);

        recognizeTaskManager.addPendingTask(() -> updateTopActivityPackage());

        recognizeTaskManager.addPendingTask(BaseDialogContextUtil::cacheChargingState);
        // If submission fails, taskManager keeps its previous value, possibly null, and a later
        // awaitTaskResult either returns at once or waits on that older manager. shutdown runs on
        // the new manager in both cases.
        if (recognizeTaskManager.trySubmitPendingTasks()) {
            taskManager = recognizeTaskManager;
        }
        recognizeTaskManager.shutdown();
    }

    public final void addPackageTasks(BaseRecognizeTaskManager recognizeTaskManager) {
        List<String> packageNames = new ArrayList<>();
        packageNames.add(PackageNameConst.MUSIC_PACKAGE);    // 音乐
        packageNames.add(PackageNameConst.CAMERA_PACKAGE);    // 相机
        for (String app : packageNames) {
            // Each iteration captures its own app, so one task is queued per package.
            recognizeTaskManager.addPendingTask(() -> updateDialogContext(app));
        }
    }

    public final void updateTopActivityPackage() {
        String curPackage = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        BaseDialogContextUtil.preloadAppInfo(curPackage);
    }

    /**
     * 当收集完数据之后，等待任务执行完毕，完成识别，增加超时机制，防止卡死<br>.
     */
    public void awaitTaskResult() {
        if (taskManager == null) {
            VaLog.d(TAG, "tast pool is null");
            return;
        }
        if (taskManager.isTerminated()) {
            VaLog.d(TAG, "tast pool is terminated");
            return;
        }

        boolean result;
        long timeout = 500L;
        // The wait is bounded by the 500 timeout passed in. The result is only logged, and the
        // caller carries on whether or not the tasks finished.
        result = taskManager.waitForTermination(timeout);
        VaLog.d(TAG, "await result is {}", result);
    }

    public static class SingletonHolder {
        public static final VoiceRecognizeSession INSTANCE = new VoiceRecognizeSession();

        public static VoiceRecognizeSession getInstance() {
            return INSTANCE;
        }
    }

    private static final String TAG = "VoiceRecognizeSession";

    public BaseRecognizeTaskManager taskManager;
}

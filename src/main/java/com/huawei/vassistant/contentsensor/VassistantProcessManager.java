/*
 * Keeps one process-wide list of VassistantProcess tasks, the foreground component with its window
 * mode, and a shared HandlerThread. The constructor resolves an app context, reads the top app,
 * initializes the OCR service and registers itself with FrameworkRegistry, so activityResumed can
 * push each new foreground component to every listed task. submitTask prunes stale or completed
 * tasks under mLock. It rejects a task equal to a listed one created within 500 ms, then arms the
 * accepted task's first-command timeout and starts it with the current window mode. Cancel, pause
 * and resume fan out to every listed task under the same lock.
 */
package com.huawei.vassistant.contentsensor;

import android.content.ComponentName;
import android.content.Context;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.util.NodeUtil;
import com.huawei.vassistant.phonebase.contentsensor.FrameworkRegistry;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.service.api.ocr.OcrService;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VassistantProcessManager implements FrameworkRegistry.ActivityListener {
    /**
     * Minimum gap in milliseconds between two equal tasks; a newer one created sooner is rejected.
     */
    private static final long MAX_CMD_INTERVAL_TIME = 500;
    /**
     * Five minutes in milliseconds; tasks older than this by uptime are pruned on the next
     * submission.
     */
    private static final long MAX_WAIT_TIME = 5 * 60 * 1000;
    private static final String TAG = "VassistantProcessManager";

    /**
     * Window mode of the last resumed activity, 1 until the first activityResumed call; read by
     * submitTask when starting each task.
     */
    private int curComponentWindowMode = 1;
    private ComponentName mCurComponentName;
    private HandlerThread mHandlerThread;
    /**
     * Guards mProcessList for every iteration and mutation; the current component and window mode
     * fields are written outside it.
     */
    private final Object mLock = new Object();
    private List<VassistantProcess> mProcessList = new LinkedList<>();

    private VassistantProcessManager() {
        createHandlerThread();
        try {
            Context context = null;
            // On SDK 31 and above the context comes from AppConfig. Below that it comes by
            // reflection from a static getApplicationContext on android.security.KeyStore, falling
            // back to AppConfig when the call returns no Context.
            if (PropertyUtil.isSdkAtLeast31()) {
                context = AppConfig.getAppContext();
                VaLog.debug(TAG, "use AppConfig.getAppContext");
            } else {
                Class<?> keyStoreClass = Class.forName("android.security.KeyStore");
                Method getApplicationContextMethod = keyStoreClass.getMethod("getApplicationContext");
                Object object = getApplicationContextMethod.invoke(null);
                if (object instanceof Context) {
                    context = (Context) object;
                } else {
                    context = AppConfig.getAppContext();
                }
                VaLog.debug(TAG, "use KeyStore ApplicationContext");
            }
            // A reflection failure skips both this top-app lookup and the OCR init, leaving
            // mCurComponentName null until the first activityResumed.
            mCurComponentName = NodeUtil.getTopApp(context);
            VoiceRouter.createService(OcrService.class).init();
        } catch (ReflectiveOperationException exception) {
            VaLog.info(TAG, "VassistantProcessManager init:{}", exception);
        }

        // Registration sits after the try block, so activity callbacks are wired even when the
        // reflective lookup fails.
        FrameworkRegistry frameworkRegistry = new FrameworkRegistry();
        frameworkRegistry.registerAms(this);
    }

    private void createHandlerThread() {
        VaLog.info(TAG, "createHandleThread");
        // Always a fresh thread; getHandlerThread calls this again when the previous one died,
        // replacing the field.
        mHandlerThread =  new HandlerThread(TAG);
        mHandlerThread.start();
    }

    /**
     * 获取指令执行单例
     *
     * @return 指令执行单例
     */
    public static VassistantProcessManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 批量更新前台应用信息
     *
     * @param componentName 当前前台应用
     * @param windowMode 当前窗口模式
     */
    private void updateComponentName(ComponentName componentName, int windowMode) {
        synchronized (mLock) {
            for (VassistantProcess vassistantProcess : mProcessList) {
                vassistantProcess.setComponentName(componentName, windowMode);
            }
        }
    }

    @Override
    public void activityPaused(ComponentName componentName) {
    }

    @Override
    public void activityResumed(ComponentName componentName, int windowMode) {
        // Cached first so later submitTask calls start with this window mode, then every listed
        // task is updated under mLock.
        mCurComponentName = componentName;
        curComponentWindowMode = windowMode;
        updateComponentName(componentName, windowMode);
    }

    /**
     * 全部停止执行
     */
    public void cancelRunCmds() {
        synchronized (mLock) {
            for (VassistantProcess vassistantProcess : mProcessList) {
                vassistantProcess.cancelRunCmd();
            }
        }
    }

    public ComponentName getCurComponentName() {
        return mCurComponentName;
    }

    public HandlerThread getHandlerThread() {
        // Recreates the thread lazily when it was never created or has quit, so callers get a
        // started thread.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            createHandlerThread();
        }
        return mHandlerThread;
    }

    /**
     * 暂停执行
     */
    public void pauseRunCmds() {
        synchronized (mLock) {
            for (VassistantProcess vassistantProcess : mProcessList) {
                vassistantProcess.pauseRunCmd();
            }
        }
    }

    /**
     * 清楚过期的任务
     * 检测是否短时间内有想用的指令。如果有直接拦截
     *
     * @param newVassistantProcess 新任务
     * @return 新任务是否可以加入
     */
    private boolean checkAndRemoveExpireTask(VassistantProcess newVassistantProcess) {

        // Its only caller holds mLock, which this iterator removal relies on. An equal task
        // created under 500 ms before the new one ends the scan with false, leaving later entries
        // unpruned. Otherwise stale or completed tasks are removed. Example: equal tasks created
        // at 10000 and 10300 give a gap of 300, so the new task is rejected.
        Iterator<VassistantProcess> iterator = mProcessList.iterator();
        while (iterator.hasNext()) {
            VassistantProcess vassistantProcess = iterator.next();
            if (vassistantProcess.equals(newVassistantProcess)) {
                // A negative gap, when the new task was created earlier than the listed one, also
                // counts as a conflict.
                long gapTime = newVassistantProcess.getCreateTime() - vassistantProcess.getCreateTime();
                if (gapTime < MAX_CMD_INTERVAL_TIME) {
                    VaLog.info(TAG, "Conflict commands in 500ms. CMDS: " + vassistantProcess.getCommands());
                    return false;
                }
            }
            long waitTime = SystemClock.uptimeMillis() - vassistantProcess.getCreateTime();
            // An equal task outside the 500 ms window is itself pruned here if stale or completed,
            // so the new one takes its place.
            if (waitTime > MAX_WAIT_TIME || vassistantProcess.isCompleted()) {
                iterator.remove();
            }
        }
        VaLog.info(TAG, "After removeExpireTask: {}", mProcessList.size());
        return true;
    }

    /**
     * 恢复执行
     */
    public void resumeRunCmds() {
        synchronized (mLock) {
            for (VassistantProcess vassistantProcess : mProcessList) {
                vassistantProcess.resumeRunCmd();
            }
        }
    }

    /**
     * 提交任务
     *
     * @param vassistantProcess 新任务
     */
    public void submitTask(VassistantProcess vassistantProcess) {
        boolean check;
        synchronized (mLock) {
            VaLog.info(TAG, "submitExecTask VassistantProcess {}", vassistantProcess);
            // Check and add share one locked block, so two equal submissions cannot both pass the
            // check.
            check = checkAndRemoveExpireTask(vassistantProcess);
            if (check) {
                mProcessList.add(vassistantProcess);
            }
        }
        if (!check) {
            return;
        }
        // Timeout and start run outside the lock, only for a task that was added to the list.
        vassistantProcess.setFirstCmdTimeout();
        // Uses the window mode cached at this moment, read outside the lock.
        vassistantProcess.startCmd(curComponentWindowMode);
    }

    /**
     * 单例
     */
    public static class SingletonHolder {
        /**
         * Built when the holder class is first accessed, so thread start, reflection and
         * registration happen on the first getInstance call, and class initialization ensures a
         * single creation.
         */
        private static final VassistantProcessManager INSTANCE = new VassistantProcessManager();

        private SingletonHolder() {
        }
        /**
         * 获取指令执行单例
         *
         * @return 指令执行单例
         */
        public static VassistantProcessManager getInstance() {
            return INSTANCE;
        }
    }
}

/*
 * Decides whether to launch the region wakeup update service, and launches it when needed. A
 * single shared instance keeps a retry step, a finished flag and the last launch time.
 * doSilenceUpdate compares the installed engine model version with the app and ROM config
 * versions. If the installed version is not below either one, state becomes 1 and every later call
 * returns at once. Otherwise startUpdateService runs with the current step, the launch time is
 * stored and step grows. startSilenceUpdateAsync runs the same check on an executor thread.
 */
package com.huawei.vassistant.wakeup.update;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

/**
 * 静默更新管理类
 */
public class SilenceUpdateManager {
    private static final String TAG = "SilenceUpdateManager";

    /**
     * Four minutes in milliseconds: 4 * 60 * 1000 = 240000. It is computed in int arithmetic,
     * which fits easily before the value widens to long.
     */
    private static final long MIN_UPDATE_INTERNAL = 4 * 60 * 1000;

    // 最大重试次数
    private static final int MAX_RETRY_NUM = 5;

    // 当前重试的步骤
    public int step = 1;

    // 1表示静默升级结束
    public int state = 0;

    // 最后升级时间
    public long lastUpdateTime;

    /**
     * doSilenceUpdate never reads this field; it is only exposed through getUpdateParam and
     * setUpdateParam.
     */
    public SilenceUpdateParam updateParam;

    /**
     * 获取单例对象
     *
     * @return SilenceUpdateManager 单例对象
     */
    public static SilenceUpdateManager getInstance() {
        return SilenceUpdateManager.InstanceHolder.getInstance();
    }

    /**
     * 构建单例 SilenceUpdateManager
     */
    public static class InstanceHolder {
        public static final SilenceUpdateManager INSTANCE = new SilenceUpdateManager();

        public static SilenceUpdateManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取升级信息
     *
     * @return 升级信息
     */
    public SilenceUpdateParam getUpdateParam() {
        return updateParam;
    }

    /**
     * 静默更新
     */
    public final void doSilenceUpdate() {
        Logger.info(TAG, "start silence update: step->" + step + " state->"
                + state + " time->" + lastUpdateTime + " current->" + System.currentTimeMillis());
        // 已经静默升级过不再重复升级
        if (state != 0) {
            return;
        }
        // 超过重试次数
        if (step > MAX_RETRY_NUM) {
            return;
        }
        // 距最后一次启动静默升级不足4min，不再启动静默升级服务
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < MIN_UPDATE_INTERNAL) {
            return;
        }

        // 获取引擎版本(判断需要更新的版本)
        Logger.info(TAG, "get engine version");
        int oldVersion = WakeupConfig.parseModelVersion(WakeupSettings.getEngineElvisVersion());
        int appVersion = WakeupConfig.parseModelVersion(WakeupUtils.getWakeupConfig(true, ""));
        int romVersion = WakeupConfig.parseModelVersion(WakeupUtils.getWakeupConfig(false, ""));
        Logger.info(TAG, "oldVersion:" + oldVersion + " appVersion:" + appVersion + "  romVersion:" + romVersion);
        // Equal versions count as up to date. Old 3, app 3, rom 2 sets state 1, while old 3, app 4
        // launches the service. Only the launch branch advances step, so steps 1 to 5 allow at
        // most five launches before the MAX_RETRY_NUM check stops all further ones.
        if (oldVersion >= romVersion && oldVersion >= appVersion) {
            // 模型版本已经是最新版不启动静默升级服务
            state = 1;
        } else {
            startUpdateService(false, step);
            // The time is stamped after the service call returns, so the four-minute gap counts
            // from the end of the launch, not its start.
            lastUpdateTime = System.currentTimeMillis();
            step++;
        }

        Logger.info(TAG, "startSilenceUpdate end");
    }

    /**
     * 设置升级信息
     *
     * @param updateParam 升级信息
     */
    public void setUpdateParam(SilenceUpdateParam updateParam) {
        this.updateParam = updateParam;
    }

    /**
     * 异步方式执行静默升级
     */
    public void startSilenceUpdateAsync() {
        AppExecutors.execute(() -> {
            doSilenceUpdate();
        }, TAG);
    }

    /**
     * 开启升级服务
     *
     * @param isCheck 校验标记
     * @param step 升级步骤
     */
    public void startUpdateService(boolean isCheck, int step) {
        Logger.info(TAG, "start UpdateService");
        // 临时加入白名单
        SystemManagerUtil.addToWhiteList("com.huawei.vassistant");
        RegionWakeupUtils.startUpdateService(AppConfig.getAppContext(), isCheck, step);
        // 移除系统白名单
        SystemManagerUtil.removeFromWhiteList("com.huawei.vassistant");
    }
}

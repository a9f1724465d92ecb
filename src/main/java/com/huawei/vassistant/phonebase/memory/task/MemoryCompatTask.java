/*
 * Migrates older profile memories (birthday, company address, gender and home address) into the
 * cloud memory store once. Completion is recorded in a persisted flag from MemoryUtils.
 * checkOldDataSync looks at a cloud memory JSON object: when every key in it is null, it starts
 * the upload; otherwise it marks the migration as done. startSyncTask guards with isRunning and
 * runs uploadOldData on a worker. uploadOldData collects old values through OldProfilePresenter,
 * waits up to ten seconds, filters them, and sends a single batchUpdate. finishTask clears
 * isRunning and persists the flag when it is given true. triggerSync is a separate entry point:
 * when the flag is unset and the account is logged in, it queries the gender memory through the
 * same dataCallbackListener.
 */
package com.huawei.vassistant.phonebase.memory.task;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.MemoryAccessFactory;
import com.huawei.vassistant.phonebase.memory.databean.BirthDayMemory;
import com.huawei.vassistant.phonebase.memory.presenter.OldProfilePresenter;
import com.huawei.vassistant.phonebase.memory.uti.MemoryUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记忆兼容任务
 *
 */
public class MemoryCompatTask {
    private static final String TAG = "MemoryCompatTask";

    /**
     * Milliseconds passed to ConditionVariable.block, so ten seconds.
     */
    private static final int FETCH_TIMEOUT_TIME = 10000;

    /**
     * Set in startSyncTask and cleared only in finishTask. Until finishTask runs, further
     * startSyncTask calls return at once.
     */
    public boolean isRunning = false;

    public static class SingletonHolder {
        public static final MemoryCompatTask INSTANCE = new MemoryCompatTask();

        public static MemoryCompatTask getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static MemoryCompatTask getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 判断是否为不需要同步的类型
     *
     * @param oldData 老数据
     * @return 不需要同步时返回true
     */
    public static boolean isNotSyncable(BaseMemoryData oldData) {
        // All four types requested by getSyncMemoryTypes are in the common set, so this filter
        // only drops beans of other types.
        return !MemoryUtils.isCommonMemoryType(oldData.getMemoryType());
    }

    /**
     * storageResult为空去除
     *
     * @param oldData 老数据
     * @return storageResult为空时返回true
     */
    public static boolean hasNoStorageResult(BaseMemoryData oldData) {
        // TextUtils.isEmpty is true for both null and "", so either one drops the entry.
        return TextUtils.isEmpty(oldData.getStorageResult());

    }

    /**
     * displayText为空去除
     *
     * @param oldData 老数据
     * @return displayText为空时返回true
     */
    public static boolean hasNoDisplayText(BaseMemoryData oldData) {
        return TextUtils.isEmpty(oldData.getDisplayText());
    }

    /**
     * uploadOldData can block for up to ten seconds, so it is handed to AppExecutors instead of
     * running on the caller's thread.
     */
    public final void startSyncTask() {
        if (isRunning) {
            VaLog.d(TAG, "getAndUpload Task Running");
            return;
        }
        isRunning = true;
        AppExecutors.executePriority2(this::uploadOldData, "oldDataSyncCheck");
    }

    /**
     * A new set is built on each call. Its size, four, is also the number of onUpdate results
     * uploadOldData waits for.
     */
    public final java.util.Set<MemoryType> getSyncMemoryTypes() {
        Set<MemoryType> memoryTypes = new HashSet<>();
        memoryTypes.add(MemoryType.BIRTHDAY);
        memoryTypes.add(MemoryType.COMPANY_ADDRESS);
        memoryTypes.add(MemoryType.GENDER);
        memoryTypes.add(MemoryType.HOME_ADDRESS);
        return memoryTypes;
    }

    /**
     * 上传老数据
     */
    public final void uploadOldData() {
        VaLog.d(TAG, "getAndUpload");
        Set<MemoryType> memoryTypes = getSyncMemoryTypes();

        List<BaseMemoryData> oldDataList = new ArrayList<>();
        // A new ConditionVariable starts closed. block returns true if open() is called within the
        // timeout and false if time runs out.
        ConditionVariable conditionVariable = new ConditionVariable();
        IMemoryInterface.View oldView = new IMemoryInterface.View() {
            @Override
            public void onUpdate(BaseMemoryData queryObject) {
                if (queryObject == null) {
                    VaLog.e(TAG, "query old, memoryData is null");
                    return;
                }
                // 手动设置storageResult需要上传
                queryObject.setStorageResult(queryObject.covertToStorageResult());
                // A birthday's value is read as a millisecond timestamp string and replaced with a
                // full yyyy-MM-dd string. If the timestamp is empty, the covertToStorageResult
                // value is kept.
                if (queryObject instanceof BirthDayMemory) {
                    MemoryUtils.timestampToCalendar(((BirthDayMemory) queryObject).getBirthday())
                                      .ifPresent(calendar -> {
                                          queryObject.setStorageResult(MemoryUtils.formatCalendar(calendar, true));
                                      });
                }
                VaLog.v(TAG, "on old memory get:{},value:{}", queryObject.getDataKey(), queryObject.getStorageResult());
                oldDataList.add(queryObject);
                // Null results and onUpdateFailed, which is empty, are not counted. If any type
                // fails, the wait runs to the full timeout.
                if (oldDataList.size() >= memoryTypes.size()) {
                    VaLog.d(TAG, "old data query complete");
                    conditionVariable.open();
                }
            }

            @Override
            public void onUpdateFailed(MemoryType dataType, String value) {
            }
        };

        OldProfilePresenter oldProfilePresenter = new OldProfilePresenter(oldView);
        oldProfilePresenter.batchQuery(memoryTypes);
        // 等待消息返回 最多10s
        boolean isConditionOldQueryResult = conditionVariable.block(FETCH_TIMEOUT_TIME);
        VaLog.d(TAG, "isConditionOldQueryResult:{}", isConditionOldQueryResult);
        // 去除不同步的类型
        oldDataList.removeIf(MemoryCompatTask::isNotSyncable);
        // storageResult为空去除
        oldDataList.removeIf(MemoryCompatTask::hasNoStorageResult);
        // displayText为空去除
        oldDataList.removeIf(MemoryCompatTask::hasNoDisplayText);

        // For example, if four beans arrive and gender has an empty displayText, three are
        // uploaded; if all are filtered out, nothing is sent.
        if (oldDataList.size() == 0) {
            VaLog.d(TAG, "oldData list is null, do not sync");
            // The flag is set only if every query answered in time; an empty result after a
            // timeout leaves migration pending.
            finishTask("oldDataList is null", isConditionOldQueryResult);
        } else {
            // All remaining beans go in one request. The task ends only when
            // dataCallbackListener.onUpdateResult reports back.
            VaLog.d(TAG, "need sync and filter, oldData list size:{}", oldDataList.size());
            // 批量同步，整合成一次网络请求
            VoiceRouter.createService(IMemoryInterface.Model.class)
                              .batchUpdate(oldDataList, dataCallbackListener);
        }
    }

    /**
     * Shared by batchUpdate and queryMemory. Only onUpdateResult ends the task, and its
     * isBathDataUpload decides whether the synced flag is persisted.
     */
    public IMemoryInterface.OnDataCallbackListener dataCallbackListener = new IMemoryInterface.OnDataCallbackListener() {

        @Override
        public void onQueryResult(BaseMemoryData newMemoryData) {
            VaLog.v(TAG, "batchUpdate onQueryResult");
        }

        @Override
        public void onUpdateResult(MemoryType memoryType, boolean isBathDataUpload, String memoryItemId) {
            VaLog.d(TAG, "batchUpdate onUpdateResult:{},{},{}", memoryType, isBathDataUpload, memoryItemId);
            finishTask("onUpdateResult", isBathDataUpload);
        }

        @Override
        public void onDeleteResult(MemoryType memoryType, boolean isUpdateSuccess) {
            VaLog.d(TAG, "batchUpdate onDeleteResult", memoryType, isUpdateSuccess);
        }
    };

    /**
     * The result reaches dataCallbackListener.onQueryResult, which only logs it.
     */
    public final void queryMemory(BaseMemoryData baseMemoryData) {
        VoiceRouter.createService(IMemoryInterface.Model.class)
                          .query(baseMemoryData, dataCallbackListener);
    }

    /**
     * 记忆兼容检查
     *
     * @param cloudMemory json数据
     */
    public void checkOldDataSync(JSONObject cloudMemory) {
        if (MemoryUtils.isMemorySynced()) {
            // 已经同步过了 直接退出，不再执行
            return;
        }
        if (cloudMemory == null) {
            return;
        }
        VaLog.d(TAG, "oldDataSyncCheck");
        // names() is null for an object with no keys; the flag then stays true and a sync starts.
        // isNull is true for a missing key or a JSON null. For example,
        // {"gender":null,"birthday":null} counts as empty, while {"gender":"male"} does not.
        JSONArray keyList = cloudMemory.names();
        boolean isCloudMemoryEmpty = true;
        if (keyList != null) {
            for (int i = 0; i < keyList.length(); i++) {
                isCloudMemoryEmpty &= cloudMemory.isNull(keyList.optString(i));
            }
        }
        VaLog.d(TAG, "isCloudMemoryEmpty:{}", isCloudMemoryEmpty);
        if (isCloudMemoryEmpty) {
            // 只有全部数据都为空时才进行同步
            startSyncTask();
        } else {
            // 云侧已有记忆数据，不再同步
            finishTask("cloudMemory not empty", true);
        }
    }

    /**
     * isRunning is cleared on every call, success or not. Only a true argument stops future
     * checks, through the persisted flag.
     */
    public final void finishTask(String from, boolean isFinished) {
        VaLog.d(TAG, "onTaskEnd:{},isSuccess:{}", from, isFinished);
        isRunning = false;
        if (isFinished) {
            // 已经做过兼容或者已完成同步 不再查询
            MemoryUtils.setMemorySynced(true);
        }
    }

    /**
     * 检查是否需要同步操作
     * 执行同步操作
     */
    public void triggerSync() {
        if (MemoryUtils.isMemorySynced()) {
            VaLog.d(TAG, "Memory is synced, no need trigger");
            return;
        }
        // Like checkOldDataSync, this returns early once the flag is set. A logged-out account
        // returns without setting any flag, so a later call tries again.
        boolean loginStatus = InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext());
        if (!loginStatus) {
            VaLog.e(TAG, "account not login");
            return;
        }
        // 查询是否存在对应需要记忆兼容的标签
        MemoryType genderType = MemoryType.GENDER;
        // createMemoryData gets null for both extra arguments; when it returns empty, no query is
        // sent.
        MemoryAccessFactory.createMemoryData(genderType, null, null).ifPresent(profile -> {
            queryMemory(profile);
        });
    }
}

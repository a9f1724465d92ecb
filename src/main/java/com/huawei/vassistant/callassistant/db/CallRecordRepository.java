/*
 * Sits between callers and the Room database, hiding threading and retries. Write operations are
 * queued on AppExecutors.singlePool and run through runWithRetry, or through the insert retry
 * loops in insertRecordAndDetail. Single-value reads run on the caller's thread through
 * executeWithRetry, while LiveData and page queries go straight to the DAOs. On
 * IllegalStateException or SQLException a retry loop calls CallRecordDataBase.closeDataBase before
 * trying again, and each attempt fetches the database anew through CallRecordDataBase.getInstance.
 */
package com.huawei.vassistant.callassistant.db;

import android.database.SQLException;

import androidx.lifecycle.LiveData;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.bean.RecordDetailBean;

import java.util.List;
import java.util.function.Function;

/**
 * 数据库操作的仓库类，负责与数据库的交互，屏蔽对数据库的异步操作
 *
 */
@SuppressWarnings("PMD")
public class CallRecordRepository {
    /**
     * Both retry loops count from 0 up to and including this value, so an operation gets at most
     * three attempts.
     */
    private static final int MAX_RETRY_COUNT = 2;

    private static final String TAG = "CallRecordRepository";

    /**
     * 数据仓库获取单列模式实例
     *
     * @return 仓库单例对象
     */
    public static CallRecordRepository getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 单例holder
     *
     */
    public static class SingletonHolder {

        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        public static final CallRecordRepository INSTANCE = new CallRecordRepository();

        /**
         * 获取单列实例
         *
         * @return 仓库
         */
        public static CallRecordRepository getInstance() {
            return INSTANCE;
        }
    }


    /**
     * 插入通话记录
     *
     * @param recordBean 通话记录
     * @param detailBean 对话记录
     */
    public void insertAsync(CallRecordBean recordBean, RecordDetailBean detailBean) {
        // If either bean is null, nothing is written, and the record is dropped with no log.
        if (recordBean == null || detailBean == null) {
            return;
        }
        // Not wrapped in runWithRetry; insertRecordAndDetail has its own two-attempt loops.
        AppExecutors.singlePool.execute(() -> insertRecordAndDetail(recordBean, detailBean),
                "insert");
    }

    /**
     * 获取所有通话记录
     *
     * @return 所有通话记录
     */
    public LiveData<List<CallRecordBean>> getAllRecords() {
        // Returns the DAO's LiveData directly; updates arrive through the database's invalidation
        // tracker.
        return CallRecordDataBase.getInstance().getCallRecordDao().getAllItems();
    }

    /**
     * 获取指定范围的通话记录
     *
     * @param offset 偏移量
     * @param limit 长度
     * @return 通话记录
     */
    public List<CallRecordBean> queryPage(long offset, int limit) {
        // Runs synchronously on the caller's thread with no retry, so database exceptions reach
        // the caller.
        return CallRecordDataBase.getInstance().getCallRecordDao().queryOffsetItems(offset, limit);
    }

    /**
     * 删除指定id之外的通话记录
     *
     * @param foreignKeys 需保留的记录id列表
     */
    public void deleteExceptIdsAsync(List<Long> foreignKeys) {
        // A null list is ignored, but an empty list is still queued and passed to the DAOs.
        if (foreignKeys != null) {
            executeAsync("deleteItemExceptId", () -> deleteExceptIdsSync(foreignKeys));
        }
    }

    /**
     * 删除指定id的通话记录
     *
     * @param foreignKeys 待删除的记录id列表
     */
    public void deleteByIdsAsync(List<Long> foreignKeys) {
        if (foreignKeys != null) {
            executeAsync("deleteItemWithId", () -> deleteByIdsSync(foreignKeys));
        }
    }

    /**
     * 获取最新通话记录
     *
     * @return 最新通话记录
     */
    public CallRecordBean getLatestRecord() {
        // The input is null because queryLatestRecord ignores its argument.
        return executeWithRetry("getLatestItem", null, CallRecordRepository::queryLatestRecord);
    }

    /**
     * 更新指定通话记录
     *
     * @param bean 待更新的通话记录
     */
    public void updateRecordAsync(CallRecordBean bean) {
        if (bean != null) {
            executeAsync("updateRecord", () -> updateCallRecord(bean));
        }
    }

    /**
     * 获取总的通话记录条数
     *
     * @return 总条数
     */
    public int getTotalCount() {
        Integer integer = executeWithRetry("getTotalCount", null, CallRecordRepository::countRecords);
        // Maps a null result after all attempts, such as no rows or repeated failures, to 0.
        return integer == null ? 0 : integer;
    }

    /**
     * 获取某个通话记录
     *
     * @param id 通话id
     * @return 指定通话记录
     */
    public CallRecordBean getRecord(long id) {
        // The primitive id is boxed to a Long, so findRecord never gets null from here.
        return executeWithRetry("getSingleBean", id, CallRecordRepository::findRecord);
    }

    /**
     * 获取某个通话的对话记录
     *
     * @param id 通话id
     * @return 指定通话对话记录
     */
    public RecordDetailBean getDetail(long id) {
        return executeWithRetry("getSingleDetailBean", id, CallRecordRepository::findDetail);
    }

    /**
     * 带返回值的向数据库发起请求并尝试重连
     *
     * @param actionName 动作名
     * @param singleBean 单一入参
     * @param function 需要执行的函数
     * @param <R> 返回数据类型
     * @param <T> 入参数据类型
     * @return 返回数据
     */
    public final <R, T> R executeWithRetry(String actionName, T singleBean, Function<T, R> function) {
        VaLog.d(TAG, "execute {}", actionName);
        R result = null;
        // A null result does not stop the loop, so a missing row costs three queries (i = 0, 1, 2)
        // and still returns null. Only the two caught exception types trigger a retry; any other
        // exception propagates to the caller.
        for (int i = 0; i <= MAX_RETRY_COUNT; i++) {
            try {
                result = function.apply(singleBean);
                if (result != null) {
                    break;
                }
            } catch (IllegalStateException | SQLException exception) {
                VaLog.error(TAG, "{} fail, retry {} exception {}", actionName, i, exception.getClass());
                // The database is closed after each caught failure, including the last, so the
                // next use goes through getInstance again.
                CallRecordDataBase.closeDataBase();
            }
        }
        return result;
    }

    /**
     * 向数据库发起请求，包含重试
     *
     * @param actionName 线程执行的动作名
     * @param runnable 需要执行的动作
     */
    public final void executeAsync(String actionName, Runnable runnable) {
        // actionName labels the pool task and the retry log lines.
        AppExecutors.singlePool.execute(() -> runWithRetry(runnable, actionName), actionName);
    }

    /**
     * 任务执行重连功能
     *
     * @param runnable 任务
     * @param name 任务名
     */
    public static void runWithRetry(Runnable runnable, String name) {
        int count = 0;
        // Unlike executeWithRetry, success ends the loop whatever the task did; only the two
        // caught exception types retry, three runs at most.
        while (count <= MAX_RETRY_COUNT) {
            try {
                runnable.run();
                VaLog.debug(TAG, "{} end", name);
                break;
            } catch (IllegalStateException | SQLException exception) {
                VaLog.error(TAG, "{} fail, retry {} exception {}", name, count, exception.getClass());
                CallRecordDataBase.closeDataBase();
                count++;
            }
        }
    }

    /**
     * 插入通话记录
     *
     * @param callRecordBean 通话
     * @param detailBean 对话
     */
    public static void insertRecordAndDetail(CallRecordBean callRecordBean, RecordDetailBean detailBean) {
        VaLog.debug(TAG, "insert {}", callRecordBean.getCallId());
        // Each insert gets up to two attempts on its own, so the detail insert is still tried
        // after the record insert has failed twice; failures are logged, never thrown.
        for (int i = 0; i < 2; i++) {
            try {
                CallRecordDataBase.getInstance().getCallRecordDao().insert(callRecordBean);
                break;
            } catch (IllegalStateException | SQLException exception) {
                VaLog.error(TAG, "insert error {}", exception.getClass());
                CallRecordDataBase.closeDataBase();
            }
        }
        for (int i = 0; i < 2; i++) {
            try {
                CallRecordDataBase.getInstance().getRecordDetailDao().insert(detailBean);
                break;
            } catch (IllegalStateException | SQLException exception) {
                VaLog.error(TAG, "insert detail error {}", exception.getClass());
                CallRecordDataBase.closeDataBase();
            }
        }
    }

    /**
     * 删除指定id之外的通话记录
     *
     * @param foreignKeys 需保留的通话id
     */
    public static void deleteExceptIdsSync(List<Long> foreignKeys) {
        // The two deletes are separate DAO calls, so a failure in the second makes runWithRetry
        // repeat both, and the first delete then simply matches nothing new.
        CallRecordDataBase.getInstance().getCallRecordDao().deleteItemExceptId(foreignKeys);
        CallRecordDataBase.getInstance().getRecordDetailDao().deleteItemExceptId(foreignKeys);
    }

    /**
     * 删除指定id的通话记录
     *
     * @param foreignKeys 待删除的通话id
     */
    public static void deleteByIdsSync(List<Long> foreignKeys) {
        // A retry after a partial failure repeats both deletes; rows already removed are just not
        // matched again.
        CallRecordDataBase.getInstance().getCallRecordDao().deleteItemWithId(foreignKeys);
        CallRecordDataBase.getInstance().getRecordDetailDao().deleteItemWithId(foreignKeys);
    }

    /**
     * 获取最新一条通话
     *
     * @param singleBean 无意义的单一对象
     * @return 最新通话
     */
    public static CallRecordBean queryLatestRecord(Object singleBean) {
        // The argument exists only to fit the Function shape required by executeWithRetry.
        return CallRecordDataBase.getInstance().getCallRecordDao().getLatestItem();
    }

    /**
     * 更新指定的通话
     *
     * @param callRecordBean 待更新的通话
     */
    public static void updateCallRecord(CallRecordBean callRecordBean) {
        CallRecordDataBase.getInstance().getCallRecordDao().updateRecord(callRecordBean);
    }

    /**
     * 根据id查询通话
     *
     * @param callId 通话id
     * @return 查询得到的通话
     */
    public static CallRecordBean findRecord(Long callId) {
        return CallRecordDataBase.getInstance().getCallRecordDao().getSingleRecord(callId);
    }

    /**
     * 获取指定通话的对话记录
     *
     * @param callId 通话id
     * @return 对话记录
     */
    public static RecordDetailBean findDetail(Long callId) {
        // callId is unboxed for getSingleDetailBean(long); getDetail always passes a boxed
        // primitive, so it is never null here.
        return CallRecordDataBase.getInstance().getRecordDetailDao().getSingleDetailBean(callId);
    }

    /**
     * 获取通话总数
     *
     * @param singleBean 无实际意义的单一入参
     * @return 通话总数
     */
    public static Integer countRecords(Object singleBean) {
        // The argument is ignored; it exists only to fit executeWithRetry's Function shape.
        return CallRecordDataBase.getInstance().getCallRecordDao().getTotalCount();
    }

    /**
     * db获取总数
     *
     * @return 总数
     */
    public LiveData<Integer> getTotalCountLiveData() {
        // The DAO's count is returned as LiveData, so observers see it change after writes.
        return CallRecordDataBase.getInstance().getCallRecordDao().getTotalCountAsLiveData();
    }
}

/*
 * Single access point that pairs the brief DAO and the item DAO from SimultaneousDataBase. Saving
 * first inserts a brief and then an item row whose foreignKey is the value the brief insert
 * returned, which ties each detail row to its brief. Deletions apply the same id list to both
 * tables on a background pool. Reads pass straight through to the DAOs as LiveData or as immediate
 * results.
 */
package com.huawei.vassistant.simultaneous.dao;

import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.translation.R;

import java.util.List;

/**
 * Repository模式，获取数据
 *
 */
public class SimultaneousRepository {

    public final SimultaneousBriefDao briefDao;
    public final SimultaneousItemDao itemDao;
    public final FriendlyDate friendlyDate;

    private SimultaneousRepository() {
        this.friendlyDate = new FriendlyDate(AppConfig.getAppContext());
        briefDao = SimultaneousDataBase.getInstance().getSimultaneousBriefDao();
        itemDao = SimultaneousDataBase.getInstance().getSimultaneousItemDao();
    }

    public static SimultaneousRepository getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The single instance is created when this holder class is first initialized, which is also
     * when the database instance is first fetched.
     */
    public static class SingletonHolder {
        public static final SimultaneousRepository instance = new SimultaneousRepository();

        public static SimultaneousRepository getInstance() {
            return instance;
        }
    }

    /**
     * 异步删除范围外的数据
     *
     * @param ids 保留范围，id外的数据会被删除
     */
    public void deleteItemsExceptAsync(final List<Integer> ids) {
        // The list is applied to both tables: as ids in the brief table and as foreign_key values
        // in the detail table.
        AppExecutors.multiPool.execute(() -> deleteItemsExcept(ids), "deleteItems");
    }

    /**
     * 异步删除同传简要信息和详细信息里的范围内的数据
     *
     * @param ids 删除的范围数据
     */
    public void deleteItemsWithAsync(final List<Integer> ids) {
        AppExecutors.multiPool.execute(() -> deleteItemsWith(ids), "deleteItems");
    }

    /**
     * 通过同传详细信息表的外键，获取同传详细信息表的记录（级联获取）
     *
     * @param foreignKey 外键按条件检索查询出同传详细信息表需要的记录
     * @return 同传详细信息
     */
    public LiveData<SimultaneousItem> getLiveItem(int foreignKey) {
        return itemDao.getAllItems(foreignKey);
    }

    /**
     * 立即返回详细信息，非主线程使用
     * @param foreignKey 记录外键Id
     * @return 详细信息立即返回
     */
    public SimultaneousItem getItemImmediately(int foreignKey) {
        return itemDao.getAllItemsImmediately(foreignKey);
    }

    /**
     * 获取所有的简要信息
     *
     * @return 所有的简要信息结果对象
     */
    public LiveData<List<SimultaneousBrief>> getAllBriefs() {
        return briefDao.getAllItems();
    }

    /**
     * 获取简要信息表个数
     *
     * @return 同传简要信息数量
     */
    public LiveData<Integer> getBriefCount() {
        return briefDao.getItemCount();
    }

    /**
     * 获取特定范围的简要信息分页
     *
     * @param foreignKey  简要信息id，从该Id之后加载
     * @param offset 需要加载的简要信息数量
     * @return 最终的结果对象
     */
    public List<SimultaneousBrief> getBriefsPage(int foreignKey, int offset) {
        return briefDao.queryOffsetItems(foreignKey, offset);
    }

    /**
     * 存储同传翻译记录
     *
     * @param itemList 要存储的详细信息
     * @param title 要存储的简要信息
     */
    public void saveItems(final List<SingleItem> itemList, final String title) {
        // A null or empty list stops here, which also keeps itemList.get(0) in insertBriefAndItems
        // from failing.
        if (itemList == null || itemList.size() <= 0) {
            VaLog.info("SimultaneousRepository", "empty data");
            return ;
        }

        // When storage is full, the user sees a long toast and nothing is written.
        if(IaUtils.isStorageFull()) {
            VaLog.info("SimultaneousRepository", "storage full");
            ToastUtil.showEmuiToastByResId(R.string.toast_full_storage, Toast.LENGTH_LONG);
            return ;
        }
        // Database writes run on an executor rather than the calling thread; the list object is
        // passed as is, so changes made to it before the task runs are what gets stored.
        AppExecutors.singlePool.execute(() -> insertBriefAndItems(itemList, title), "insertData");
    }

    /**
     * Brief rows are deleted before detail rows, through two separate DAO calls.
     */
    private void deleteItemsExcept(List<Integer> validIds) {
        briefDao.deleteItemExceptId(validIds);
        itemDao.deleteItemExceptId(validIds);
    }

    private void deleteItemsWith(List<Integer> invalidIds) {
        briefDao.deleteItemWithId(invalidIds);
        itemDao.deleteItemWithId(invalidIds);
    }

    private void insertBriefAndItems(List<SingleItem> itemList, String title) {
        SimultaneousBrief brief = new SimultaneousBrief();
        // The time recorded is when the task runs, not when saveItems was called, and it is
        // formatted with the full date plus a 24-hour clock.
        brief.setTime(this.friendlyDate.formatDateTime(System.currentTimeMillis(), FriendlyDate.fullDateFormatter,
                FriendlyDate.hour24Formatter));
        // The brief's preview text is the first entry's desText; the empty-list check in saveItems
        // guarantees an entry exists.
        brief.setBrief(itemList.get(0).getDesText());
        brief.setTitle(title);
        long foreignKey = briefDao.insert(brief);

        // The id stays 0, so the detail insert creates a new row instead of replacing one.
        SimultaneousItem itemParent = new SimultaneousItem();
        itemParent.setForeignKey(foreignKey);
        itemParent.setItemList(itemList);
        itemDao.insert(itemParent);
    }
}

package com.huawei.vassistant.memory.access;

import com.huawei.vassistant.memory.databean.BaseMemoryData;

import java.util.List;
import java.util.Set;

/**
 * The communication interface between application layer and the memory module
 *
 */
public interface IMemoryInterface {
    /**
     * Memory data callback listener
     */
    interface OnDataCallbackListener {
        /**
         * Query data result
         *
         * @param memoryData query result
         */
        void onQueryResult(BaseMemoryData memoryData);

        /**
         * Update data result
         *
         * @param memoryType update memory data type
         * @param isSuccess update result
         * @param subKey subKey
         */
        void onUpdateResult(MemoryType memoryType, boolean isSuccess, String subKey);

        /**
         * Delete data result
         *
         * @param memoryType delete memory data type
         * @param isSuccess delete result
         */
        void onDeleteResult(MemoryType memoryType, boolean isSuccess);
    }

    /**
     * Presenter of memory module to communicate with the view.
     */
    interface Presenter {
        /**
         * Releases the resources when the module exits the module.
         */
        void doRelease();

        /**
         * Query single memory data
         *
         * @param memoryType query memory data type
         */
        void queryData(MemoryType memoryType);

        /**
         * Query multiple memory data
         *
         * @param memoryTypes query memory data type set
         */
        void batchQuery(Set<MemoryType> memoryTypes);

        /**
         * Update memory data
         *
         * @param memoryType update memory data type
         * @param content memory data content
         */
        void updateData(MemoryType memoryType, String content);

        /**
         * Delete memory data
         *
         * @param memoryType delete memory data type
         */
        void deleteData(MemoryType memoryType);
    }

    /**
     * Application view
     */
    interface View {
        /**
         * Update memory data result
         *
         * @param memoryData update result callback
         */
        void onUpdate(BaseMemoryData memoryData);

        /**
         * Update memory data failure
         *
         * @param memoryType memory data type
         * @param msg failure message
         */
        void onUpdateFailed(MemoryType memoryType, String msg);
    }

    /**
     * Model of memory data manager
     */
    interface Model {
        /**
         * Init memory data manager when launch module
         */
        void doInit();

        /**
         * Release memory data manager when exit module
         */
        void doRelease();

        /**
         * Query single memory data
         *
         * @param memoryData query memory data
         * @param onDataCallbackListener callback listener
         */
        void query(BaseMemoryData memoryData, OnDataCallbackListener onDataCallbackListener);

        /**
         * Batch query multiple memory data
         *
         * @param memoryDataList query memory data list
         * @param onDataCallbackListener callback listener
         */
        void batchQuery(List<BaseMemoryData> memoryDataList,
            OnDataCallbackListener onDataCallbackListener);

        /**
         * update memory data
         *
         * @param memoryData update memory data
         * @param onDataCallbackListener callback listener
         */
        void update(BaseMemoryData memoryData, OnDataCallbackListener onDataCallbackListener);

        /**
         * Batch update multiple memory data
         *
         * @param memoryDataList update memory data
         * @param onDataCallbackListener callback listener
         */
        void batchUpdate(List<BaseMemoryData> memoryDataList,
            OnDataCallbackListener onDataCallbackListener);

        /**
         * delete memory data
         *
         * @param memoryData delete memory data
         * @param onDataCallbackListener callback listener
         */
        void delete(BaseMemoryData memoryData, OnDataCallbackListener onDataCallbackListener);
    }
}

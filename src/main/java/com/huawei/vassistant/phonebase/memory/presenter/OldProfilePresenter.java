/*
 * Presenter for memory types outside the common set, backed by an OldProfileDataAccess model it
 * creates itself. Each request is run on AppExecutors, builds a BaseMemoryData through
 * MemoryAccessFactory, and calls the model with a shared callback. The callback re-queries a type
 * after a successful update or delete so the view gets the new value. Batch queries are sent as
 * one model query per type.
 */
package com.huawei.vassistant.phonebase.memory.presenter;

import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.MemoryAccessFactory;
import com.huawei.vassistant.phonebase.memory.access.OldProfileDataAccess;

import java.util.Set;

public class OldProfilePresenter implements IMemoryInterface.Presenter {
    private static final String TAG = "OldProfilePresenter";

    /**
     * Set once in the constructor and not released by doRelease.
     */
    public IMemoryInterface.Model model;

    public IMemoryInterface.View view;

    /**
     * Unlike MemoryPresenter's listener, a failed update here is only logged and the view receives
     * no onUpdateFailed.
     */
    public IMemoryInterface.OnDataCallbackListener callback = new IMemoryInterface.OnDataCallbackListener() {
        @Override
        public void onQueryResult(BaseMemoryData memoryData) {
            // The null check lets results arrive when no view is attached.
            if (view != null) {
                view.onUpdate(memoryData);
            }
        }

        @Override
        public void onUpdateResult(MemoryType type, boolean isSuccess, String errorMsg) {
            if (isSuccess) {
                // The re-query is scheduled on the executor again, so the view's refresh comes
                // asynchronously.
                queryData(type);
            } else {
                VaLog.error(TAG, "updateData failed");
            }
        }

        @Override
        public void onDeleteResult(MemoryType type, boolean isSuccess) {
            if (isSuccess) {
                queryData(type);
            } else {
                VaLog.error(TAG, "deleteData failed");
            }
        }
    };

    public OldProfilePresenter(IMemoryInterface.View view) {
        this.view = view;
        // The model is built directly instead of through VoiceRouter, and doInit runs before any
        // request uses it.
        model = new OldProfileDataAccess();
        model.doInit();
    }

    @Override
    public void batchQuery(Set<MemoryType> memoryTypes) {
        if (memoryTypes == null) {
            return;
        }
        AppExecutors.execute(() -> doBatchQuery(memoryTypes), "batchQuery");
    }

    @Override
    public void queryData(MemoryType type) {
        // Runs through AppExecutors, not on the calling thread.
        AppExecutors.execute(() -> MemoryAccessFactory.createMemoryData(type, null, null).ifPresent(this::doQuery),
            "queryData");
    }

    /**
     * Makes the same model call as doQuery; batch queries reach the model through this path.
     */
    public final void queryLoaded(BaseMemoryData data) {
        model.query(data, callback);
    }

    @Override
    public void updateData(MemoryType type, String input) {
        // The helper takes the input first and the type second, the reverse of this method's
        // order.
        AppExecutors.execute(() -> doUpdateData(input, type), "updateData");
    }

    @Override
    public void deleteData(MemoryType type) {
        AppExecutors.execute(() -> doDeleteData(type), "deleteData");
    }

    @Override
    public void doRelease() {
        // Only logs; the model gets no release call.
        VaLog.d(TAG, "doRelease");
    }

    private void doBatchQuery(Set<MemoryType> memoryTypes) {
        VaLog.d(TAG, "batchQuery");
        // Each type becomes its own model.query call, so the view receives one onUpdate per result
        // rather than one batch.
        memoryTypes.forEach(this::doQueryType);
    }

    public final void doQueryType(MemoryType type) {
        MemoryAccessFactory.createMemoryData(type, null, null).ifPresent(this::queryLoaded);
    }

    private void doQuery(BaseMemoryData data) {
        model.query(data, callback);
    }

    private void doDeleteData(MemoryType type) {
        VaLog.d(TAG, "deleteData");
        // A type the factory cannot build leads to no delete and no callback.
        MemoryAccessFactory.createMemoryData(type, null, null).ifPresent(this::doDelete);
    }

    private void doDelete(BaseMemoryData data) {
        model.delete(data, callback);
    }

    public final void doUpdateData(String input, MemoryType type) {
        VaLog.d(TAG, "updateData");
        // The empty check runs on the executor thread. An empty input schedules a separate delete
        // task instead of deleting here.
        if (TextUtils.isEmpty(input)) {
            VaLog.d(TAG, "updateData input is null, start to delete");
            deleteData(type);
        } else {
            // The input is handed to the factory so the built object already holds the new value
            // before the model stores it.
            MemoryAccessFactory.createMemoryData(type, null, input).ifPresent(this::doUpdate);
        }
    }

    private void doUpdate(BaseMemoryData data) {
        model.update(data, callback);
    }
}

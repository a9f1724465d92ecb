/*
 * Presenter for the common memory types. It takes view requests, runs the work on AppExecutors,
 * and talks to a model obtained from VoiceRouter. Each request builds a BaseMemoryData through
 * MemoryAccessFactory and passes it to the model along with the shared callback. That callback
 * re-queries a type after a successful update or delete, so the view receives the fresh value
 * through onUpdate.
 */
package com.huawei.vassistant.phonebase.memory.presenter;

import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.MemoryAccessFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MemoryPresenter implements IMemoryInterface.Presenter {
    private static final String TAG = "MemoryPresenter";

    /**
     * Created and initialised in the constructor, then used by every request until doRelease.
     */
    public IMemoryInterface.Model model;

    public IMemoryInterface.View view;

    /**
     * One listener shared by every model call in this presenter, including the re-queries it
     * starts itself.
     */
    public IMemoryInterface.OnDataCallbackListener callback = new IMemoryInterface.OnDataCallbackListener() {
        @Override
        public void onQueryResult(BaseMemoryData memoryData) {
            // The view is checked here so a query result can arrive while no view is attached.
            if (view != null) {
                view.onUpdate(memoryData);
            }
        }

        @Override
        public void onUpdateResult(MemoryType type, boolean isSuccess, String errorMsg) {
            if (isSuccess) {
                // On success the same type is queried again, and that result reaches the view
                // through onQueryResult.
                queryData(type);
            } else {
                VaLog.error(TAG, "updateData failed");
                // Failure is both logged and reported to the view with the model's error message.
                view.onUpdateFailed(type, errorMsg);
            }
        }

        @Override
        public void onDeleteResult(MemoryType type, boolean isSuccess) {
            if (isSuccess) {
                // A failed delete is only logged and the view is not told.
                queryData(type);
            } else {
                VaLog.error(TAG, "delete failed");
            }
        }
    };

    public MemoryPresenter(IMemoryInterface.View view) {
        this.view = view;
        model = VoiceRouter.createService(IMemoryInterface.Model.class);
        // doInit runs right after the model is created, before any request can use it.
        model.doInit();
    }

    @Override
    public void batchQuery(Set<MemoryType> memoryTypes) {
        // A null set is ignored, while an empty set still schedules a batch with an empty list.
        if (memoryTypes == null) {
            return;
        }
        AppExecutors.execute(() -> doBatchQuery(memoryTypes), "batchQuery");
    }

    @Override
    public void queryData(MemoryType type) {
        AppExecutors.execute(() -> doQueryData(type), "queryData");
    }

    @Override
    public void updateData(MemoryType type, String input) {
        // Empty or null input is treated as a delete, so passing "" for a type removes its stored
        // value rather than writing "".
        if (TextUtils.isEmpty(input)) {
            VaLog.d(TAG, "updateData input is null, start to delete");
            deleteData(type);
        } else {
            AppExecutors.execute(() -> doUpdateData(type, input), "updateData");
        }
    }

    @Override
    public void deleteData(MemoryType type) {
        AppExecutors.execute(() -> doDeleteData(type), "deleteData");
    }

    @Override
    public void doRelease() {
        VaLog.d(TAG, "doRelease");
        model.doRelease();
    }

    /**
     * Collects all buildable data objects first and then makes one model.batchQuery call. A type
     * the factory returns nothing for is skipped silently.
     */
    public final void doBatchQuery(Set<MemoryType> memoryTypes) {
        List<BaseMemoryData> baseMemoryDataList = new ArrayList<>();
        VaLog.d(TAG, "batchQuery");
        memoryTypes.forEach(type -> collectMemory(baseMemoryDataList, type));
        model.batchQuery(baseMemoryDataList, callback);
    }

    public final void doQueryData(MemoryType type) {
        VaLog.d(TAG, "queryData:{}", type);
        // When the factory returns an empty Optional, no query happens and no callback fires.
        MemoryAccessFactory.createMemoryData(type, null, null).ifPresent(this::doQuery);
    }

    public final void doQuery(BaseMemoryData memoryData) {
        model.query(memoryData, callback);
    }

    public final void doDeleteData(MemoryType type) {
        VaLog.d(TAG, "deleteData:{}", type);
        MemoryAccessFactory.createMemoryData(type, null, null).ifPresent(this::doDelete);
    }

    public final void doDelete(BaseMemoryData memoryData) {
        model.delete(memoryData, callback);
    }

    public final void doUpdateData(MemoryType type, String input) {
        VaLog.sensitive(TAG, "updateData:{}, input:{}", type, input);
        // The input text is passed to the factory as the third argument so the built object
        // already carries the new value.
        MemoryAccessFactory.createMemoryData(type, null, input).ifPresent(this::doUpdate);
    }

    public final void doUpdate(BaseMemoryData memoryData) {
        model.update(memoryData, callback);
    }

    /**
     * Adds the factory's object to the list only when one is returned; the list is filled on the
     * executor thread.
     */
    public static void collectMemory(List<BaseMemoryData> list, MemoryType type) {
        MemoryAccessFactory.createMemoryData(type, null, null).ifPresent(list::add);
    }
}

package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.service.bean.permission.PermissionDescriptionInfo;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * Answer of the permission description query. A good answer is shown and kept in the data store;
 * when the query fails, the kept answer is shown instead. The page is held weakly.
 */
public class PermissionDescriptionCallback implements ResultCallback<PermissionDescriptionInfo> {
    private static final String KEY_CACHE = "hiscenario_permission_description";

    private final WeakReference<Object> pageRef;

    private final Consumer<PermissionDescriptionInfo> sink;

    private final DataStore dataStore;

    public PermissionDescriptionCallback(com.huawei.hiscenario.ui.activity.PermissionDescriptionActivity page,
        DataStore dataStore) {
        this.pageRef = new WeakReference<>(page);
        this.dataStore = dataStore;
        this.sink = info -> {
            Object held = pageRef.get();
            if (held instanceof com.huawei.hiscenario.ui.activity.PermissionDescriptionActivity) {
                com.huawei.hiscenario.ui.activity.PermissionDescriptionActivity.updateFromInfo(
                    (com.huawei.hiscenario.ui.activity.PermissionDescriptionActivity) held, info);
            }
        };
    }

    public PermissionDescriptionCallback(
        com.huawei.hiscenario.features.permission.activity.PermissionDescriptionActivity page, DataStore dataStore) {
        this.pageRef = new WeakReference<>(page);
        this.dataStore = dataStore;
        this.sink = info -> {
            Object held = pageRef.get();
            if (held instanceof com.huawei.hiscenario.features.permission.activity.PermissionDescriptionActivity) {
                ((com.huawei.hiscenario.features.permission.activity.PermissionDescriptionActivity) held)
                    .showPermissionInfo(info);
            }
        };
    }

    @Override
    public void onResponse(Response<PermissionDescriptionInfo> response) {
        PermissionDescriptionInfo info = response.getBody();
        if (!response.isOK() || info == null || info.getResData() == null || info.getResData().isEmpty()) {
            FastLogger.error("permission description query failed, code={}", response.getCode());
            showCached();
            return;
        }
        if (dataStore != null) {
            dataStore.putString(KEY_CACHE, GsonUtils.toJson(info));
        }
        sink.accept(info);
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("permission description query failed");
        showCached();
    }

    private void showCached() {
        String json = dataStore == null ? null : dataStore.getString(KEY_CACHE);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            sink.accept(GsonUtils.fromJson(json, PermissionDescriptionInfo.class));
        } catch (GsonUtilException e) {
            FastLogger.error("cached permission description unreadable");
        }
    }
}

// Stand-in for the maker's RView (remote view) SDK RViewManager: keeps the last card's views by
// rvPath (updateCache/obtain/destroy). The RView render engine that would inflate a view from its
// description is not here, so apply fails with RViewException and the caller shows no view.
package com.huawei.rview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.huawei.rview.exception.InvalidPropertyValueException;
import com.huawei.rview.exception.InvalidStateException;
import com.huawei.rview.exception.RViewException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RViewManager {
    private static final RViewManager INSTANCE = new RViewManager();

    private final Map<String, RView> cache = new ConcurrentHashMap<>();

    public static RViewManager getInstance() {
        return INSTANCE;
    }

    public void updateCache(Context context, List<RView> views, IHolderCallback callback) {
        for (RView view : views) {
            view.setHolderCallback(callback);
            cache.put(view.getRvPath(), view);
        }
    }

    public RView obtain(String rvPath) {
        return rvPath == null ? null : cache.get(rvPath);
    }

    public View apply(Context context, RView view) throws PackageManager.NameNotFoundException,
        InvalidStateException, RViewException, InvalidPropertyValueException {
        throw new RViewException("RView engine not available");
    }

    public void destroy(Context context) {
        cache.clear();
    }
}

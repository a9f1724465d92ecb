/*
 * Uses a ContentProvider as an early startup hook rather than as a data source. Its attachInfo
 * override stores the app context if none is set yet. It then binds each service interface to a
 * default implementation in VoiceRouter. Last, it hands RouterReportInit to AppExecutors so the
 * router report config loads in the background. Every data operation is a no-op.
 */
package com.huawei.vassistant.commonservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.fence.FenceService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.location.AmapLocationService;
import com.huawei.vassistant.commonservice.api.location.AndroidLocationService;
import com.huawei.vassistant.commonservice.api.location.LocationAdapter;
import com.huawei.vassistant.commonservice.api.location.MixLocationService;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.commonservice.api.record.AudioRecordService;
import com.huawei.vassistant.commonservice.api.setting.AndroidSettingService;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.impl.fence.FenceServiceImpl;
import com.huawei.vassistant.commonservice.impl.hms.HmsServiceImpl;
import com.huawei.vassistant.commonservice.impl.location.AmapLocationImpl;
import com.huawei.vassistant.commonservice.impl.location.AndroidLocationServiceImpl;
import com.huawei.vassistant.commonservice.impl.location.LocationAdapterImpl;
import com.huawei.vassistant.commonservice.impl.location.MixLocationServiceImpl;
import com.huawei.vassistant.commonservice.impl.powerkit.HuaweiPowerKitServiceImpl;
import com.huawei.vassistant.commonservice.impl.record.AudioRecordServiceImpl;
import com.huawei.vassistant.commonservice.impl.setting.AndroidSettingImpl;
import com.huawei.vassistant.commonservice.impl.setting.SettingAdapterImpl;

public class AppServiceAutoInit extends ContentProvider {

    /**
     * Binds iface to implType only when VoiceRouter has no inject path for iface yet. A binding
     * that already exists is kept, and a repeat call for the same interface does nothing.
     */
    public final void registerServiceImpl(Class<?> iface, Class<?> implType) {
        if (!VoiceRouter.hasInjectPath(iface)) {
            VoiceRouter.addImplementation(iface, implType, true);
        }
    }

    @Override
    public boolean onCreate() {
        // Does no work here; all setup lives in attachInfo.
        return false;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        VaLog.d("AppServiceAutoInit", "init voice router");
        // The context is stored only if none exists, so one set earlier is kept. It has to be in
        // place before the background config load below, because RouterReportInit reads assets
        // through AppConfig.getAppContext.
        if (AppConfig.getAppContext() == null) {
            AppConfig.initAppContext(context);
        }

        //LOCATION
        registerServiceImpl(AndroidLocationService.class, AndroidLocationServiceImpl.class);
        // registerServiceImpl skips any interface that already has a path. So any binding made
        // before this provider attaches, for example for one of these location interfaces, takes
        // priority over the defaults listed here.
        registerServiceImpl(LocationAdapter.class, LocationAdapterImpl.class);
        registerServiceImpl(AmapLocationService.class, AmapLocationImpl.class);
        registerServiceImpl(MixLocationService.class, MixLocationServiceImpl.class);

        //HMS
        registerServiceImpl(HmsService.class, HmsServiceImpl.class);

        //RECORD
        registerServiceImpl(AudioRecordService.class, AudioRecordServiceImpl.class);

        //FENCE
        registerServiceImpl(FenceService.class, FenceServiceImpl.class);

        //setting
        registerServiceImpl(AndroidSettingService.class, AndroidSettingImpl.class);
        // Settings uses two separate bindings: the Android setting service and the adapter. Each
        // one is checked and registered on its own.
        registerServiceImpl(SettingAdapter.class, SettingAdapterImpl.class);

        //powerKit
        registerServiceImpl(PowerKitService.class, HuaweiPowerKitServiceImpl.class);

        //router report config, loaded in the background
        AppExecutors.execute(new RouterReportInit(), "RouterReportInit");
    }

    /**
     * query and getType return null, insert returns null, and delete and update report zero rows.
     * The provider therefore exposes no content to any caller.
     */
    @Override
    public Cursor query(
        Uri uri,
        String[] projection,
        String selection,
        String[] selectionArgs,
        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

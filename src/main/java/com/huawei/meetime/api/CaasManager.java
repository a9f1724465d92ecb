/*
 * Builds one shared object per process that probes the device once and picks the ICaasInterface
 * adapter all later calls go through. The probe reads a system boolean property, checks whether
 * two packages are installed, and reads their meta-data. These results are stored in a
 * CaasServiceInfo, and the voip architecture number and a meta version comparison choose among the
 * G1, G2 and G3 adapters. Callers must call init once with a Context before getInstance, then use
 * getCaasInterface. reset discards the instance and probes again.
 */
package com.huawei.meetime.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.meetime.api.adapter.CaasG1Adapter;
import com.huawei.meetime.api.adapter.CaasG2Adapter;
import com.huawei.meetime.api.adapter.CaasG3Adapter;
import com.huawei.meetime.api.adapter.ICaasInterface;
import com.huawei.meetime.api.helper.CaasHelper;
import com.huawei.meetime.api.helper.ContextHolder;
import com.huawei.meetime.api.model.CaasServiceInfo;

/**
 * CAAS Manager
 * 提供CAAS版本的判断，单例使用
 *
 */
public class CaasManager {
    private static final String TAG = "CaasManager";

    private static final String CAAS_META_NAME = "com.huawei.meetime.arch.caasversion";
    private static final int META_VERSION_INVALID = -1;
    /**
     * Volatile so the double-checked locking in init never hands another thread a reference to a
     * half-built instance.
     */
    private static volatile CaasManager sInstance;
    /**
     * Set once by initCaasServiceInfo, which the constructor always runs, so getCaasVersion can
     * read it without a null check.
     */
    private CaasServiceInfo mCaasServiceInfo;
    /**
     * caas接口的抽象适配，根据版本信息，提供调用实例及接口.
     */
    private ICaasInterface mICaasInterface;
    private Context mContext;

    /**
     * With a null context mContext stays null, so both install checks report false and
     * getCaasMetaVersion returns -1.
     */
    private CaasManager(Context context) {
        if (null != context) {
            mContext = context.getApplicationContext();
            ContextHolder.getInstance().init(context);
        }
        initCaasServiceInfo();
    }

    /**
     * Returns the integer stored under CAAS_META_NAME in the package's application meta-data. It
     * returns -1 when there is no context, the package is not installed or the meta-data cannot be
     * unparceled.
     */
    private int getCaasMetaVersion(String pkgName) {
        int caasVersion = -1;
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "getCaasMetaVersion context is null");
            return caasVersion;
        }
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().
                getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle.getInt yields 0 when the key is absent or not an int, so an installed
                // package without the key reports 0, not -1.
                caasVersion = appInfo.metaData.getInt(CAAS_META_NAME);
            }
        } catch (PackageManager.NameNotFoundException ne) {
            Log.e(TAG, "package manager exception");
        } catch (BadParcelableException e) {
            Log.e(TAG, "BadParcelableException");
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException");
        }
        return caasVersion;
    }

    /**
     * 单例使用，直接使用必须先调用init方法进行初始化一次后，后续才可以使用get方法，
     * 否则会返回新建的无效实例（不会被保存），所以请谨慎使用，需要外部传应用程序级别的context.
     * 同时get方法加同步处理
     *
     * @return CaasManager
     */
    public static synchronized CaasManager getInstance() {
        // Each call before init builds and probes a fresh instance, which is never cached.
        if (sInstance == null) {
            Log.e(TAG, "CaasManager not initialized, return invalid instance!");
            return new CaasManager(null);
        }
        return sInstance;
    }

    /**
     * Initializes the singleton once; use the reset method to rebuild it.
     *
     * @param context context
     */
    public static void init(Context context) {
        if (context == null) {
            Log.e(TAG, "CaasManager initialize fail, context is null!");
            return;
        }

        // The first check skips the lock once built. The second, under the lock, stops two racing
        // threads from both constructing. Once set, later init calls ignore their context.
        if (sInstance == null) {
            synchronized (CaasManager.class) {
                if (sInstance == null) {
                    sInstance = new CaasManager(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * The arch values must be stored before the branch below, because the adapter choice reads
     * getVoipArch from the info just filled in.
     */
    private void initCaasServiceInfo() {
        Log.i(TAG, "initCaasServiceInfo");
        mCaasServiceInfo = new CaasServiceInfo();
        mCaasServiceInfo.setConfigCaasFeature(isConfigCaasFeature());
        mCaasServiceInfo.setMeeTimeInstall(isCaasMeetimeInstalled(mContext));
        mCaasServiceInfo.setVoipServiceInstall(isCaasVoipInstalled(mContext));
        mCaasServiceInfo.setMeetimeArch
            (CaasHelper.getIntMetaData(mContext, "com.huawei.meetime",
                "com.huawei.meetime.arch.version"));
        mCaasServiceInfo.setVoipArch(
            CaasHelper.getIntMetaData(mContext, "com.huawei.hwvoipservice",
                "com.huawei.hwvoipservice.arch.version"));
        mCaasServiceInfo.setMeetimeType(
            CaasHelper.getStringMetaData(mContext, "com.huawei.meetime",
                "com.huawei.meetime.app.type"));

        // voip架构版本为20时使用G2适配器
        if (mCaasServiceInfo.getVoipArch() == 20) {
            mICaasInterface = new CaasG2Adapter(mContext);
        // voip架构版本为0且meetime的caas meta版本高于voip时使用G3适配器，否则使用G1适配器
        } else if (mCaasServiceInfo.getVoipArch() == 0 &&
            isIntegrateMetaVersion()) {
            mICaasInterface = new CaasG3Adapter(mContext);
        } else {
            // Reached for any other voip arch, e.g. 10. It is also reached for arch 0 when the
            // meta versions tie, such as -1 and -1 when neither package is installed.
            mICaasInterface = new CaasG1Adapter(mContext);
        }
        Log.i(TAG, "initCaasServiceInfo " + mCaasServiceInfo.toString());
    }

    private static boolean isCaasMeetimeInstalled(Context context) {
        if (context == null) {
            Log.e(TAG, "Check meetime package fail, context is null.");
            return false;
        }
        return CaasHelper.isPackageAppInstalled(context, "com.huawei.meetime");
    }

    private static boolean isCaasVoipInstalled(Context context) {
        if (context == null) {
            Log.e(TAG, "Check voip package fail, context is null.");
            return false;
        }
        return CaasHelper.isPackageAppInstalled(context, "com.huawei.hwvoipservice");
    }

    /**
     * An unset property reads as false.
     */
    private static boolean isConfigCaasFeature() {
        return SystemPropertiesEx.getBoolean("ro.config.hicall", false);
    }

    /**
     * Example: 3 versus -1 (voip package absent) gives true, and 2 versus 2 gives false because
     * the test is strict.
     */
    private boolean isIntegrateMetaVersion() {
        int meetimeCaasVersion = getCaasMetaVersion("com.huawei.meetime");
        int hwVoipServiceCaasVersion = getCaasMetaVersion("com.huawei.hwvoipservice");
        Log.i(TAG, "meetimeCaasVersion = " + meetimeCaasVersion
            + "; hwVoipServiceCaasVersion = " + hwVoipServiceCaasVersion);
        return meetimeCaasVersion > hwVoipServiceCaasVersion;
    }

    /**
     * 无法支持多进程重置，多进程情况在调用reset方法后，进程内使用getInstance方法可能产生问题
     * （若由其他进程调用时，进程内单例将不会被刷新）
     *
     * @param context context
     */
    public static void reset(Context context) {
        Log.i(TAG, "CaasManager reset!");
        if (context == null) {
            Log.e(TAG, "CaasManager reset fail, context is null!");
            return;
        }

        // Clearing first is required, since init only builds when sInstance is null. A null
        // context returns earlier and keeps the old instance.
        sInstance = null;
        init(context);
    }

    public ICaasInterface getCaasInterface() {
        return mICaasInterface;
    }

    /**
     * The number returned here is also what chose the adapter, where 20 means CaasG2Adapter.
     */
    public int getCaasVersion() {
        return mCaasServiceInfo.getVoipArch();
    }

    public boolean isSupportCaasService() {
        return (mCaasServiceInfo != null) ? mCaasServiceInfo.isSupportCaasService() : false;
    }
}

package com.huawei.ziri.startmode;

import android.content.Context;
import android.content.Intent;

import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.service.OnServiceStopListener;

/**
 * base class for the start modes, used to process an intent for a start mode
 *
 */
public abstract class BaseMode {

    protected ModuleController mModuleController;
    protected Context mContext;
    /**
     * Optional and set after construction. Subclasses null-check it before use.
     */
    protected OnServiceStopListener mOnServiceStopListener;

    /**
     * base mode
     *
     * @param context
     * @param moduleController
     */
    public BaseMode(Context context, ModuleController moduleController) {
        mContext = context;
        mModuleController = moduleController;
    }

    public abstract void process(Intent intent);

    /**
     * Value passed on as the start mode, e.g. 5 for BluetoothMode and 4 for OneshotMode.
     */
    public abstract int getMode();

    public void setOnServiceStopListener(OnServiceStopListener listener) {
        mOnServiceStopListener = listener;
    }

    public abstract void destroy();
}

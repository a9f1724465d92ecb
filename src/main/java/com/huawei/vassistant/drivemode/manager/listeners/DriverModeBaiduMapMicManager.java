/*
 * Tells Baidu Maps to stop its own voice recording when drive mode starts and to resume it when
 * drive mode ends. It does this with broadcasts addressed to that package. The lazily created
 * singleton joins DriveModeManager through register. After that, each state change picks one of
 * the two broadcasts, and a null info object is ignored.
 */
package com.huawei.vassistant.drivemode.manager.listeners;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.interfaces.DriveModeStateChangedListener;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;

/**
 * 免打扰，目前只用到了百度地图的，进入免打扰时停止百度地图的识别，离开免打扰时重新启动
 */
public class DriverModeBaiduMapMicManager implements DriveModeStateChangedListener {
    private static final String TAG = "DriverModeBaiduMapMicManager";
    public static DriverModeBaiduMapMicManager instance;

    /**
     * 单例模式
     *
     * @return 控制百度地图识别开始、停止的实例
     */
    public static synchronized DriverModeBaiduMapMicManager getInstance() {
        // The method is synchronized, so threads that make the first call at the same moment still
        // get a single shared instance.
        if (instance == null) {
            instance = new DriverModeBaiduMapMicManager();
        }
        return instance;
    }

    /**
     * 注册免打扰状态变化的回调
     */
    public void register() {
        DriveModeManager.getInstance().addListener(this, true);
    }

    /**
     * 离开免打扰时，重新启动百度地图的识别
     */
    public void startBaiduMapMic() {
        VaLog.verbose(TAG, "startBaiduMapMic:");
        Intent intent = new Intent();
        intent.setAction("com.android.baidumap.voice.action.startrecord");
        intent.setPackage("com.baidu.BaiduMap");
        // setPackage limits delivery to Baidu Maps, and the permission argument means only
        // receivers holding that permission get the broadcast. The stop broadcast below is built
        // the same way.
        AppConfig.getAppContext().sendBroadcast(intent, "com.android.phonefactory.permission.broadcast");
    }

    /**
     * 进入免打扰时，停止百度地图的识别
     */
    public final void stopBaiduMapMic() {
        VaLog.verbose(TAG, "stopBaiduMapMic:");
        Intent intent = new Intent();
        intent.setAction("com.android.baidumap.voice.action.stoprecord");
        intent.setPackage("com.baidu.BaiduMap");
        AppConfig.getAppContext().sendBroadcast(intent, "com.android.phonefactory.permission.broadcast");
    }

    @Override
    public void onDriveModeStateChanged(DriveModeInfo driveModeInfo) {
        if (driveModeInfo == null) {
            return;
        }

        boolean inDriveMode = driveModeInfo.isInDriveMode();

        // 到免打扰，百度关闭自己的mic; 出免打扰，百度重新启动自己的mic
        if (inDriveMode) {
            stopBaiduMapMic();
        } else {
            startBaiduMapMic();
        }
    }
}

package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 随识别上报的本应用已授予权限
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    private PermissionUtil() {
    }

    /**
     * 本应用已授予的权限，作为上下文System.AppPermissionList
     *
     * @return 上下文，payload为{"permissions":[...]}
     */
    public static HeaderPayload getAppPermissionList() {
        JsonArray permissions = new JsonArray();
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] requested = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
                for (String permission : requested) {
                    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        permissions.add(permission);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                KitLog.warn(TAG, "own package not found");
            }
        }
        Payload payload = new Payload();
        payload.getJsonObject().add("permissions", permissions);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("AppPermissionList", "System"));
        headerPayload.setPayload(payload);
        return headerPayload;
    }
}

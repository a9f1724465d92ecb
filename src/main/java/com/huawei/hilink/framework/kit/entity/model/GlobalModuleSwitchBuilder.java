/*
 * Targets /api/system/devcapacity with an empty request body and parses the reply into a
 * GlobalModuleSwitchEntityModel. makeResponseEntity reads the error code first and stops unless it
 * is 0; it then copies the capability maps, Vendor and USB, and passes the map to updateEntity for
 * the remaining scalar keys and the WLAN mode capabilities. Last, updateMBBData mirrors powerSave
 * into powerSaveCopy.
 */
package com.huawei.hilink.framework.kit.entity.model;

import com.huawei.hilink.framework.kit.log.Log;
import com.huawei.hilink.framework.kit.utils.CompatUtils;
import com.huawei.hilink.framework.kit.utils.JsonUtil;
import com.huawei.hilink.framework.kit.utils.ObjectConvertUtil;

import java.util.Map;

/**
 * 获取Capacity builder 类
 *
 */
public class GlobalModuleSwitchBuilder extends BaseBuilder {
    public static final String className = GlobalModuleSwitchBuilder.class.getSimpleName();

    private static final long serialVersionUID = 8648345224978430788L;

    /**
     * 构造函数
     */
    public GlobalModuleSwitchBuilder() {
        super();
        this.mUri = "/api/system/devcapacity";
    }

    /**
     * Returns -1 for a null map or when both the errcode and errorCode keys are missing. Any other
     * value goes through its toString text, with -1 as the fallback.
     */
    public final int getErrorCode(Map<String, Object> jsonMap) {
        if (null == jsonMap) {
            return -1;
        }

        // containsKey decides the source, so an errcode key that is present but null returns -1
        // without falling back to errorCode; a map holding only errorCode 3 gives 3.
        Object errorCodeObj = jsonMap.containsKey("errcode") ? jsonMap.get("errcode") : jsonMap.get("errorCode");
        if (null == errorCodeObj) {
            return -1;
        }
        return CompatUtils.parseIntOrDefault(errorCodeObj.toString(), -1);
    }

    /**
     * Copies each scalar key only when its value has the expected Java type, so an Area given as a
     * string or a long leaves the field at its model default.
     */
    public final void updateEntity(final GlobalModuleSwitchEntityModel entity, Map<String, Object> jsonMap) {
        // Returns with a warning when either argument is null, leaving the entity untouched.
        if (entity == null || jsonMap == null) {
            Log.warn(true, "updateEntity entity or jsonMap is null");
            return;
        }
        int defaultValue = -1;

        if (jsonMap.get("Area") instanceof Integer) {
            entity.area = (jsonMap.get("Area") == null) ? -1 : ((Integer) jsonMap.get("Area"));
        }

        if (jsonMap.get("GuestNetwork") instanceof Integer) {
            entity.guestNetwork = (jsonMap.get("GuestNetwork") == null) ? -1 : ((Integer) jsonMap.get("GuestNetwork"));
        }

        if (jsonMap.get("RebootTime") instanceof Integer) {
            entity.rebootTime = (jsonMap.get("RebootTime") == null) ? -1 : ((Integer) jsonMap.get("RebootTime"));
        }
        if (jsonMap.get("WifiAreaCode") instanceof String) {
            entity.wifiAreaCode = (String) jsonMap.get("WifiAreaCode");
        }

        if (jsonMap.get("Version") instanceof String) {
            entity.version = (String) jsonMap.get("Version");
        }

        if (jsonMap.get("PowerSave") instanceof Integer) {
            entity.powerSave = (jsonMap.get("PowerSave") == null) ? -1 : ((Integer) jsonMap.get("PowerSave"));
        }

        if (jsonMap.get("WIFI") instanceof Integer) {
            entity.wifi = (jsonMap.get("WIFI") == null) ? defaultValue : ((Integer) jsonMap.get("WIFI"));
        }

        // makeResponseEntity sets modCap before this call; when it is null, wlanModeCap stays
        // unset instead of being filled with -1 values.
        final Map<String, Integer> modCap = entity.modCap;
        if (null != modCap) {
            entity.fillWlanModeCap(modCap);
        }
    }

    @Override
    public String makeRequestStream() {
        // The capacity query sends an empty body.
        String input = "";
        return input;
    }

    @Override
    public BaseEntityModel makeResponseEntity(final String inputVar) {
        GlobalModuleSwitchEntityModel entity = new GlobalModuleSwitchEntityModel();

        Map<String, Object> jsonMap;
        // Null or empty input skips parsing and returns the model with errorCode -1 and every
        // field at its default.
        if (inputVar != null && inputVar.length() > 0) {
            jsonMap = ObjectConvertUtil.convertToObjectMap(JsonUtil.parseObject(inputVar, Map.class));
            // A reply that does not convert to a map also returns with errorCode -1.
            if (jsonMap == null) {
                Log.warn(true, "makeResponseEntity jsonMap is null");
                return entity;
            }
            entity.errorCode = getErrorCode(jsonMap);
            // Any code other than 0, including -1 for a missing one, returns before capabilities
            // are read, so those fields keep their defaults.
            if (entity.errorCode != 0) {
                return entity;
            }

            entity.hardwareCapability = ObjectConvertUtil.convertToIntegerMap(jsonMap.get("HardwareCapability"));
            entity.softwareCapability = ObjectConvertUtil.convertToIntegerMap(jsonMap.get("SoftwareCapability"));
            entity.modCap = ObjectConvertUtil.convertToIntegerMap(jsonMap.get("modcap"));
            if (jsonMap.get("Vendor") instanceof String) {
                entity.vendor = (String) jsonMap.get("Vendor");
            }
            if (jsonMap.get("USB") instanceof Integer) {
                entity.usb = (jsonMap.get("USB") == null) ? -1 : ((Integer) jsonMap.get("USB"));
            }
            // updateEntity must run before updateMBBData so that the copied powerSave is the
            // parsed one: PowerSave 1 makes powerSave and powerSaveCopy both 1, while a missing
            // key leaves both at 0.
            updateEntity(entity, jsonMap);
            updateMBBData(entity);
        }

        return entity;
    }

    @Override
    public void updateMBBData(BaseEntityModel entity) {
        // Other model types are ignored, so this override does nothing for them.
        if (entity instanceof GlobalModuleSwitchEntityModel) {
            GlobalModuleSwitchEntityModel globalModuleSwitchEntityModel = (GlobalModuleSwitchEntityModel) entity;
            globalModuleSwitchEntityModel.powerSaveCopy = globalModuleSwitchEntityModel.powerSave;
        }
    }
}

/*
 * Decides whether a HiLink device passes a chain of filters applied in a fixed order, returning
 * false at the first failure. Family devices are judged only by their sharing type and access
 * modes. Other devices are then checked for a kitAuth policy, for the 06D/06E feature rule (which
 * can consult the logged-in account's wear devices), for stereo service data and for several
 * identifier values. The stereo check can also pass a stereo name to the entity.
 */
package com.huawei.hiscenario;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hilink.framework.kit.entity.DeviceInfoEntity;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hilink.framework.kit.entity.ServiceEntity;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.devices.bean.ScenarioWearDevice;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceEligibilityChecker {
    public static final Logger logger = LoggerFactory.getLogger(DeviceEligibilityChecker.class);
    /**
     * Values of h() that, for device codes 06D and 06E, trigger the #ANDROID21 feature check.
     */
    public static final List<String> android21Codes = Arrays.asList("002I", "002J", "002K", "002L", "002M", "0044", "0049", "003N", "005R", "005S");
    /**
     * Values of h() whose stereo service data isStereoOK inspects.
     */
    public static final List<String> stereoCodes = Arrays.asList("0070", "X007", "X0A0");
    /**
     * Allowed entries of g() for family devices; every entry must be one of these.
     */
    public static final List<String> accessModes = Arrays.asList("READ", "EXECUTE");

    /**
     * Checks whether a device passes all device filters.
     *
     * @param hiLinkDeviceEntity the device to check, may be null
     * @return true when the device passes, false otherwise
     */
    public static boolean isEligibleDevice(HiLinkDeviceEntity hiLinkDeviceEntity) {
        final boolean emptyDevice = hiLinkDeviceEntity == null;
        final boolean faEmptyUid = !emptyDevice && TextUtils.isEmpty(hiLinkDeviceEntity.h());
        if (emptyDevice || faEmptyUid) {
            return false;
        }

        if ((TextUtils.equals(hiLinkDeviceEntity.i(), "family"))) {
            // Family devices skip every later check. With containsAll an empty g() list passes,
            // and any entry other than READ or EXECUTE fails.
            return (("MultiHome".equals(hiLinkDeviceEntity.f()) || "SNSGroup_P2PShare".equals(hiLinkDeviceEntity.f()))
                    && accessModes.containsAll(hiLinkDeviceEntity.g()));
        }
        final List<ServiceEntity> entityServices = hiLinkDeviceEntity.k();
        // Missing services only log a warning, and the remaining checks still run.
        if (entityServices == null || entityServices.isEmpty()) {
            logger.warn("isPolicyAlert services is null");
        } else {
            for (ServiceEntity entityService : entityServices) {
                // Each kitAuth service with non-empty data is parsed. A policy value of 2 in any
                // of them rejects the device, while data that fails to parse is logged and
                // skipped.
                if (entityService != null && TextUtils.equals(entityService.b(), "kitAuth")) {
                    String jsonData = entityService.a();
                    if (TextUtils.isEmpty(jsonData)) {
                        continue;
                    }

                    try {
                        JsonObject kitAuthJson = GsonUtils.fromJson(jsonData, JsonObject.class);
                        int result = GsonUtils.getInt(kitAuthJson, "policy");
                        if (result == 2) {
                            logger.info("isPolicyAlert control value is alert");
                            return false;
                        }
                    } catch (JsonParseException2 jsonParseException) {
                        logger.error("No policy for policyAlert gson data.");
                    }
                }
            }
        }

        // Order matters here: isAndroid21OK may query the wear device list, and isStereoOK may
        // call b(String) on the entity before the identifier checks below run.
        final boolean faOK = isAndroid21OK(hiLinkDeviceEntity);
        if (!faOK) {
            return false;
        }

        final boolean faStereoOK = isStereoOK(hiLinkDeviceEntity);
        if (!faStereoOK) {
            return false;
        }

        final boolean faInfoNull = hiLinkDeviceEntity.b() == null;
        if (faInfoNull) {
            return false;
        }

        // The last three checks reject devices whose a() starts with local-card-nan-, whose d() is
        // 051 or whose h() is nfc.
        final boolean faIdLocal = hiLinkDeviceEntity.a() != null && hiLinkDeviceEntity.a().startsWith("local-card-nan-");
        if (faIdLocal) {
            return false;
        }

        final boolean faCodeCar = "051".equals(hiLinkDeviceEntity.d());
        if (faCodeCar) {
            return false;
        }

        final boolean faUIDNfc = "nfc".equals(hiLinkDeviceEntity.h());
        return !faUIDNfc;
    }

    /**
     * Returns true unless h() is a stereo code and some stereo service reports deviceType 1 with a
     * non-zero stereoMode. For example, deviceType 1 with stereoMode 2 gives false, while
     * deviceType 1 with stereoMode 0 is only logged.
     */
    private static boolean isStereoOK(HiLinkDeviceEntity hiLinkDeviceEntity) {
        final boolean faUIDNot = !stereoCodes.contains(hiLinkDeviceEntity.h());
        if (faUIDNot) {
            return true;
        }

        final List<ServiceEntity> sounds = hiLinkDeviceEntity.k();
        if (CollectionUtils.isEmpty(sounds)) {
            return true;
        }

        for (ServiceEntity sound : sounds) {
            if (sound == null || !("stereo".equals(sound.b()))) {
                continue;
            }
            String soundJson = sound.a();
            try {
                final JsonObject jsonObject = GsonUtils.fromJson(soundJson, JsonObject.class);
                int stereoMode = GsonUtils.getInt(jsonObject, "stereoMode");
                int deviceType = GsonUtils.getInt(jsonObject, "deviceType");

                // deviceType 0 with a non-zero stereoMode keeps the device. If stereoName is
                // non-empty it is also passed to b(String), and the loop goes on to the remaining
                // services.
                boolean normalDevice0 = deviceType == 0 && stereoMode != 0;
                if (normalDevice0) {
                    String stereoName = GsonUtils.getString(jsonObject, "stereoName");
                    final boolean nameNotEmpty = !TextUtils.isEmpty(stereoName);
                    if (!nameNotEmpty) {
                        continue;
                    }
                    hiLinkDeviceEntity.b(stereoName);
                    continue;
                }

                boolean normalDevice1 = deviceType == 1 && stereoMode != 0;
                if (normalDevice1) {
                    return false;
                }
                // Any other combination, including stereoMode 0, is logged and the loop moves on.
                logger.error("the stereo device is in wrong type");

            } catch (JsonParseException2 jsonParseException) {
                logger.error("No stereoMode or deviceType for Stereo sound gson data.");
            }
        }

        return true;
    }

    /**
     * Returns false when b() is null and true for any d() other than 06D or 06E. For those two
     * codes the device fails if h() is in android21Codes and the info's f() contains #ANDROID21;
     * otherwise the result comes from isNotPairedWithWear.
     */
    private static boolean isAndroid21OK(HiLinkDeviceEntity hiLinkDeviceEntity) {
        final boolean faEmptyFeature = hiLinkDeviceEntity.b() == null;
        if (faEmptyFeature) {
            return false;
        }

        final DeviceInfoEntity faInfoFeature = hiLinkDeviceEntity.b();
        final String faCode = hiLinkDeviceEntity.d();
        final boolean faCode0D = TextUtils.equals(faCode, "06D") || TextUtils.equals(faCode, "06E");
        if (!faCode0D) {
            return true;
        }

        final String faFeatures = faInfoFeature.f();
        boolean faFeatureA21 = android21Codes.contains(hiLinkDeviceEntity.h())
                && !TextUtils.isEmpty(faFeatures) && faFeatures.contains("#ANDROID21");
        return !faFeatureA21 && !isNotPairedWithWear(hiLinkDeviceEntity);
    }

    /**
     * Returns true when the feature switch is off or no wear devices are listed. Returns false
     * when no account is logged in, when the only wear device has both battery and connection
     * state equal to -100, or when any wear device matches the entity's c() by name or its a() by
     * id.
     */
    public static boolean isNotPairedWithWear(HiLinkDeviceEntity hiLinkDeviceEntity) {
        // 设备与某个手表的名称或ID相同时返回false
        boolean flag = true;
        if (!FeatureSwitch.isEnabled()) {
            return true;
        }
        if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
            return false;
        }
        List<ScenarioWearDevice> wearDeviceList = HiScenario.INSTANCE.getQueryDevice().queryWearDevices();
        if (wearDeviceList == null || wearDeviceList.isEmpty()) {
            return true;
        }
        if (wearDeviceList.size() == 1 && wearDeviceList.get(0).getBatteryValue() == -100 && wearDeviceList.get(0).getDeviceConnectState() == -100) {
            return false;
        }
        for (ScenarioWearDevice wearDevice : wearDeviceList) {
            if (Objects.equals(wearDevice.getDeviceName(), hiLinkDeviceEntity.c())
                    || Objects.equals(wearDevice.getDeviceId(), hiLinkDeviceEntity.a())) {
                flag = false;
                break;
            }
        }
        return flag;
    }
}

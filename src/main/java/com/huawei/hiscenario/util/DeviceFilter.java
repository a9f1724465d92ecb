/*
 * Decides which devices appear in the intelligent list, and reads surround sound roles from a
 * device's service data. isDeviceDisplayInIntelligentList runs a chain of checks. Family-role
 * shared devices are judged by home type and operations alone. All other devices are dropped on a
 * kitAuth policy alert, a hidden wearable, a stereo slave, missing deviceInfo, a local NAN id, the
 * virtual space type or the NFC product id. The stereo check uses the cloud surround sound product
 * list to choose the profile-based slave test, and otherwise falls back to a local or default
 * product list plus the stereo service data.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hilink.framework.kit.entity.DeviceInfoEntity;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hilink.framework.kit.entity.ServiceEntity;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.create.helper.HealthManager;
import com.huawei.hiscenario.devices.bean.ScenarioWearDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DeviceFilter {

    /**
     * SURROUND SOUND profile版本 1.0
     */
    public static final String SURROUND_SOUND_VER_1_0 = "surround_sound_ver_1.0";

    /**
     * SURROUND SOUND profile版本 2.0
     */
    public static final String SURROUND_SOUND_VER_2_0 = "surround_sound_ver_2.0";

    /**
     * 同一属性定义，表示数据为空
     */
    public static final String EMPTY_STRING = "";

    private static final String DEVICE_WATCH_TYPE = "06D";

    private static final String DEVICE_BRACELET_TYPE = "06E";

    private static final String HEALTH_DEVICE_SN_SUFFIX = "#ANDROID21";

    public static final String SURROUND_SOUND = "surroundSound";

    private static final String ROLE = "role";

    private static final String VIRTUAL_SPACE_DEVICE_TYPE = "051";

    private static final String NFC_PRODUCT_ID = "nfc";

    private static final String STEREO_SERVICE_ID = "stereo";

    private static final String STEREO_DEVICE_MODE = "stereoMode";

    private static final String STEREO_DEVICE_TYPE = "deviceType";

    private static final String STEREO_DEVICE_NAME = "stereoName";

    private static final String WIFI_AWARE_LOCAL_DEVICE_ID_PREFIX = "local-card-nan-";

    private static final String KIT_AUTH = "kitAuth";

    private static final String POLICY = "policy";

    private static final int POLICY_ALERT = 2;

    private static final String MULTI_HOME = "MultiHome";

    private static final String FAMILY = "family";

    /**
     * 同一属性定义，P2P共享设备标签
     */
    private static final String SNS_GROUP_P2P_SHARE = "SNSGroup_P2PShare";

    /**
     * 同一属性定义，可被控类设备标签
     */
    private static final List<String> OPERATIONS = Arrays.asList("READ", "EXECUTE");

    /**
     * 不在智能列表中显示的穿戴类设备ProductId集合
     */
    private static final Set<String> FILTER_WEARABLE_PRODUCT_LIST = new HashSet<>(Arrays.asList(
        "002I", "002J", "002K", "002L", "002M", "0044", "0049", "003N", "005R", "005S"));

    /**
     * 需要过滤的穿戴设备列表,来自云端
     */
    private static Set<String> filterWearableListCloud;

    /**
     *  GetWearableData方法返回失败时遍历穿戴设备给定的默认值
     */
    private static final int GET_WEARABLE_DATA_FAIL = -100;

    private DeviceFilter() {}

    /**
     * Roles used in surround sound 2.0 data. isSurroundSoundSlave compares the role string with
     * SLAVE's name, so the value must read exactly "SLAVE".
     */
    public enum Role {
        MASTER,
        SLAVE;
    }

    /**
     * 根据characteristic获取数据
     *
     * @param serviceMap map
     * @param characteristic data
     * @return data
     */
    public static String getServiceCharacteristicValue(Map<String, String> serviceMap, String characteristic) {
        // Returns "" on bad input, but null when the key is absent from the map; callers test both
        // cases with TextUtils.isEmpty.
        if (serviceMap == null || TextUtils.isEmpty(characteristic)) {
            FastLogger.warn("filterSpeakerSlave serviceMap or characteristicName is null");
            return "";
        }

        return serviceMap.get(characteristic);
    }

    /**
     * 从设备实体中获取对应服务的键值对
     *
     * @param deviceEntity 设备实体
     * @param serviceId 服务ID
     * @return 服务下的所有key-value值
     */
    private static Map<String, String> getServiceDataMap(HiLinkDeviceEntity deviceEntity, String serviceId) {
        // A new mutable map is returned on every path. Only the first matching service with
        // parsable data is read. A matching service whose data is null or fails to parse is
        // skipped, so a later service with the same id can still supply the values.
        Map<String, String> serviceDataMap = new HashMap<>();

        if (deviceEntity == null || TextUtils.isEmpty(serviceId)) {
            FastLogger.warn("getServiceDataMap deviceEntity or serviceId is null");
            return serviceDataMap;
        }

        List<ServiceEntity> serviceEntities = deviceEntity.getServices();
        if (serviceEntities == null) {
            FastLogger.warn("getServiceDataMap serviceEntities is null");
            return serviceDataMap;
        }

        for (ServiceEntity serviceEntity: serviceEntities) {
            if (serviceEntity == null) {
                continue;
            }

            if (TextUtils.equals(serviceId, serviceEntity.getServiceId())) {
                JsonObject data = null;
                try {
                    data = GsonUtils.fromJson(serviceEntity.getData(), JsonObject.class);
                } catch (GsonUtilException e) {
                    FastLogger.error("serviceEntity parse error");
                }

                if (data == null) {
                    continue;
                }

                for (String key: data.keySet()) {
                    // Values are taken with getAsString, so a numeric field comes back as its
                    // text; for example deviceType 1 becomes "1", which is the form
                    // isSurroundSoundSlave compares against.
                    String value = data.get(key).getAsString();
                    serviceDataMap.put(key, value);
                }

                return serviceDataMap;
            }
        }

        return serviceDataMap;
    }

    /**
     * 获取surround sound 版本
     *
     * @param entity 设备实体
     * @return 如果存在data不为空的surround sound服务,则认为是支持2.0版本的,否则是1.0版本
     */
    public static String getSurroundSoundProfileVer(HiLinkDeviceEntity entity) {
        // Returns "" when there are no services. Otherwise it returns 2.0 as soon as any
        // surroundSound service has non-empty data, and 1.0 in every other case, even when the
        // device has no surroundSound service at all.
        if (entity == null) {
            FastLogger.warn("filterSpeakerSlave getSurroundSoundProfileVer::entity is null");
            return "";
        }

        List<ServiceEntity> services = entity.getServices();
        if (services == null || services.isEmpty()) {
            FastLogger.warn("filterSpeakerSlave getSurroundSoundProfileVer::services is null or empty");
            return "";
        }

        // 迭代serivces
        for(ServiceEntity serviceEntity: services) {
            if (serviceEntity == null) {
                continue;
            }

            // serviceId不为空且等于surroundSound
            String serviceId = serviceEntity.getServiceId();
            if (!TextUtils.isEmpty(serviceId) && TextUtils.equals(serviceId, SURROUND_SOUND)) {
                // surroundSound服务中的data不为空则可认为是2.0版本
                String data = serviceEntity.getData();
                if (!TextUtils.isEmpty(data)) {
                    return SURROUND_SOUND_VER_2_0;
                }
            }
        }

        return SURROUND_SOUND_VER_1_0;
    }

    /**
     * 获取环绕立体声角色
     * @param entity 设备数据
     * @return 环绕立体声角色
     */
    private static String getSurroundSoundRole(HiLinkDeviceEntity entity) {
        String role = "";

        if(entity == null) {
            FastLogger.warn("filterSpeakerSlave entity is null");
            return role;
        }

        // The map comes from the stereo service for 1.0 and from the surroundSound service for
        // 2.0, matching the key read below for each version.
        Map<String, String> serviceMap = getSurroundSoundServiceMap(entity);
        if (serviceMap == null) {
            FastLogger.warn("filterSpeakerSlave serviceMap is null");
            return role;
        }

        String profileVer = getSurroundSoundProfileVer(entity);
        if (TextUtils.isEmpty(profileVer)) {
            FastLogger.warn("filterSpeakerSlave profileVer is empty");
            return role;
        }

        // Example: a 1.0 device whose stereo data is {"deviceType":1} gives role "1", while a 2.0
        // device whose surroundSound data is {"role":"SLAVE"} gives "SLAVE".
        if (TextUtils.equals(profileVer, SURROUND_SOUND_VER_1_0)) {
            // 1.0版本，获取stereo服务下的设备类型作为角色
            role = getServiceCharacteristicValue(serviceMap, STEREO_DEVICE_TYPE);
        } else if (TextUtils.equals(profileVer, SURROUND_SOUND_VER_2_0)) {
            // 2.0版本，获取surroundSound服务下的角色
            role = getServiceCharacteristicValue(serviceMap, ROLE);
        } else {
            FastLogger.warn("unknown profile version");
        }

        return role;
    }

    /**
     * 获取surround sound服务
     *
     * @param entity 设备实体
     * @return surround sound服务
     */
    public static Map<String, String> getSurroundSoundServiceMap(HiLinkDeviceEntity entity) {
        if (entity == null) {
            FastLogger.warn("filterSpeakerSlave entity is null");
            return Collections.emptyMap();
        }

        // The version is recomputed here rather than passed in, so getSurroundSoundRole scans the
        // services more than once for a single device.
        String profileVer = getSurroundSoundProfileVer(entity);
        if (TextUtils.isEmpty(profileVer)) {
            FastLogger.warn("filterSpeakerSlave profileVer is empty");
            return Collections.emptyMap();
        }

        Map<String, String> serviceMap = null;

        if (TextUtils.equals(profileVer, SURROUND_SOUND_VER_1_0)) {
            // 1.0版本，获取stereo服务
            serviceMap = getServiceDataMap(entity, STEREO_SERVICE_ID);
        } else if (TextUtils.equals(profileVer, SURROUND_SOUND_VER_2_0)) {
            // 2.0版本，获取surroundSound服务
            serviceMap = getServiceDataMap(entity, SURROUND_SOUND);
        } else {
            FastLogger.warn("filterSpeakerSlave unknown profile version");
        }

        return serviceMap;
    }

    /**
     * 是否为摄像头
     *
     * @param type 设备类型
     * @return 布尔值
     */
    public static boolean isCamera(String type) {
        // Only the exact type "008" matches; null gives false.
        return TextUtils.equals(type, "008");
    }

    /**
     * 判断健康设备类型
     *
     * @param deviceType 设备类型
     * @return result
     */
    public static boolean isWearable(String deviceType) {
        // Only DEVICE_WATCH_TYPE or DEVICE_BRACELET_TYPE count; null or any other type gives false
        // and logs nothing.
        boolean result = DEVICE_WATCH_TYPE.equals(deviceType) || DEVICE_BRACELET_TYPE.equals(deviceType);
        if (result) {
            FastLogger.info("{} isWearable method result = {}", deviceType, result);
        }
        return result;
    }

    /**
     * 判断是否是智能列表显示的设备
     *
     * @param deviceEntity 需要判断的设备对象
     * @return result
     */
    public static boolean isDeviceDisplayInIntelligentList(HiLinkDeviceEntity deviceEntity) {
        // A null entity or an empty product id is never shown.
        if (deviceEntity == null || TextUtils.isEmpty(deviceEntity.getProductId())) {
            FastLogger.info("isDeviceDisplayInIntelligentList deviceEntity is null");
            return false;
        }
        String deviceId = deviceEntity.getDeviceId();
        FastLogger.info("isDeviceDisplayInIntelligentList deviceId is = {}, device productId is = {}, devType is = {}",
                SecurityUtils.fuzzyData(deviceId), deviceEntity.getProductId(), deviceEntity.getDeviceType());
        // Family-role devices skip every later check. They are shown only when the home type is
        // MultiHome or the P2P share tag and the operations include both READ and EXECUTE; for
        // example, operations [READ] alone hides the device.
        if (FAMILY.equals(deviceEntity.getRole())) {
            boolean filter = false;
            if ((MULTI_HOME.equals(deviceEntity.getHomeType())
                    || SNS_GROUP_P2P_SHARE.equals(deviceEntity.getHomeType()))
                    && CollectionUtils.isNotEmpty(deviceEntity.getOperations())
                    && deviceEntity.getOperations().containsAll(OPERATIONS)) {
                filter = true;
            }
            FastLogger.info("share device result = {}", filter);
            return filter;
        }
        // 排除kitAuth策略为告警的设备
        if (isPolicyAlert(deviceEntity)) {
            FastLogger.info("isDeviceDisplayInIntelligentList policyAlert filter, {}",
                    SecurityUtils.fuzzyData(deviceId));
            return false;
        }
        // 过滤穿戴设备和手环
        if (!isWearableDisplayInIntelligent(deviceEntity)) {
            FastLogger.info("isDeviceDisplayInIntelligentList WearableDisplayInIntelligent filter, {}, {}",
                    SecurityUtils.fuzzyData(deviceId), deviceEntity.getProductId());
            return false;
        }
        // 开启立体声模式时，立体声从机不显示
        if (isFilterStereo(deviceEntity)) {
            FastLogger.info("isDeviceDisplayInIntelligentList FilterStereo filter {}",
                    SecurityUtils.fuzzyData(deviceId));
            return false;
        }
        // 排除掉没有deviceInfo的设备
        if (deviceEntity.getDeviceInfo() == null) {
            FastLogger.info("isDeviceDisplayInIntelligentList deviceInfo is null {}",
                    SecurityUtils.fuzzyData(deviceId));
            return false;
        }
        // Ids starting with local-card-nan- are dropped; a null id passes this check.
        if (deviceId != null && deviceId.startsWith(WIFI_AWARE_LOCAL_DEVICE_ID_PREFIX)) {
            FastLogger.info("isDeviceDisplayInIntelligentList local-card-nan {}", SecurityUtils.fuzzyData(deviceId));
            return false;
        }
        if (VIRTUAL_SPACE_DEVICE_TYPE.equals(deviceEntity.getDeviceType())) {
            FastLogger.info("isDeviceDisplayInIntelligentList dummy device filter {}",
                    SecurityUtils.fuzzyData(deviceId));
            return false;
        }
        if (NFC_PRODUCT_ID.equals(deviceEntity.getProductId())) {
            FastLogger.info("isDeviceDisplayInIntelligentList NFC device filter {}", SecurityUtils.fuzzyData(deviceId));
            return false;
        }
        return true;
    }

    /**
     * Slave test for products in the cloud surround sound list. Version 1.0 treats role "1" as
     * slave, and version 2.0 treats "SLAVE" as slave; an empty role or version gives false, which
     * keeps the device visible.
     */
    private static boolean isSurroundSoundSlave(HiLinkDeviceEntity deviceEntity) {
        if (deviceEntity == null) {
            FastLogger.warn("filterSpeakerSlave entity is null");
            return false;
        }

        String role = getSurroundSoundRole(deviceEntity);
        if (TextUtils.isEmpty(role)) {
            FastLogger.warn("filterSpeakerSlave isSurroundSoundSecondary::role is empty");
            return false;
        }

        String profileVer = getSurroundSoundProfileVer(deviceEntity);
        if (TextUtils.isEmpty(profileVer)) {
            FastLogger.warn("filterSpeakerSlave isSurroundSoundSecondary::profileVer is empty");
            return false;
        }

        if (TextUtils.equals(profileVer, SURROUND_SOUND_VER_1_0)) {
            return TextUtils.equals(role, String.valueOf(1));
        } else if (TextUtils.equals(profileVer, SURROUND_SOUND_VER_2_0)) {
            return TextUtils.equals(role, Role.SLAVE.toString());
        } else {
            FastLogger.warn("filterSpeakerSlave isSurroundSoundSecondary::unknown profile version");
            return false;
        }
    }

    /**
     * Default stereo products, used only when no stereo product tag is stored locally.
     */
    private static final List<String> PHOENIX_PRODUCT_LIST = Arrays.asList("0070", "X007", "X0A0");
    private static boolean isFilterStereo(HiLinkDeviceEntity deviceEntity) {
        if (deviceEntity == null) {
            FastLogger.warn("isFilterStereo entity is null");
            return false;
        }

        // The product id is checked with String.contains against the raw setting string. On a
        // match the profile-based slave test decides, and the local lists and stereo data below
        // are not consulted.
        String cloudProdList = CloudGeneralSettingsUtil.getInstance().getDataIntentKey("supportSurroundSoundProIdList",
            "supportSurroundSoundProIdList.proIdList");
        if (cloudProdList.contains(deviceEntity.getProductId())) {
            FastLogger.info("filterSpeakerSlave enter into new filter slave speaker");
            return isSurroundSoundSlave(deviceEntity);
        }

        // 本地立体声产品列表为空时，用默认凤凰产品列表过滤
        if (TextUtils.isEmpty(SpUtils.getStereoProdsTag())) {
            if (!PHOENIX_PRODUCT_LIST.contains(deviceEntity.getProductId())) {
                FastLogger.info("isFilterStereo phoenix_product_list");
                return false;
            } else {
                FastLogger.info("get one in phoenix_product_list {}", deviceEntity.getProductId());
            }
        } else {
            // 支持立体声的ProductId
            String[] stereoProdsList = SpUtils.getStereoProdsTag().split(",");
            if (!Arrays.asList(stereoProdsList).contains(deviceEntity.getProductId())) {
                return false;
            } else {
                FastLogger.info("get one in list {}", deviceEntity.getProductId());
            }
        }

        List<ServiceEntity> serviceEntityList = deviceEntity.getServices();
        if (CollectionUtils.isEmpty(serviceEntityList)) {
            FastLogger.info("isFilterStereo serviceEntityList is null");
            return false;
        }

        // For each stereo service, deviceType 0 with a non-zero stereoMode is the master: it takes
        // stereoName as its device name if one is present, and the loop goes on. deviceType 1 with
        // a non-zero mode is a slave, so the device is filtered out; for example
        // {"stereoMode":1,"deviceType":1} returns true. Any other combination, including mode 0,
        // only logs an error.
        for (ServiceEntity serviceEntity : serviceEntityList) {
            if (serviceEntity == null || !(STEREO_SERVICE_ID.equals(serviceEntity.getServiceId()))) {
                continue;
            }
            // A GsonUtilException only skips this service; the remaining services are still
            // examined.
            try {
                JsonObject jsonData = GsonUtils.fromJson(serviceEntity.getData(), JsonObject.class);
                int mode = GsonUtils.getInt(jsonData, STEREO_DEVICE_MODE);
                int type = GsonUtils.getInt(jsonData, STEREO_DEVICE_TYPE);
                if (type == 0 && mode != 0) {
                    String name = GsonUtils.getString(jsonData, STEREO_DEVICE_NAME);
                    if (!TextUtils.isEmpty(name)) {
                        deviceEntity.setDeviceName(name);
                    }
                } else if (type == 1 && mode != 0) {
                    return true;
                } else {
                    FastLogger.error("the stereo device is in wrong type");
                }
            } catch (GsonUtilException e) {
                FastLogger.error("No stereoMode or deviceType for Stereo sound gson data.");
            }
        }
        return false;
    }

    /**
     * Returns true on the first kitAuth service whose data has a policy equal to POLICY_ALERT.
     * Services with empty data, or whose data throws GsonUtilException, are passed over.
     */
    private static boolean isPolicyAlert(HiLinkDeviceEntity entity) {
        List<ServiceEntity> services = entity.getServices();
        if (services == null || services.isEmpty()) {
            FastLogger.warn("isPolicyAlert services is null");
            return false;
        }
        for (ServiceEntity serviceEntity: services) {
            if (serviceEntity == null || !TextUtils.equals(serviceEntity.getServiceId(), KIT_AUTH)) {
                continue;
            }
            String serviceData = serviceEntity.getData();
            if (TextUtils.isEmpty(serviceData)) {
                continue;
            }
            try {
                JsonObject data = GsonUtils.fromJson(serviceData, JsonObject.class);
                int policy = GsonUtils.getInt(data, POLICY);
                if (policy == POLICY_ALERT) {
                    FastLogger.info("isPolicyAlert control value is alert");
                    return true;
                }
            } catch (GsonUtilException e) {
                FastLogger.error("No policy for policyAlert gson data.");
            }
        }
        return false;
    }

    /**
     * Outside the smarthome build every wearable counts as present. Otherwise a device counts only
     * if some queried wear device matches it by name or by id, and an empty or null query result
     * hides it.
     */
    private static boolean isContainWearableOrWeightScaleDevice(HiLinkDeviceEntity deviceEntity) {
        if (!AppUtils.isSmarthome()) {
            return true;
        }
        List<ScenarioWearDevice> wearDeviceList = HiScenario.INSTANCE.getQueryDevice().queryWearDevices();
        if (wearDeviceList == null || wearDeviceList.isEmpty()) {
            FastLogger.info("isContainWearableOrWeightScaleDevice method wearDeviceList is null");
            return false;
        } else {
            FastLogger.info("isContainWearableOrWeightScaleDevice method wearDeviceList size is = {}", wearDeviceList.size());
            // 仅有一个获取失败时的默认穿戴设备，视为包含
            if (wearDeviceList.size() == 1
                && wearDeviceList.get(0).getBatteryValue() == GET_WEARABLE_DATA_FAIL
                && wearDeviceList.get(0).getDeviceConnectState() == GET_WEARABLE_DATA_FAIL) {
                return true;
            }
            for (ScenarioWearDevice scenarioWear : wearDeviceList) {
                FastLogger.info("isContainWearableOrWeightScaleDevice methond each deviceId = {}",
                        SecurityUtils.fuzzyData(scenarioWear.getDeviceId()));
                // Either a matching name or a matching id is enough; the first match ends the
                // scan.
                if (Objects.equals(scenarioWear.getDeviceName(), deviceEntity.getDeviceName())
                        || Objects.equals(scenarioWear.getDeviceId(), deviceEntity.getDeviceId())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Wearables are hidden when the health app is not installed and the app is not running as wise
     * scenario. Otherwise they are hidden only if the wear device query does not contain them.
     */
    private static boolean isWearableDeviceHide(HiLinkDeviceEntity hiLinkDeviceEntity) {
        if (!HealthManager.isHealthAppInstalled() && !AppUtils.isWiseScenario(AppUtils.getAppContext())) {
            return true;
        } else {
            return !isContainWearableOrWeightScaleDevice(hiLinkDeviceEntity);
        }
    }

    /**
     * Returns false for any device without deviceInfo, wearable or not, which removes such devices
     * from the intelligent list at this step.
     */
    private static boolean isWearableDisplayInIntelligent(HiLinkDeviceEntity hiLinkDeviceEntity) {
        if (hiLinkDeviceEntity.getDeviceInfo() == null) {
            return false;
        }
        DeviceInfoEntity deviceInfoEntity = hiLinkDeviceEntity.getDeviceInfo();
        boolean isWearable = isWearable(hiLinkDeviceEntity.getDeviceType());
        String sn = deviceInfoEntity.getSerialNumber();
        // 从云端下发需要隐藏的手环和穿戴设备列表
        String filterWearableProduct = CloudGeneralSettingsUtil.getInstance().getDataIntentKey("filterWearableProduct",
                "filterWearableProduct.filterWearableProduct");
        // 当云端下发需要过滤的穿戴设备列表时，更新本地缓存并使用云端的
        if (!TextUtils.isEmpty(filterWearableProduct) && filterWearableListCloud == null) {
            FastLogger.info("DeviceFilter, build cloudWearable, conf is: {}", filterWearableProduct);
            String[] wearableList = filterWearableProduct.split(",");
            filterWearableListCloud = new HashSet<>();
            filterWearableListCloud.addAll(Arrays.asList(wearableList));
        }
        // 满足手环或穿戴设备被过滤
        boolean isInWearableList = filterWearableListCloud != null
                ? filterWearableListCloud.contains(hiLinkDeviceEntity.getProductId())
                : FILTER_WEARABLE_PRODUCT_LIST.contains(hiLinkDeviceEntity.getProductId());
        // All of these must hold: watch or bracelet type, a listed product, and a serial number
        // containing HEALTH_DEVICE_SN_SUFFIX. For example, with no cloud list, a watch-type
        // product "002I" whose serial number lacks the suffix falls through to the local hide
        // check below.
        if (isWearable && isInWearableList && !TextUtils.isEmpty(sn) && sn.contains(HEALTH_DEVICE_SN_SUFFIX)) {
            FastLogger.info("isWearableDisplayInIntelligent method deviceType, prodId, sn satisfactory");
            return false;
        }
        // 满足本地逻辑隐藏穿戴设备
        if (isWearable && isWearableDeviceHide(hiLinkDeviceEntity)) {
            FastLogger.info("isWearableDisplayInIntelligent method deviceType, "
                    + "isWearableDeviceHide satisfactory");
            return false;
        }
        return true;
    }
}

package com.huawei.hiscenario.create.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.aidl.HiscenarioConstants;
import com.huawei.hiscenario.common.constant.ScenarioConstants;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.DeviceDefaultNameBean;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.CloudGeneralSettingsUtil;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Device look-ups made while the rows of a scene are built: the devices a device bubble can pick,
 * the Vmall category id (cid) a purchase guide opens, the device-selection dialog built locally,
 * and the default device names shown on the device-select page.
 */
public final class DevicePreQueryUtil {
    /**
     * DataStore key of the prodId to default device name map (read by DeviceVoFilter).
     */
    private static final String DEFAULT_NAME_KEY = "device_default_name_query_result";

    private DevicePreQueryUtil() {
    }

    /**
     * The devices of deviceList that the bubble's type category (and product ids, when it names
     * any) accepts.
     */
    public static List<DeviceInfo> getDeviceInfo(BubbleBean bubbleBean, List<DeviceInfo> deviceList, boolean isAction) {
        if (bubbleBean == null || bubbleBean.getTypeCategoryAndParams() == null) {
            return new ArrayList<>();
        }
        List<DeviceInfo> devices = BubbleUtil.getFilterDevice(deviceList, bubbleBean.getTypeCategoryAndParams());
        FastLogger.info("pre query {} devices: {}", isAction ? "action" : "condition", devices.size());
        return devices;
    }

    /**
     * A row whose device is missing gets the cid already known for the page, so its purchase guide
     * opens the right category; a row that carries a cid makes it known for the page and is kept
     * for later pages.
     */
    public static void searchCid(ShowData showData, AtomicReference<String> cidHolder) {
        if (showData == null || cidHolder == null) {
            return;
        }
        String cid = null;
        if (showData.getActionItem() != null) {
            cid = showData.getActionItem().getCid();
        } else if (showData.getTriggerItem() != null) {
            cid = showData.getTriggerItem().getCid();
        }
        if (!TextUtils.isEmpty(cid)) {
            cidHolder.compareAndSet(null, cid);
            DataStore.getInstance().putString(ScenarioConstants.VmallPurchaseJump.CID, cid);
            return;
        }
        String known = cidHolder.get();
        if (TextUtils.isEmpty(known)) {
            return;
        }
        if (showData.getActionItem() != null) {
            showData.getActionItem().setCid(known);
        } else if (showData.getTriggerItem() != null) {
            showData.getTriggerItem().setCid(known);
        }
    }

    /**
     * Starts the page with the cid saved by an earlier page, if any, so purchase guides work before
     * any row has supplied one.
     */
    public static void preSearchCid(AtomicReference<String> cidHolder) {
        if (cidHolder == null) {
            return;
        }
        String saved = DataStore.getInstance().getString(ScenarioConstants.VmallPurchaseJump.CID);
        if (!TextUtils.isEmpty(saved)) {
            cidHolder.compareAndSet(null, saved);
        }
    }

    /**
     * The device-selection dialog built locally: one radio row per device, sorted by the member's
     * priority, with its room, house and state. Empty when there is no device.
     */
    public static String getBubbleDeviceUIJSONString(DialogParams dialogParams, List<DeviceInfo> deviceList,
        Context context) {
        if (deviceList == null || deviceList.isEmpty()) {
            return "";
        }
        List<DeviceInfo> devices = new ArrayList<>(deviceList);
        Collections.sort(devices);
        JsonArray list = new JsonArray();
        for (DeviceInfo device : devices) {
            JsonObject item = new JsonObject();
            item.addProperty("uiType", "radio");
            item.addProperty("id", device.getDeviceId());
            item.addProperty("name", device.getDeviceName());
            item.addProperty("room", device.getDeviceLocation());
            item.addProperty("house", device.getHouseName());
            item.addProperty("status", device.getStatus());
            item.addProperty("imgUrl", device.getDeviceIcon());
            item.addProperty("memberRole", device.getMemberRole());
            item.addProperty("protType", device.getProtType());
            item.addProperty("value", device.getDeviceId());
            list.add(item);
        }
        JsonObject ui = new JsonObject();
        ui.addProperty("id", dialogParams.getParamsKey());
        ui.addProperty("title", dialogParams.getDialogTitle());
        ui.add("list", list);
        FastLogger.info("local device dialog with {} devices, context {}", devices.size(), context != null);
        return GsonUtils.toJson(ui);
    }

    /**
     * True for the products the cloud setting "queryAbilityProds" lists: such a device is picked
     * alone (a radio button) instead of together with others.
     */
    public static boolean checkDeviceHasSpecialAbility(String prodId, String deviceType) {
        if (TextUtils.isEmpty(prodId)) {
            return false;
        }
        String prods = CloudGeneralSettingsUtil.getInstance().getDataIntentKey(
            HiscenarioConstants.ServiceConfig.HAS_SPECIAL_ABILITY_DEVICE_LIST, HiscenarioConstants.ServiceConfig.HAS_SPECIAL_ABILITY_DEVICE_LIST);
        boolean special = !TextUtils.isEmpty(prods) && prods.contains(prodId);
        FastLogger.debug("device type {} special ability {}", deviceType, special);
        return special;
    }

    /**
     * Asks the cloud for the default names of the devices' products and keeps them (prodId to
     * name) for the device-select page.
     */
    public static void preQueryDeviceDefaultName(List<DeviceInfo> deviceList) {
        Set<String> prodIds = new LinkedHashSet<>();
        for (DeviceInfo device : deviceList) {
            if (!TextUtils.isEmpty(device.getProdId())) {
                prodIds.add(device.getProdId());
            }
        }
        if (prodIds.isEmpty()) {
            return;
        }
        List<InquirySlot> slots = new ArrayList<>();
        for (String prodId : prodIds) {
            slots.add(InquirySlot.builder().name("prodId").value(prodId).build());
        }
        InquiryReq req = InquiryReq.builder().intent("queryDeviceDefaultName").slots(slots).build();
        NetworkService.proxy().inquiry(req).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                if (!response.isOK() || TextUtils.isEmpty(response.getBody())) {
                    FastLogger.error("query device default name failed");
                    return;
                }
                saveDefaultNames(response.getBody());
            }
        });
    }

    private static void saveDefaultNames(String body) {
        List<DeviceDefaultNameBean> beans;
        try {
            beans = GsonUtils.fromJson(body, new TypeToken<List<DeviceDefaultNameBean>>() {
            }.getType());
        } catch (GsonUtilException e) {
            FastLogger.error("parse device default names failed");
            return;
        }
        if (beans == null) {
            return;
        }
        Map<String, String> names = new HashMap<>();
        for (DeviceDefaultNameBean bean : beans) {
            if (bean.getProdId() != null && bean.getDevName() != null) {
                names.put(bean.getProdId(), bean.getDevName());
            }
        }
        DataStore.getInstance().putString(DEFAULT_NAME_KEY, GsonUtils.toJson(names));
    }
}

/*
 * Lets the user pick a trigger condition and, for weather conditions, fills in province, city and
 * district from the device location before handing the condition back to the caller as JSON. On
 * creation it checks the location permissions, then either starts locating or requests them.
 * Location comes from the shared LocationCache first; on a miss, a new AMapLocationClient asks the
 * cache to locate and then copies the result. Item clicks and write-backs record group and child
 * indices in capabilityState and route to selectItem. selectItem serializes the condition and
 * calls returnResult, which finishes the activity.
 */
package com.huawei.wisescenario.fragment.create.systemcapability.condition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.LocationCache;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.SystemMainPage2;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.WriteBackExecutor;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.wisescenario.fragment.create.systemcapability.SystemCapabilityActivity;
import com.huawei.wisescenario.fragment.create.systemcapability.eca.factory.ActionType;

import java.util.Collection;
import java.util.List;

public class WeatherConditionCapabilityActivity extends SystemCapabilityActivity {
    /**
     * Created only when the cache has no usable location, and passed to LocationCache.release in
     * onDestroy, so it may still be null there.
     */
    public AMapLocationClient locationClient;
    
    /**
     * The three location fields stay null until restoreCachedLocation succeeds, and selectItem
     * writes whatever they hold into the condition params.
     */
    public String cityName;

    public String provinceName;

    public String districtName;

    /**
     * Succeeds only when the cache is marked located and both city and province are non-empty;
     * district is copied even if empty. Serves as the first check in startLocation and as the
     * callback after a fresh fix.
     */
    public final boolean restoreCachedLocation() {
        LocationCache cache = LocationCache.INSTANCE;
        if (!cache.located || TextUtils.isEmpty(cache.city) || TextUtils.isEmpty(LocationCache.INSTANCE.province)) {
            return false;
        }
        LocationCache cache2 = LocationCache.INSTANCE;
        cityName = cache2.city;
        provinceName = cache2.province;
        districtName = cache2.district;
        return true;
    }

    /**
     * When resultCode is not 1, the result is a null JSON string; when the item's id has no
     * matching condition, nothing is returned and the activity stays open.
     */
    public final void selectItem(List<SystemCapabilityItemInfo> list, int i) {
        String str;
        if (CollectionUtils.isEmpty((Collection<?>) list)) {
            LOGGER.error("no event exist");
            return;
        }
        SystemCapabilityItemInfo systemCapabilityItemInfo = list.get(i);
        if (systemCapabilityItemInfo == null) {
            return;
        }
        String json = null;
        if (capabilityState.resultCode == 1) {
            ScenarioTriggerCondition findCondition = findCondition(systemCapabilityItemInfo.getId());
            if (findCondition == null) {
                LOGGER.error("no condition exist :" + systemCapabilityItemInfo.getId());
                return;
            }
            if (findCondition.getConditionType().contains("conditions.huawei.weather")) {
                // A disabled location service only triggers a warning; the condition is still
                // built from the current fields.
                if (!CollectionUtils.isLocationServiceEnabled()) {
                    ToastHelper.showToast((int) R.string.hiscenario_location_not_open);
                }
                // Each of province, city and district becomes an object with defaultValue and
                // modify set to custom.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("defaultValue", provinceName);
                jsonObject.addProperty("modify", "custom");
                findCondition.getParams().add("province", jsonObject);
                JsonObject jsonObject2 = new JsonObject();
                jsonObject2.addProperty("defaultValue", cityName);
                jsonObject2.addProperty("modify", "custom");
                findCondition.getParams().add("city", jsonObject2);
                JsonObject jsonObject3 = new JsonObject();
                jsonObject3.addProperty("defaultValue", districtName);
                jsonObject3.addProperty("modify", "custom");
                findCondition.getParams().add("district", jsonObject3);
                String title = findCondition.getTitle();
                // Replace the location placeholder in the title with the most specific known location
                if (!TextUtils.isEmpty(districtName)) {
                    str = districtName;
                } else if (!TextUtils.isEmpty(cityName)) {
                    str = cityName;
                } else if (!TextUtils.isEmpty(provinceName)) {
                    str = provinceName;
                } else {
                    FindBugs.nop();
                    str = "指定位置";
                }
                // For example, with districtName empty and cityName set, the city replaces the
                // placeholder; with all three empty, the placeholder replaces itself and the title
                // is unchanged.
                findCondition.setTitle(title.replace("指定位置", str));
            }
            json = GsonUtils.toJson(findCondition);
        }
        returnResult(json);
    }

    @Override
    public void onItemSecondaryAction(int i, int i2) {
        capabilityState.childIndex = i2;
        capabilityState.groupIndex = i;
        if (systemMainPage == null || capabilityState.items == null) {
            LOGGER.info("radioClickEvent click mSystemMainPage list is null");
        } else if (i < 0 || i >= capabilityState.items.size()) {
            LOGGER.info("moreClickEvent click index out array {}", Integer.valueOf(i));
        } else if (i2 == -1) {
            selectItem(capabilityState.items, i);
        } else {
            selectItem(capabilityState.items.get(i).getList(), i2);
        }
    }

    @Override
    public void writeBack(GenericParams genericParams) {
        WriteBackExecutor executor = CollectionUtils.getActionFactory(ActionType.WRITE_BACK).create(capabilityState.capabilityType);
        executor.action.execute(this, genericParams, capabilityState);
        SystemMainPage2 systemMainPage = capabilityState;
        int childIndex = systemMainPage.childIndex;
        int groupIndex = systemMainPage.groupIndex;
        if (childIndex == -1) {
            selectItem(systemMainPage.items, groupIndex);
        } else {
            selectItem(systemMainPage.items.get(groupIndex).getList(), childIndex);
        }
    }

    public void returnResult(String str) {
        // Only the first result is delivered
        if (capabilityState.resultCounter.increment() > 1) {
            return;
        }
        Intent intent = new Intent();
        // The extra may be null when resultCode is not 1.
        intent.putExtra("MessageNoticeContent", str);
        setResult(capabilityState.resultCode, intent);
        finish();
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        // An unsupported feature ends the activity before super runs, and onDestroy checks the
        // same flag.
        if (!FeatureFlags.supported) {
            finish();
            return;
        }
        super.onCreateImpl(bundle);
        // Both coarse and fine location are required; request code 113 must match the check in
        // onRequestPermissionsResult.
        if (PermissionHelper.INSTANCE.hasPermissions("android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(","),
                this)) {
            startLocation();
        } else {
            PermissionHelper.INSTANCE.requestPermissions("android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(","),
                    this, 113);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!FeatureFlags.supported) {
            return;
        }
        LocationCache.INSTANCE.release(locationClient);
    }

    public final void startLocation() {
        if (restoreCachedLocation()) {
            return;
        }

        // On a cache miss, restoreCachedLocation is passed as the callback so the fields are
        // filled from the cache once it is updated.
        locationClient = new AMapLocationClient(this);
        LocationCache.INSTANCE.requestLocation(locationClient, this::restoreCachedLocation);
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        LOGGER.info("scene create fragment handle perm request result");
        if (i != 113) {
            super.onRequestPermissionsResult(i, strArr, iArr);
            LOGGER.info("scene create fragment perm request result default");
            return;
        }
        // An empty result array, as after an interrupted request, leaves the activity open without
        // locating.
        if (iArr.length == 0) {
            return;
        }
        for (int i2 : iArr) {
            // -1 is a denied permission. The activity finishes and no location is requested.
            if (-1 == i2) {
                finish();
                return;
            }
        }
        // Reached only when every requested permission was granted.
        startLocation();
    }
}

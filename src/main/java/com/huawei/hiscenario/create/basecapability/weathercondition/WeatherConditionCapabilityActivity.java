/*
 * Lets the user pick a system capability item and sends it back to the creating screen; for
 * weather trigger conditions it fills in the device's current province, city and district. On
 * creation it asks for the location permissions if either is missing, and otherwise starts a
 * location lookup through LocationHelper, whose result hasCurrentLocation copies into fields. A
 * radio selection or a written-back result leads to backFillItem, which serializes the chosen item
 * and publishes it on LifeCycleBus. state.groupPos and state.childPos, set on selection, are what
 * onResult reuses. The location lookup is released in onDestroy.
 */
package com.huawei.hiscenario.create.basecapability.weathercondition;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ActionCenter;
import com.huawei.hiscenario.ActionRequest;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.hiscenario.create.helper.LocationHelper;
import com.huawei.hiscenario.create.systemcapability.SystemCapabilityActivity;
import com.huawei.wisescenario.fragment.create.systemcapability.eca.factory.ActionType;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.util.GPSUtil;
import com.huawei.hiscenario.util.PermissionDenyDialogUtils;
import com.huawei.hiscenario.util.ToastHelper;

import java.util.LinkedList;
import java.util.List;

public class WeatherConditionCapabilityActivity extends SystemCapabilityActivity {
    /**
     * Location copied from LocationHelper by hasCurrentLocation; the three stay null until a full
     * location is known, and are used as weather defaults.
     */
    public String currentCity;
    public String currentProvince;
    public String currentDistrict;

    @Override
    public final void onRadioSelected(int index, int moreIndex) {
        // Stored before any check, so a later onResult fills the same item even if this call
        // returns early.
        state.childPos = moreIndex;
        state.groupPos = index;
        if (mainPage == null || state.dataList == null) {
            FastLogger.info("radioClickEvent click mSystemMainPage list is null");
            return;
        }
        if (index < 0 || index >= state.dataList.size()) {
            FastLogger.info("moreClickEvent click index out array {}", index);
            return;
        }
        // A moreIndex of -1 picks a top-level item; otherwise moreIndex picks within the sub-list
        // of group index.
        if (moreIndex == -1) {
            backFillItem(index, state.dataList);
        } else {
            backFillItem(moreIndex, state.dataList.get(index).getList());
        }
    }

    /**
     * Skips the lookup when LocationHelper already holds a full location; otherwise
     * hasCurrentLocation is passed as the callback so the fields are filled once a result arrives.
     */
    public final void requestLocation() {
        if (hasCurrentLocation()) {
            return;
        }
        LocationHelper.INSTANCE.getCurrentLocation(this::hasCurrentLocation);
    }

    /**
     * True only when the helper is set up and all three parts are non-empty; otherwise the fields
     * keep their earlier values.
     */
    public final boolean hasCurrentLocation() {
        LocationHelper locationHelper = LocationHelper.INSTANCE;
        if (locationHelper.isInit() && !TextUtils.isEmpty(locationHelper.getCurrentCity())
            && !TextUtils.isEmpty(locationHelper.getCurrentProvince()) && !TextUtils.isEmpty(
            locationHelper.getCurrentDistrict())) {
            currentCity = locationHelper.getCurrentCity();
            currentProvince = locationHelper.getCurrentProvince();
            currentDistrict = locationHelper.getCurrentDistrict();
            return true;
        }
        return false;
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        // The first permission found missing triggers one request for both and ends the method;
        // the location lookup then waits for onRequestPermissionsResult.
        for (String permission
            : "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(",")) {
            if (PermissionChecker.checkSelfPermission(getApplicationContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
                permissionHelper.requestPermissions(this,
                    "android.permission.ACCESS_COARSE_LOCATION,android.permission.ACCESS_FINE_LOCATION".split(","));
                return;
            }
        }
        // Reached only when both permissions are already granted.
        requestLocation();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and frees the lookup started by requestLocation.
        LocationHelper.INSTANCE.releaseLocation();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        FastLogger.info("WeatherConditionCapabilityActivity handle perm request result");
        PermissionHelper.INSTANCE.reset();
        // Codes 2 and 3 are location requests: any denial stops without a location request, and
        // only code 3 shows the denial dialog. An empty grantResults array, a cancelled request,
        // stops too.
        switch (requestCode) {
            case 2:
            case 3:
                if (grantResults.length == 0) {
                    return;
                }
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        if (requestCode == 3) {
                            PermissionDenyDialogUtils.showLocationPermissionDeniedDialog(this);
                        }
                        return;
                    }
                }
                // Every result was granted, so the location can now be fetched.
                requestLocation();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                FastLogger.info("WeatherConditionCapabilityActivity perm request result default");
                break;
        }
    }

    @Override
    public final void onResult(GenericParams params) {
        // The write-back handler for this capability type updates state from params before the
        // item stored by onRadioSelected is filled back.
        ActionRequest request = ActionCenter.getRequest(ActionType.WRITE_BACK).forAbility(state.capabilityInfo.getType());
        request.handler.execute(this, params, state);
        int moreIndex = state.childPos;
        int index = state.groupPos;
        if (moreIndex == -1) {
            backFillItem(index, state.dataList);
        } else {
            backFillItem(moreIndex, state.dataList.get(index).getList());
        }
    }

    /**
     * Serializes the chosen item and sends it back. Only capability type "1" produces content,
     * taken from the trigger condition matching the item's id; other types send null content. The
     * message is published and the activity closed only when the page stack holds at most one
     * page; deeper stacks publish nothing here.
     */
    public final void backFillItem(int index, List<SystemCapabilityItemInfo> subList) {
        if (CollectionUtils.isEmpty(subList)) {
            FastLogger.error("no event exist");
            return;
        }
        SystemCapabilityItemInfo item = subList.get(index);
        if (item == null) {
            return;
        }
        String json;
        if ("1".equals(state.capabilityInfo.getType())) {
            ScenarioTriggerCondition condition = findCondition(item.getId());
            if (condition == null) {
                FastLogger.error("no condition exist :" + item.getId());
                return;
            }
            // Weather conditions are recognized by a substring of their type and get location
            // params, whether or not a location is known yet.
            if (condition.getConditionType().contains("conditions.huawei.weather")) {
                // A disabled location setting only shows a toast; the params below are still
                // added.
                if (!GPSUtil.isLocationEnable()) {
                    ToastHelper.showToast(R.string.hiscenario_location_not_open);
                }
                // Each part is added as a custom-modifiable default; Gson stores a null field as
                // JSON null.
                JsonObject provinceJsonObj = new JsonObject();
                provinceJsonObj.addProperty("defaultValue", currentProvince);
                provinceJsonObj.addProperty("modify", "custom");
                condition.getParams().add("province", provinceJsonObj);
                JsonObject cityJsonObj = new JsonObject();
                cityJsonObj.addProperty("defaultValue", currentCity);
                cityJsonObj.addProperty("modify", "custom");
                condition.getParams().add("city", cityJsonObj);
                JsonObject districtJsonObj = new JsonObject();
                districtJsonObj.addProperty("defaultValue", currentDistrict);
                districtJsonObj.addProperty("modify", "custom");
                condition.getParams().add("district", districtJsonObj);
                String title = condition.getTitle();
                // The title's placeholder is swapped for the most specific known part: district
                // first, then city, then province. For example, with no district but a city, the
                // city name is used; with none known, the placeholder replaces itself and the
                // title stays the same.
                String city = "指定位置";
                if (!TextUtils.isEmpty(currentDistrict)) {
                    city = currentDistrict;
                } else if (!TextUtils.isEmpty(currentCity)) {
                    city = currentCity;
                } else if (!TextUtils.isEmpty(currentProvince)) {
                    city = currentProvince;
                } else {
                    FindBugs.nop();
                }
                title = title.replace("指定位置", city);
                condition.setTitle(title);
            }
            json = GsonUtils.toJson(condition);
        } else {
            json = null;
        }

        LinkedList<SystemMainPage> pages = state.pageStack.pages;
        if (pages == null || pages.size() <= 1) {
            CreateMessageBean backFillBean = CreateMessageBean.builder()
                .abilityType(state.capabilityInfo.getType())
                .content(json)
                .build();
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", backFillBean);
            // Closes the picker once the chosen item has been published.
            finish();
        }
    }

}

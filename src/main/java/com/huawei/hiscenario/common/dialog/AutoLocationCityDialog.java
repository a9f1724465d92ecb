/*
 * Shows a city dialog that fills in the user's current province, city and district from
 * LocationHelper. The constructor requests the location at once. useCachedLocation copies the
 * cached parts into city2, province2 and district2, either right away or later as the
 * LocationHelper callback. selectCurrentLocation moves them into the base dialog's fields.
 * Dismissing the dialog releases the location.
 */
package com.huawei.hiscenario.common.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.LocationHelper;
import com.huawei.hiscenario.service.bean.params.citylocation.LatLngBean;

public class AutoLocationCityDialog extends CityDialog {
    /**
     * These hold the last complete location read from the LocationHelper cache. They stay null
     * until all three parts are present.
     */
    public String city2;
    public String province2;
    public String district2;
    public AutoLocationCityDialog() {
    }

    public AutoLocationCityDialog(String dialogTag, DialogParams dialogParams) {
        super(dialogTag, dialogParams);
        requestLocation();
    }

    @Override
    public final void fillLocationParams(DialogParams dialogParams, LatLngBean latLngBean) {
        if (dialogParams.getParams() == null) {
            FastLogger.error("cannot set inner-actions of current params.");
            return;
        }
        JsonObject params = dialogParams.getParams();

        JsonObject province = new JsonObject();
        province.addProperty("defaultValue", latLngBean.getProvince());
        province.addProperty("modify", "custom");

        JsonObject city = new JsonObject();
        city.addProperty("defaultValue", latLngBean.getCity());
        city.addProperty("modify", "custom");

        JsonObject area = new JsonObject();
        area.addProperty("defaultValue", latLngBean.getDistrict());
        area.addProperty("modify", "custom");

        params.add("province", province);
        params.add("city", city);
        params.add("district", area);
    }

    @Override
    public final void selectCurrentLocation() {
        district = district2;
        city = city2;
        province = province2;
        // The most specific non-empty part is used: district, then city, then province. If all are
        // empty, displayName keeps its previous value, and only a null one falls back to the
        // real-time location label.
        if (!TextUtils.isEmpty(district)) {
            displayName = district;
        } else {
            if (!TextUtils.isEmpty(city)) {
                displayName = city;
            } else {
                if (!TextUtils.isEmpty(province)) {
                    displayName = province;
                } else {
                    FindBugs.nop();
                }
            }
        }
        if (displayName == null) {
            displayName = getString(R.string.hiscenario_real_time_location);
        }
    }

    /**
     * When the cache already holds a full location, no request is made. Otherwise
     * useCachedLocation is passed as the callback, so it reads the cache again once the request
     * completes.
     */
    public final void requestLocation() {
        if (useCachedLocation()) {
            return;
        }
        LocationHelper.INSTANCE.getCurrentLocation(this::useCachedLocation);
    }

    public final boolean useCachedLocation() {
        LocationHelper locationHelper = LocationHelper.INSTANCE;
        // All three parts must be non-empty. A partial location leaves the stored fields unchanged
        // and returns false.
        if (locationHelper.isInit() && !TextUtils.isEmpty(locationHelper.getCurrentCity())
                && !TextUtils.isEmpty(locationHelper.getCurrentProvince()) && !TextUtils.isEmpty(
                locationHelper.getCurrentDistrict())) {
            city2 = locationHelper.getCurrentCity();
            province2 = locationHelper.getCurrentProvince();
            district2 = locationHelper.getCurrentDistrict();
            return true;
        }
        return false;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LocationHelper.INSTANCE.releaseLocation();
    }

}

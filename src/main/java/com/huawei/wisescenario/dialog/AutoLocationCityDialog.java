/*
 * Fills a city dialog's province, city and district from a shared location cache, and starts a
 * location request when the cache has nothing usable yet. The constructor does one of two things:
 * it finishes the host activity when the feature flag is off, or it calls requestLocation.
 * requestLocation either copies the cache into the cached fields or gives a new client to the
 * cache, with loadCachedLocation as its callback. selectCurrentLocation later moves those fields
 * into the parent's selected fields, and fillActionInputs writes a chosen location into the dialog
 * params. onDismiss stops the location client.
 */
package com.huawei.wisescenario.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.FeatureFlags;
import com.huawei.hiscenario.LocationCache;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.citylocation.LatLngBean;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoLocationCityDialog extends CityDialog {
    public static final Logger LOGGER = LoggerFactory.getLogger(AutoLocationCityDialog.class);
    /**
     * Created only when the cache could not answer at construction, so it can still be null when
     * onDismiss passes it to stopLocation.
     */
    public AMapLocationClient locationClient;
    public String cachedProvince;
    public String cachedCity;
    public String cachedDistrict;

    public AutoLocationCityDialog(String name, DialogParams dialogParams) {
        super(name, dialogParams);
        // With the flag off, no location is requested and the cached fields stay null.
        if (!FeatureFlags.enabled) {
            getActivity().finish();
            return;
        }
        requestLocation();
    }

    public AutoLocationCityDialog() {
    }

    @Override
    public void selectCurrentLocation() {
        // The cached values are null if the cache never filled. When no level yields a name,
        // selectedLocaledName falls back to the localized current-location string below.
        selectedProvince = cachedProvince;
        selectedCity = cachedCity;
        selectedDistrict = cachedDistrict;
        // The broadest non-empty level names the selection: a non-empty province wins over a
        // non-empty city.
        if (!TextUtils.isEmpty(selectedProvince)) {
            selectedLocaledName = selectedProvince;
        } else if (!TextUtils.isEmpty(selectedCity)) {
            selectedLocaledName = selectedCity;
        } else if (!TextUtils.isEmpty(selectedDistrict)) {
            FindBugs.nop();
        } else {
            selectedLocaledName = selectedDistrict;
        }

        if (selectedLocaledName == null) {
            selectedLocaledName = getString(R.string.hiscenario_current_location);
        }
    }

    @Override
    public void fillActionInputs(DialogParams dialogParams, LatLngBean data) {
        if (dialogParams.getParams() == null) {
            LOGGER.error("cannot set inner-actions of current params.");
            return;
        }
        // Each level becomes an object such as {"defaultValue": <city>, "modify": "custom"}.
        // JsonObject.add replaces any existing province, city or district member of params.
        final JsonObject params = dialogParams.getParams();
        JsonObject provJson = new JsonObject();
        provJson.addProperty("defaultValue", data.getProvince());
        provJson.addProperty("modify", "custom");
        JsonObject cityJson = new JsonObject();
        cityJson.addProperty("defaultValue", data.getCity());
        cityJson.addProperty("modify", "custom");
        JsonObject districtJson = new JsonObject();
        districtJson.addProperty("defaultValue", data.getDistrict());
        districtJson.addProperty("modify", "custom");
        params.add("province", provJson);
        params.add("city", cityJson);
        params.add("district", districtJson);
    }

    public final void requestLocation() {
        // No client is created when the cache already holds a city and district.
        if (loadCachedLocation()) {
            return;
        }
        locationClient = new AMapLocationClient(AppContext.getContext());
        // loadCachedLocation is handed over as the callback, so the cached fields fill once the
        // cache has a result.
        LocationCache.INSTANCE.startLocation(locationClient, this::loadCachedLocation);
    }

    public final boolean loadCachedLocation() {
        // The cache is usable only when it is ready and both city and district are non-empty.
        // Province may be empty and is copied as it is.
        if (LocationCache.INSTANCE.ready
                && !TextUtils.isEmpty(LocationCache.INSTANCE.city)
                && !TextUtils.isEmpty(LocationCache.INSTANCE.district)) {
            cachedCity = LocationCache.INSTANCE.city;
            cachedDistrict = LocationCache.INSTANCE.district;
            cachedProvince = LocationCache.INSTANCE.province;
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // locationClient is null here whenever the cache answered at construction.
        LocationCache.INSTANCE.stopLocation(locationClient);
    }
}

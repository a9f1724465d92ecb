package com.huawei.hiscenario.common.dialog.map.fragment;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.map.sdk.MapLatLonPoint;
import com.huawei.hiscenario.common.dialog.map.sdk.MapListItemEntity;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.bean.params.GenericParams;

/**
 * Reads the place a map dialog starts from out of its params ("address", "latitude", "longitude",
 * "radius") and writes the chosen place back the same way, shown by its address.
 */
public class MapResultBuilder {
    private final DialogParams dialogParams;

    public MapResultBuilder(DialogParams dialogParams) {
        this.dialogParams = dialogParams;
    }

    public MapListItemEntity buildEntity() {
        MapListItemEntity entity = new MapListItemEntity(MapListItemEntity.Type.EMPTY);
        JsonObject params = dialogParams.getParams();
        if (params == null) {
            return entity;
        }
        entity.setAddress(GsonUtils.optString(params, "address"));
        entity.setRadius(GsonUtils.optInt(params, "radius"));
        if (params.has("latitude") && params.has("longitude")) {
            entity.setPoint(new MapLatLonPoint(GsonUtils.optDouble(params, "latitude"),
                GsonUtils.optDouble(params, "longitude")));
            entity.setType(MapListItemEntity.Type.NORMAL);
        }
        return entity;
    }

    public GenericParams buildParams(MapListItemEntity entity) {
        JsonObject params = dialogParams.getParams() == null ? new JsonObject() : dialogParams.getParams().deepCopy();
        GsonUtils.put(params, "address", entity.getAddress());
        GsonUtils.put(params, "radius", entity.getRadius());
        if (entity.getPoint() != null) {
            GsonUtils.put(params, "latitude", entity.getPoint().getLatitude());
            GsonUtils.put(params, "longitude", entity.getPoint().getLongitude());
        }
        return GenericParams.builder()
            .showVal(entity.getAddress())
            .actions(dialogParams.getActions())
            .input(dialogParams.getInput())
            .params(params)
            .position(dialogParams.getPosition())
            .childPosition(dialogParams.getChildPosition())
            .index(dialogParams.getIndex())
            .build();
    }
}

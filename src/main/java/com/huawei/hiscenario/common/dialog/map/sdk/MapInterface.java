package com.huawei.hiscenario.common.dialog.map.sdk;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.maps.MapView;

/**
 * 3D Map UI Interface
 *
 * 3D地图能力提供的接口
 *
 */
public interface MapInterface {
    /**
     * Message keys an implementation can send; each value is spelled exactly like its constant's
     * name.
     */
    String MSG_POI_NEAR_RESULT = "MSG_POI_NEAR_RESULT";
    String MSG_DLG_RIGHT_BTN_STATUS = "MSG_DLG_RIGHT_BTN_STATUS";
    /**
     * Key for a change of the point at the map center.
     */
    String MSG_UPDATE_CENTER_POINT="MSG_UPDATE_CENTER_POINT";

    /**
     * init map
     *
     * 地图初始化
     *
     * @param context
     */
    void onMapInit(Context context);

    /**
     * onResume
     *
     */
    void onMapResume();

    /**
     * onDestroy
     *
     */
    void onMapDestroy();

    /**
     * onPause
     *
     */
    void onMapPause();

    /**
     * onSaveInstanceState
     *
     * @param savedInstanceState
     */
    void onMapSaveInstanceState(Bundle savedInstanceState);

    /**
     * onLowMemory
     *
     */
    void onMapLowMemory();

    /**
     * onStart
     *
     */
    void onMapStart();

    /**
     * onStop
     *
     */
    void onMapStop();

    /**
     * Map View Created
     *
     * @param savedInstanceState
     */
    void onMapViewCreated(Bundle savedInstanceState, MapView mapView);


    /**
     * Current Location Button Click
     *
     */
    void currentLocationClick();

    /**
     * List Item Click
     *
     * @param item
     */
    void mapListItemClick(MapListItemEntity item);

    /**
     *  Search Nearby Location By Keyword
     *
     * @param keyword
     */
    void searchNearPoi(String keyword);

    /**
     * Draw circle at the map center
     *
     * @param radius
     */
    void drawFence(int radius);

    /**
     * The search box got (true) or lost (false) the focus: the map holds still while searching.
     */
    void onMapSearchStateChanged(boolean searching);
}

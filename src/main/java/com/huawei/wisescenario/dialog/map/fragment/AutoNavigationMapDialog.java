/*
 * Shows a bottom-sheet dialog with an AMap map, a search box and a point-of-interest list for
 * picking an address. The location client, started through the map's location source, places a
 * marker, centres the camera on the current fix or on a saved location, then reverse-geocodes it;
 * keyword searches fill the list through searchPoi. A chosen item becomes a LocationInfo, is
 * turned into params by LocationProvider and goes to the parent fragment or host activity. Sheet
 * state changes call onExpanded/onCollapsed hooks that subclasses extend, and a layout listener
 * expands the sheet when the keyboard appears.
 */
package com.huawei.wisescenario.dialog.map.fragment;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hiscenario.AppSelectCallback;
import com.huawei.hiscenario.CameraChangeListener;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.GeocodeListener;
import com.huawei.hiscenario.LocationProvider;
import com.huawei.hiscenario.LocationSourceAdapter;
import com.huawei.hiscenario.MapTouchListener;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.wisescenario.dialog.map.view.FenceView;
import com.huawei.wisescenario.dialog.map.view.MapListView;
import com.huawei.wisescenario.dialog.map.view.MapSearchView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 高德地图选点弹框，选择地址
 */
public class AutoNavigationMapDialog extends MapBottomSheetDialogFragment {
    public static final Logger LOGGER = LoggerFactory.getLogger(AutoNavigationMapDialog.class);
    public LocationProvider locationProvider;
    public AppSelectCallback parentCallback;
    public AppSelectCallback activityCallback;
    public RelativeLayout mapContainer;
    public MapSearchView searchView;
    public MapListView mapListView;
    public FenceView fenceView;
    public TextureMapView mapView;
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior2;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    public AMap map;
    public Marker locationMarker;
    public GeocodeSearch geocodeSearch;
    public Projection projection;
    /**
     * One shared instance; its target is set before each animated move so the marker follows the
     * camera.
     */
    public final CameraCallback cameraCallback = new CameraCallback();
    public int peekHeight;
    public HwImageView locationButton;
    /**
     * True when no saved location was passed in; decides whether the first fix centres on the
     * device position or on the saved one.
     */
    public boolean firstLocation;
    public boolean searchRunning;
    /**
     * Set on the first fix when a saved location exists, so the next successful POI result is
     * handed to applyFirstPoi once and then cleared.
     */
    public boolean pendingCenterSearch;
    public LatLng currentLatLng;
    /**
     * Used as the POI search city until a location fix replaces it with the reported city.
     */
    public String city = "北京";
    public LocationInfo locationInfo;
    public LocationSource.OnLocationChangedListener locationListener;
    public AMapLocationClient locationClient;

    public AutoNavigationMapDialog(DialogParams params) {
        locationProvider = new LocationProvider(params);
        locationInfo = locationProvider.getInfo();
        // locationInfo must be read before this flag is set, since a type of EMPTY means there is
        // no saved location to centre on.
        firstLocation = locationInfo.type == LocationInfo.Type.EMPTY;
    }

    public AutoNavigationMapDialog() {
    }

    /**
     * 供地图定位源回调，启动定位
     */
    public static void activateLocationSource(AutoNavigationMapDialog dialog,
        LocationSource.OnLocationChangedListener listener) {
        // Static bridge so the location-source adapter can reach the private activation method.
        dialog.onLocationSourceActivate(listener);
    }

    /**
     * 供外部监听回调，发起周边搜索
     */
    public static void startPoiSearch(AutoNavigationMapDialog dialog, String keyword, boolean loadMore,
        MapListView.MapItem item) {
        dialog.searchPoi(keyword, loadMore, item);
    }

    public static boolean setSearchRunning(AutoNavigationMapDialog dialog, boolean searchRunning) {
        dialog.searchRunning = searchRunning;
        // Returns the value it stored so callers can use the assignment inside an expression.
        return searchRunning;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_layout_dialog_auto_navigation_map;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hiscenario_ib_confirm) {
            // The confirm button sends the list's selected item down the same path as tapping a
            // list row.
            onItemSelected(mapListView.getSelected());
        } else if (v.getId() == R.id.hiscenario_ib_cancel) {
            dismiss();
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AppSelectCallback) {
            parentCallback = (AppSelectCallback) parentFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof AppSelectCallback) {
            activityCallback = (AppSelectCallback) activity;
        }

        // Keeps the window size fixed when the keyboard opens; adjustForKeyboard expands the sheet
        // instead.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mapContainer = view.findViewById(R.id.map_container);
        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // Guards against configuring the map and its listeners twice on the same instance.
        if (map == null) {
            map = mapView.getMap();
            map.setLocationSource(new LocationSourceAdapter(this));
            UiSettings uiSettings = map.getUiSettings();
            // The built-in location button and zoom controls are off; the iv_location button wired
            // in initViews does the recentring.
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            // Enabling my-location makes the map activate the LocationSourceAdapter set above,
            // which leads to onLocationSourceActivate and starts the location client.
            map.setMyLocationEnabled(true);
            HwImageView iv = view.findViewById(R.id.iv_pin);
            map.setOnMapTouchListener(new MapTouchListener(this));
            map.setOnCameraChangeListener(new CameraChangeListener(this, iv));
        }
        if (mAutoScreenColumn.isScreenPad()) {
            // Map area is 144 dp plus a width-based share: with mFullWidth 1080 it adds 607 (9/16,
            // integer division) on a pad, 810 (3/4) on a Mate X, and 1080 otherwise.
            mapContainer.getLayoutParams().height = CollectionUtils.dpToPx(144f) + mFullWidth * 9 / 16;
        } else if (mAutoScreenColumn.isScreenMateX()) {
            mapContainer.getLayoutParams().height = CollectionUtils.dpToPx(144f) + mFullWidth * 3 / 4;
        } else {
            mapContainer.getLayoutParams().height = CollectionUtils.dpToPx(144f) + mFullWidth;
        }

        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeListener(this));
        // Runs last; initMapList may shrink mFullWidth, so the container height above is computed
        // from the unshrunk width.
        initViews(view);
    }

    public final void initViews(View rootView) {
        locationButton = rootView.findViewById(R.id.iv_location);
        locationButton.setOnClickListener(v -> moveToLocation(v));
        initSearchView(rootView);
        initMapList(rootView);
    }

    private void moveToLocation(View v1) {
        // Before the first location fix currentLatLng is null and the button does nothing.
        LatLng latLng = currentLatLng;
        if (latLng != null) {
            if (projection == null) {
                projection = map.getProjection();
            }
            if (locationMarker != null && projection != null) {
                LatLng markerLocation = locationMarker.getPosition();
                Point screenPosition = map.getProjection().toScreenLocation(markerLocation);
                locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
            }
            // The target is stored before animating so CameraCallback places the marker there
            // whether the animation finishes or is cancelled.
            cameraCallback.target = latLng;
            map.animateCamera(CameraUpdateFactory.changeLatLng(latLng), cameraCallback);
            reverseGeocode(latLng);
        }
    }

    public final void initSearchView(View rootView) {
        searchView = rootView.findViewById(R.id.map_search_view);
        ViewGroup.LayoutParams params = searchView.getLayoutParams();
        FindBugs.cast(params);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        // Search box and list share the same left and right margins taken from the screen column
        // settings.
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        searchView.setOnQueryTextListener(new MapSearchView.OnQueryListener() {
        });
        searchView.setOnCancelListener(() -> resetSearch());
    }

    public final void initMapList(View rootView) {
        if (mAutoScreenColumn.getScreenType() != ScreenType.SCREEN_NORMAL) {
            // Rewrites the shared field in place, e.g. 1080 becomes (1080/4)*3 = 810, so every
            // later read of mFullWidth sees the reduced value.
            mFullWidth = (mFullWidth / 4) * 3;
        }
        mapListView = rootView.findViewById(R.id.map_list_view);
        ViewGroup.LayoutParams params = mapListView.getLayoutParams();
        FindBugs.cast(params);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        layoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getCardLRMargin());
        // Row taps go straight to onItemSelected, so a subclass override also handles them.
        mapListView.setOnMapItemClickListener(this::onItemSelected);
        fenceView = rootView.findViewById(R.id.fence_view);
        // Hook that must run after fenceView is found; the base hides it and the fence dialog
        // shows it.
        initFenceView();
        mapListView.setOnListScrollListener(() -> hideListKeyboard());
        int mHeight = mAutoScreenColumn.getHeightInPx();
        FrameLayout bottomSheet = rootView.findViewById(R.id.anchored_sheet);
        // Sheet height = screen height − half the width − 72 dp + 64 dp; e.g. 2340 − 540 − 216 +
        // 192 = 1356 px at density 3.
        bottomSheet.getLayoutParams().height = mHeight - (mFullWidth / 2)
            - CollectionUtils.dpToPx(72f) + CollectionUtils.dpToPx(64f);
        bottomSheetBehavior2 = BottomSheetBehavior.from(bottomSheet);
        observeLayout();
        if (mAutoScreenColumn.isScreenPad()) {
            peekHeight = mHeight - (mFullWidth * 9 / 16) - CollectionUtils.dpToPx(72f);
        } else if (mAutoScreenColumn.isScreenMateX()) {
            peekHeight = mHeight - (mFullWidth * 3 / 4) - CollectionUtils.dpToPx(72f);
        } else {
            // With mHeight 2340, mFullWidth 1080 and density 3: 2340 − 1080 − 216 + 192 = 1236 px
            // peek height.
            peekHeight = mHeight - mFullWidth - CollectionUtils.dpToPx(72f) + CollectionUtils.dpToPx(64f);
        }
        bottomSheetBehavior2.setPeekHeight(peekHeight);
        // One-element array so the anonymous callback can update it; it holds the last settled
        // state, starting as collapsed.
        final int[] state = {BottomSheetBehavior.STATE_COLLAPSED};
        bottomSheetBehavior2.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hooks fire only on a real flip between settled states: collapsed → dragging →
                // expanded calls onExpanded once, while expanded → settling → expanded calls
                // nothing.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (state[0] == BottomSheetBehavior.STATE_COLLAPSED) {
                        onExpanded();
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (state[0] == BottomSheetBehavior.STATE_EXPANDED) {
                        onCollapsed();
                    }
                } else {
                    FindBugs.nop();
                }
                // Dragging and settling states are never recorded, so the comparison above always
                // sees the last settled state.
                if (newState != BottomSheetBehavior.STATE_EXPANDED && newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    return;
                }
                state[0] = newState;
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void initFenceView() {
        fenceView.setVisibility(View.GONE);
    }

    public final void observeLayout() {
        Window window = requireActivity().getWindow();
        View rootView = window.getDecorView();
        keyboardListener = () -> adjustForKeyboard(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    private void adjustForKeyboard(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // 软键盘弹出时展开底部面板
        if (screenHeight - (r.bottom) > (mAutoScreenColumn.getHeightInPx() / 5)) {
            bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
            searchView.setCancelVisible(true);
            searchView.setFocusable(true);
        }
    }

    public void onCameraIdle() {
    }

    public void onCollapsed() {
        // Returns the map container to its collapsed layout, then drops keyboard focus and hides
        // the cancel control.
        CollectionUtils.slideSheet(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_EXPANDED, mapContainer);
        CollectionUtils.hideKeyboard(getView(), getActivity());
        searchView.clearFocus();
        searchView.setCancelVisible(false);
    }

    private void hideListKeyboard() {
        CollectionUtils.hideKeyboard(mapListView, getActivity());
    }

    public void onExpanded() {
        CollectionUtils.slideSheet(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED, mapContainer);
    }

    private void resetSearch() {
        bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
        CollectionUtils.hideKeyboard(this.searchView, getActivity());
        searchView.setCancelVisible(false);
        // Passing false clears the query text without submitting it as a search.
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    public void onPointSearched(int rCode, LatLonPoint latLonPoint) {
        // A located point gives something to confirm, so the title's right button is enabled here.
        titleView.getRightImageButton().setEnabled(true);
        LatLng target = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        map.animateCamera(CameraUpdateFactory.changeLatLng(target));
    }

    public final void reverseGeocode(LatLng target) {
        // Asks for an address within 200 m of the point in the AMap coordinate type; the answer
        // arrives asynchronously in GeocodeListener.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 200f, "autonavi");
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    public final void searchPoi(String keyword, final boolean loadMore, @Nullable final MapListView.MapItem item) {
        // Searches by keyword in the current city, sorted by distance, not limited to that city,
        // 40 results per page.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setDistanceSort(true);
        query.setCityLimit(false);
        query.setPageSize(40);
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Failed or empty responses are dropped without touching the list; only code 1000
                // with a query proceeds.
                if (rCode != 1000) {
                    return;
                }
                if (poiResult == null || poiResult.getQuery() == null) {
                    return;
                }
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                // Consumed once: the first successful batch after opening at a saved location is
                // applied to locationInfo, then the flag is cleared.
                if (pendingCenterSearch) {
                    locationProvider.applyFirstPoi(requireContext(), locationInfo, poiItems);
                    pendingCenterSearch = false;
                }
                mapListView.showPoiResults(poiItems, loadMore, item);
                // After a load-more page arrives the title's right button is disabled.
                if (loadMore) {
                    titleView.getRightImageButton().setEnabled(false);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private void onLocationSourceActivate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        // The client is created once; later activations only replace locationListener, which the
        // callback checks on every fix.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (locationListener == null || amapLocation == null) {
                        return;
                    }
                    if (amapLocation.getErrorCode() == 0) {
                        city = amapLocation.getCity();
                        currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        // The first successful fix creates the marker and centres the camera at
                        // zoom 15; later fixes only move the marker.
                        if (locationMarker == null) {
                            MarkerOptions markerOption = new MarkerOptions()
                                .position(currentLatLng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.hiscenario_ic_location))
                                .anchor(0.5f, 0.5f);
                            locationMarker = map.addMarker(markerOption);
                            if (firstLocation) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
                                reverseGeocode(currentLatLng);
                            } else {
                                // Opening with a saved location centres on it rather than on the
                                // device, and arms pendingCenterSearch for the next POI result.
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationInfo.latlng, 15));
                                pendingCenterSearch = true;
                                reverseGeocode(locationInfo.latlng);
                            }
                        } else {
                            LatLng latLng = currentLatLng;
                            if (locationMarker != null) {
                                LatLng oldLatLng = locationMarker.getPosition();
                                // An unchanged position is skipped so the marker is not reset
                                // every 2000 ms.
                                if (oldLatLng != null && oldLatLng.equals(latLng)) {
                                    return;
                                }
                                locationMarker.setPosition(latLng);
                            }
                        }
                    } else {
                        LOGGER.error("cannot initialize map, errorCode={}", amapLocation.getErrorCode());
                    }
                }
            });
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    public void onItemSelected(MapListView.MapItem item) {
        // Non-NORMAL items are ignored. The radius is left as stored; only position, type and
        // address are overwritten.
        if (item.type != MapListView.MapItem.TYPE.NORMAL) {
            return;
        }
        locationInfo.latlng = new LatLng(item.location.getLatitude(), item.location.getLongitude());
        locationInfo.type = AutoNavigationMapDialog.LocationInfo.Type.NORMAL;
        locationInfo.address = item.name;
        GenericParams params = locationProvider.toParams(locationInfo);

        // The dialog reports to a parent fragment, else to the host activity. With neither it
        // neither reports nor dismisses.
        if (parentCallback != null) {
            parentCallback.onResult(params);
            dismiss();
        } else if (activityCallback != null) {
            activityCallback.onResult(params);
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layout listener sits on the activity's decor view, which outlives this view, so it
        // is removed here or it would keep calling adjustForKeyboard on destroyed views.
        if (keyboardListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        // Stops the 2000 ms updates and releases the client, so a new view would create a fresh
        // one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // TextureMapView needs each lifecycle step forwarded: onCreate in onViewCreated, then
        // onResume, onPause and onDestroy here.
        mapView.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Lombok generates equals, hashCode and toString over all four fields. type starts as EMPTY,
     * which the constructor reads to set firstLocation.
     */
    @EqualsAndHashCode
    @ToString
    public static class LocationInfo {
        public LatLng latlng;
        public String address;
        /**
         * Fence radius in metres; 0 when unset, which the fence dialog turns into 500.
         */
        public int radius;
        public Type type = Type.EMPTY;

        public enum Type {
            NORMAL, EMPTY
        }
    }

    /**
     * Completion handler for animated camera moves, placing locationMarker at the stored target.
     */
    public class CameraCallback implements AMap.CancelableCallback {
        public LatLng target;

        @Override
        public void onFinish() {
            // Both completion and cancellation set the marker, so an interrupted animation still
            // leaves it at the intended point.
            if (locationMarker != null && target != null) {
                locationMarker.setPosition(target);
            }
        }

        @Override
        public void onCancel() {
            if (locationMarker != null && target != null) {
                locationMarker.setPosition(target);
            }
        }
    }
}

/*
 * Lets the user pick a home or work location on a map and saves it to the profile when the action
 * bar's end button is pressed. The stored address is loaded first; if there is none, a device fix
 * is requested. The pick can come from the device fix, from a tap on the map (resolved by reverse
 * geocoding), or from a search-tip list that replaces the map while the user types. Each path
 * writes into the shared selectedAddress and puts a label in the search box. Location work runs on
 * a background executor, guarded by the activity's monitor. Results reach the UI either through
 * the SDK listener or through a main-thread handler when a fresh cached fix is reused.
 */
package com.huawei.vassistant.voiceui.setting.profile.gaodemap.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;
import com.huawei.vassistant.commonbean.common.Address;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.ziri.util.ProfileAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the map's location source, so the map hands it a listener in activate and removes it in
 * deactivate. It also receives the location client's results through onLocationChanged.
 */
public class MapActivity extends ToolBarBaseActivity implements LocationSource, AMapLocationListener {

    private static final String TAG = "MapActivity";
    /**
     * Map zoom level applied once when the map is set up.
     */
    private static final int ZOOM_SIZE = 17;

    private MapView mapView;
    private ActionBarUI actionBarUI;
    private String addressName;
    private int mapType; // 当前页面是设置的"家"还是"单位"的地点
    private boolean hasSearchText;
    private String city;

    private AMap aMap;
    /**
     * True until the first activate call, which then skips locating because initFromProfile
     * already shows the stored address or starts a location request itself.
     */
    private boolean skipActivate;
    private LatLng latLng;

    private OnLocationChangedListener onLocationChangedListener;
    private AMapLocationClient locationClient;
    private Marker marker;

    private GeocodeSearch geocodeSearch;
    private ListView listView;
    private RelativeLayout mapLayout;
    private HwSearchView searchView;
    /**
     * Cleared just before the query text is set from code, so the tip response that the text
     * change triggers is dropped instead of opening the list.
     */
    private boolean tipsEnabled;
    private Address selectedAddress = new Address();
    /**
     * Keyed by the row position in the tip list, so a clicked row maps straight to its Address.
     */
    private SparseArray<Address> tipAddresses = new SparseArray<>();
    /**
     * Static, so one fix is shared by every instance of this activity in the process.
     */
    private static LocationCache locationCache;

    public MapActivity() {
        super();
        // Created with the application context from the config singleton rather than this
        // activity.
        geocodeSearch = new GeocodeSearch(VassistantConfig.getInstance().getContext());
    }

    /**
     * Treats null, or an exact zero in either coordinate, as having no position. For example, (0,
     * 116.4) is rejected.
     */
    private static boolean isInvalidLatLng(LatLng latLng) {
        return (latLng == null) || (latLng.latitude == 0) || (latLng.longitude == 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before inflating any view, so every later lifecycle method checks mapView for
        // null.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.warn(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_location_map);
        ActivityUtil.adaptView(findViewById(R.id.commute_map), this);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to -1 when the extra is absent, which logs a warning for the title and
            // reads the work address in initFromProfile.
            mapType = SecureIntentUtil.getIntExtra(intent, "mapType", -1);
        } else {
            VaLog.error(TAG, "intent is null");
        }
        // Tips start enabled, and skipActivate makes the map's first activation a no-op.
        tipsEnabled = true;
        skipActivate = true;
        initSearchView();
        initActionBar();
        initListView();
        // The map must exist before initLocation and initFromProfile, which both use aMap.
        initMap();
        initLocation();
        initFromProfile();
    }

    private void hideInfoWindow() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        VaLog.info(TAG, "onPointerCaptureChanged " + hasCapture);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Releases the location client and drops the map listener, so a pending locate run or
        // handler message sees a null listener and gives up.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void initActionBar() {
        actionBarUI = new ActionBarUI(this, toolbar);
        // Type 0 titles the page as home and type 1 as work; any other value leaves the title
        // unset.
        if (mapType == 0) {
            actionBarUI.setTitle2(ZiriUtil.getString(R.string.profile_setting_home, ""));
        } else if (mapType == 1) {
            actionBarUI.setTitle2(ZiriUtil.getString(R.string.profile_setting_company, ""));
        } else {
            VaLog.warn(TAG, " type error");
        }
        actionBarUI.setStartIcon(R.drawable.button_ok_selector);
        setActionBarEnabled(true);
        // Done stays disabled until the user types into the search box.
        setEndEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        actionBarUI.setListener(new ActionBarUI.ActionBarListener() {
            @Override
            public void onAction(ActionBarUI.Action action) {
                switch (action) {
                    // The start button closes the page without saving.
                    case ONSTART:
                        setActionBarEnabled(false);
                        finish();
                        break;
                    // Saves whatever selectedAddress holds at this moment, which may be the empty
                    // Address left after the search text was cleared.
                    case ONEND:
                        setActionBarEnabled(false);
                        saveAddress(selectedAddress);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initSearchView() {
        hasSearchText = false;
        searchView = (HwSearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new TextListener());
    }

    /**
     * 设置声明定位回调监听器
     */
    private void initLocation() {
        VaLog.info(TAG, "initLocation ");
        initLocationIcon();
        // Register as the location source before enabling the layer, since enabling it is what
        // makes the map call activate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true); // 显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
    }

    /**
     * 初始化定位蓝点样式
     */
    private void initLocationIcon() {
        VaLog.info(TAG, "initLocationIcon ");
        // 初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置定位蓝点的Style
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_position_now));
        myLocationStyle.strokeColor(Color.TRANSPARENT); // 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT); // 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0F); // 设置圆形的边框粗细
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Ignores results after deactivate, because applyLocation calls the map listener.
        if (onLocationChangedListener == null || amapLocation == null) {
            return;
        }
        if (amapLocation.getErrorCode() == 0) {
            // 定位成功回调
            ensureLocationCache().update(amapLocation);
            applyLocation(amapLocation);
        } else {
            // 定位失败，记录错误码
            VaLog.error(TAG, "onLocationChanged error " + amapLocation.getErrorCode());
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
        VaLog.info(TAG, "onLocationChangedListener " + onLocationChangedListener);
        // 首次激活地图时，跳过定位
        if (skipActivate) {
            // The flag is cleared here, so any later activation locates again.
            skipActivate = false;
        } else {
            locate();
        }
    }

    @Override
    public synchronized void deactivate() {
        VaLog.info(TAG, "deactivate ");
        onLocationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void initFromProfile() {
        // Any mapType other than 0 reads the work address.
        ProfileAddress address =
                (mapType == 0 ? ProfileUtil.getHomeAddress() : ProfileUtil.getCompanyAddress());
        if (address != null) {
            LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
            // showMark ignores a stored position with a zero coordinate, but the name and
            // coordinates are still copied into selectedAddress below.
            showMark(position);
            addressName = address.getName();
            searchView.setQuery(addressName, false);
            // Suppresses the tip list that setQuery's text change would otherwise open.
            tipsEnabled = false;
            updateSelectedAddress(addressName, position.latitude, position.longitude, addressName);
        } else {
            locate();
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes tipAddresses directly, because searchTips numbers only
                // the tips it keeps.
                if (tipAddresses.size() > 0) {
                    Address address = tipAddresses.get(position);
                    if (address != null) {
                        String addressTip = address.getName();
                        if (TextUtils.isEmpty(addressTip)) {
                            return;
                        }
                        // Must be cleared before setQuery, whose text change would request tips
                        // and reopen the list.
                        tipsEnabled = false;
                        searchView.setQuery(addressTip, false);
                        addressName = addressTip;
                        InputMethodUtil.hideSoftInputFromWindow(searchView, 0);
                        if (!isInvalidAddress(address)) {
                            LatLng position2 = new LatLng(address.getLatitude(), address.getLongitude());
                            showMark(position2);
                            // The tip's own object becomes the selection, and later
                            // updateSelectedAddress calls write into it.
                            selectedAddress = address;
                        } else {
                            onAddressSelected(address.getName());
                        }
                    }
                }
                // Any click returns to the map, even when no address was taken.
                setListVisible(false);
            }
        };
        listView.setOnItemClickListener(onItemClickListener);
    }

    private void initMap() {
        // Only the first call fetches the map from the view.
        if (aMap == null) {
            // 初始化map对象
            aMap = mapView.getMap();
        }
        VaLog.info(TAG, "initAMap ");
        aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_SIZE)); // 自定义级别
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                VaLog.info(TAG, "onMarkerClick ");
                hideInfoWindow();
                // Reverse geocodes the marker's position and recentres on it. Returning false
                // leaves the map's default marker handling in place.
                latLng = marker.getPosition();
                reverseGeocode(latLng);
                animateMap(latLng);
                return false;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                VaLog.info(TAG, "onMapClick ");
                // The lookup and the new marker both use the tapped point, and the result later
                // names that point in selectedAddress.
                reverseGeocode(latLng);
                showMark(latLng);
            }
        });
    }

    /**
     * The list and the map layout are shown one at a time, never together.
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            mapLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            mapLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public void setEndEnabled(boolean enabled) {
        if (actionBarUI != null) {
            actionBarUI.setEndViewEnabled(this, enabled);
        }
    }

    public void setStartEnabled(boolean enabled) {
        if (actionBarUI != null) {
            actionBarUI.setStartViewEnabled(this, enabled);
        }
    }

    static LocationCache getLocationCache() {
        return ensureLocationCache();
    }

    /**
     * Lazily creates the shared cache. It has no locking, and both the main thread and the
     * executor can reach it.
     */
    private static LocationCache ensureLocationCache() {
        if (locationCache == null) {
            locationCache = new LocationCache();
        }
        return locationCache;
    }

    private static class LocationCache {
        private AMapLocation location;
        private long timestamp;

        public boolean isValid() {
            // Valid for under 60,000 ms after the last update. For example, a fix stored at t is
            // reused at t+59 s and refetched at t+61 s.
            return (timestamp != 0) && (location != null) && ((System.currentTimeMillis() - timestamp) < 1 * 60 * 1000);
        }

        public void update(AMapLocation location) {
            timestamp = System.currentTimeMillis();
            this.location = location;
        }

        public AMapLocation getLocation() {
            return location;
        }
    }

    private void locate() {
        PlatformAppMgr.Tools.executor.execute(new Runnable() {
            public void run() {
                // A fresh cached fix is posted to the main-thread handler as what 1 instead of
                // starting a new request.
                if (getLocationCache().isValid()) {
                    locationHandler.obtainMessage(1, getLocationCache().getLocation()).sendToTarget();
                    return;
                }
                synchronized (MapActivity.this) {
                    // Skips when the map is not active, so no client is created after deactivate.
                    if (onLocationChangedListener == null) {
                        return;
                    }
                    // The client is kept in a field so deactivate can stop and destroy it. Its
                    // single result arrives in onLocationChanged.
                    if (locationClient == null) {
                        locationClient = new AMapLocationClient(VassistantConfig.getInstance().getContext());
                    }
                    // The field is copied to a local first.
                    AMapLocationClient tmp = locationClient;
                    if (tmp != null) {
                        tmp.setLocationOption(createLocationOption());
                        tmp.setLocationListener(MapActivity.this);
                        tmp.startLocation();
                    }
                }
            }
        }, "doLocate");
    }

    private void reverseGeocode(final LatLng target) {
        // Each call replaces the search's listener, so only the latest target's callback can fire.
        geocodeSearch.setOnGeocodeSearchListener(new ReoCodeSearchListener(new QueryCallback() {
            public void onResult(String addr) {
                VaLog.debug(TAG, "address ");
                addressName = addr;
                searchView.setQuery(addressName, false);
                tipsEnabled = false;
                updateSelectedAddress(addressName, target.latitude, target.longitude, addressName);
            }
        }) {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (regeocodeResult != null && regeocodeResult.getRegeocodeQuery() != null) {
                    LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
                    // Drops a late answer for an earlier point. For example, after taps at A then
                    // B, A's result reaches B's listener, the points differ, and it is ignored.
                    if (point != null && (point.getLatitude() != target.latitude
                            || point.getLongitude() != target.longitude)) {
                        VaLog.warn(TAG, "onRegeocodeSearched result for another point");
                        return;
                    }
                }
                super.onRegeocodeSearched(regeocodeResult, i);
            }
        });
        // The listener is still swapped before this check, so an invalid target also silences any
        // pending earlier lookup.
        if (isInvalidLatLng(target)) {
            VaLog.error(TAG, "invalid latLng");
            return;
        }
        RegeocodeQuery query =
                new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 200F, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void onAddressSelected(String address) {
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 低功耗定位模式
        // One fix per request with fresh data. The SDK's own cache is off because LocationCache
        // handles reuse.
        option.setOnceLocation(true);// 设置是否只定位一次
        option.setNeedAddress(true);
        option.setLocationCacheEnable(false);
        // This is a static setter, so it changes the protocol for every location client in the
        // process, not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return option;
    }

    private void searchTips(String query) {
        // city is null until a location has been applied, and after that it narrows tips to that
        // city.
        final InputtipsQuery inputTipsQuery = new InputtipsQuery(query, city);
        Inputtips inputTips = new Inputtips(MapActivity.this, inputTipsQuery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int code) {
                // Only code 1000 with tips enabled fills the list. Any other response re-enables
                // tips, so a single suppressed response is swallowed.
                if (tipsEnabled && code == 1000) {
// 正确返回
                    tipAddresses.clear();
                    List<String> addresses = new ArrayList<>(0);
                    int index = 0;
                    for (Tip tipItem : tipList) {
                        String tip = tipItem.getName();
                        // Tips without a name or a point are skipped and do not advance index,
                        // which keeps keys equal to list rows.
                        if (TextUtils.isEmpty(tip)) {
                            continue;
                        }
                        LatLonPoint latLonPoint = tipItem.getPoint();
                        if (latLonPoint == null) {
                            continue;
                        }
                        String district = tipItem.getDistrict();
                        if (!TextUtils.isEmpty(district)) {
                            // The district is prefixed with no separator. For example, district
                            // "Haidian" and name "Station" give "HaidianStation".
                            tip = district + tip;
                        }
                        addresses.add(tip);
                        Address address =
                                new Address(tip, tipItem.getDistrict(), tipItem.getAdcode(), new Address.AddressInfo(-1, null,
                                        latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                        tipAddresses.put(index, address);
                        index++;
                    }
                    ArrayAdapter<String> aAdapter =
                            new ArrayAdapter<String>(MapActivity.this, R.layout.location_settings_listview_layout,
                                    R.id.content_text, addresses);
                    listView.setAdapter(aAdapter);
                    aAdapter.notifyDataSetChanged();
                    // An empty filtered result keeps the map shown.
                    setListVisible(addresses.size() > 0);
                } else {
                    tipsEnabled = true;
                }
            }
        });
        inputTips.requestInputtipsAsyn();
    }

    /**
     * Stops any running camera animation first, so rapid picks pan to the newest point only.
     */
    private synchronized void animateMap(LatLng latLng) {
        VaLog.info(TAG, "animateMap ");
        aMap.stopAnimation();
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * Invalid positions leave the previous marker and latLng untouched.
     */
    private void showMark(LatLng position) {
        VaLog.info(TAG, "showMark ");
        if (isInvalidLatLng(position)) {
            VaLog.error(TAG, "showMark invalid latLng");
            return;
        }
        // Only one pick marker exists, so the old one is removed before adding the next.
        if (marker != null) {
            marker.remove();
        }
        latLng = position;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_position_hand));
        marker = aMap.addMarker(markerOptions);
        animateMap(position);
    }

    private void applyLocation(AMapLocation amapLocation) {
        // Callers must check onLocationChangedListener first, because it is called below without a
        // null check.
        hideInfoWindow();
        InputMethodUtil.hideSoftInputFromWindow(searchView, 0);
        // Cleared because the setQuery below would otherwise trigger a tip search that opens the
        // list.
        tipsEnabled = false;
        latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        searchView.setQuery(amapLocation.getAddress(), false);
        city = amapLocation.getCity();
        addressName = amapLocation.getAddress();
        onLocationChangedListener.onLocationChanged(amapLocation);
        updateSelectedAddress(addressName, latLng.latitude, latLng.longitude, addressName);
    }

    private void saveAddress(Address address) {
        // An address with a zero coordinate stores an empty ProfileAddress, clearing the saved
        // place, and reports the alternate status value.
        switch (mapType) {
            case 0:
                if (!isInvalidAddress(address)) {
                    ProfileUtil.setHomeAddress(new ProfileAddress(address));
                    ProfileUtil.reportProfileSetting("homeAddress", "2", "1");
                } else {
                    ProfileUtil.setHomeAddress(new ProfileAddress());
                    ProfileUtil.reportProfileSetting("homeAddress", "2", "2");
                }
                break;
            case 1:
                if (!isInvalidAddress(address)) {
                    ProfileUtil.setCompanyAddress(new ProfileAddress(address));
                    ProfileUtil.reportProfileSetting("companyAddress", "2", "1");
                } else {
                    ProfileUtil.setCompanyAddress(new ProfileAddress());
                    ProfileUtil.reportProfileSetting("companyAddress", "2", "2");
                }
                break;
            default:
                break;
        }
    }

    private boolean isInvalidAddress(Address address) {
        // Uses the same zero-coordinate rule as isInvalidLatLng, so what showMark rejects is also
        // never saved.
        return (address == null) || (address.getLatitude() == 0) || (address.getLongitude() == 0);
    }

    private void updateSelectedAddress(String addressName, double lat, double lng, String addressDetail) {
        // Updates the current object in place rather than replacing it, and selectedAddress is
        // never null here because every assignment gives an object.
        if (selectedAddress != null) {
            selectedAddress.setName(addressName);
            selectedAddress.setLatitude(lat);
            selectedAddress.setLongitude(lng);
            selectedAddress.setDetailAddress(addressDetail);
        }
    }

    private void setActionBarEnabled(boolean enabled) {
        if (enabled) {
            setStartEnabled(true);
            setEndEnabled(true);
        } else {
            setStartEnabled(false);
            setEndEnabled(false);
        }
    }

    private class TextListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the box also clears the selection, so Done would save an empty address.
            if (newText.isEmpty()) {
                latLng = null;
                addressName = null;
                selectedAddress = new Address();
                setListVisible(false);
            } else {
                // Once set, this flag is never cleared, so Done stays enabled even after the box
                // is emptied.
                hasSearchText = true;
            }
            if (hasSearchText) {
                setEndEnabled(true);
            }
            // Runs for empty text too, and tipsEnabled decides whether the response is shown.
            searchTips(newText);
            return false;
        }
    }

    private static class ReoCodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        private QueryCallback mCallback;

        public ReoCodeSearchListener(QueryCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            // Only result code 1000 with a non-null address passes the formatted address to the
            // callback; every other case just logs.
            if (mCallback == null) {
                VaLog.error(TAG, "onRegeocodeSearched mCallback null");
                return;
            }
            if (i != 1000) {
                VaLog.error(TAG, "onRegeocodeSearched fail i: " + i);
                return;
            }
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                mCallback.onResult(regeocodeAddress.getFormatAddress());
            } else {
                VaLog.error(TAG, "onRegeocodeSearched regeocodeResult or RegeocodeAddress is null ");
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    }

    private interface QueryCallback {
        void onResult(String address);
    }

    /**
     * Runs on the main thread and applies the cached fix that locate posts as what 1, unless
     * deactivate cleared the listener in the meantime.
     */
    private Handler locationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (onLocationChangedListener == null) {
                        return;
                    }
                    if (msg.obj instanceof AMapLocation) {
                        applyLocation((AMapLocation) msg.obj);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
}

/*
 * Lets the user pick one address on an AMap 2D map and returns it to the caller as the
 * "selectAddress" extra when the OK action is taken. The starting point is either an Address
 * passed as "showAddress" or a device location fix. That fix is taken on a worker thread, either
 * reused from a static one-minute cache or requested once from an AMapLocationClient, and applied
 * on the main thread. Map and marker taps become names through asynchronous reverse geocoding,
 * while typing fetches input tips shown in a list that replaces the map. All paths meet in
 * mSelectAddress through setUpdateInfo, and the OK button follows whether that address has
 * non-zero coordinates.
 */
package com.huawei.vassistant.voiceui.setting.profile.map.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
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
import com.amap.api.services.core.AMapException;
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
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.commonbean.common.Address;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the map's LocationSource, so the map hands it a listener in activate and takes it back
 * in deactivate. It is also the AMapLocationListener that receives fixes from its own location
 * client.
 */
public class MapActivity extends ToolBarBaseActivity implements LocationSource, AMapLocationListener {
    private static final String TAG = "MapActivity";
    private static final String[] LOCATION_PERMISSIONS =
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request code passed to the runtime permission request and checked again in
     * onRequestPermissionsResult; results carrying any other code are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 3;
    /**
     * Listener supplied by the map in activate and nulled in deactivate; every path that applies a
     * location checks it first, because applyLocation calls it directly.
     */
    private OnLocationChangedListener mLocationListener;
    private AMapLocationClient mLocationClient;
    private AlertDialog permissionDialog;

    /**
     * 地图中搜索地址栏
     */
    private HwSearchView mSearchView;
    private String mSelectName;
    /**
     * One-shot flag: while false, the next batch of input tips is discarded and the flag is reset
     * to true. It is cleared around programmatic setQuery calls, whose text change would otherwise
     * start a search and pop the suggestion list over the map.
     */
    private boolean mTipsShow;

    private AMap aMap;
    private MapView mapView;
    private RelativeLayout mRelativeLayout;

    /**
     * 手动输入地址联想列表
     */
    private ListView mResultList;
    /**
     * Most recent point chosen by a location fix, a marker or a tap; cleared when the search text
     * is emptied.
     */
    private LatLng mLatLng;
    /**
     * The single hand marker; showMark removes it before adding the next one.
     */
    private Marker marker;

    // 存储用户选中的地点信息
    private Address mSelectAddress = new Address();
    /**
     * Maps each row of the suggestion list to its Address. Keys run 0..n-1 in the same order as
     * the list strings, because the index only advances when a tip is kept.
     */
    private SparseArray<Address> mAddressSparseArray = new SparseArray<>();

    /**
     * True until the first activate call, which then only stores the listener; startup locating is
     * left to setActivityMapShow, which calls doLocate when no address was passed.
     */
    private boolean firstActivate;
    /**
     * Read from the intent with default -1; 1 and 0 choose the title, and any other value only
     * logs.
     */
    private int mapType;
    /**
     * City from the last applied fix, used to scope input-tip queries; null until a fix arrives.
     */
    private String city;

    private ActionBarUi actionBarUi;
    /**
     * One geocoder shared by all reverse-geocode requests; getAddress replaces its listener on
     * every call.
     */
    private GeocodeSearch geocodeSearch = new GeocodeSearch(AppConfig.getAppContext());

    /**
     * 定位结果缓存
     */
    private static LocationCache locationCache;
    /**
     * Main-thread handler for doLocate's worker, where message 1 carries a cached AMapLocation.
     * The listener is checked again here because deactivate may have run between posting and
     * handling.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mLocationListener != null && msg.obj instanceof AMapLocation) {
                        applyLocation((AMapLocation) msg.obj);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Creates the static cache lazily, so one cached fix is shared by every instance of this
     * activity for the life of the process.
     */
    private static LocationCache getLocationCache() {
        if (locationCache == null) {
            locationCache = new LocationCache();
        }
        return locationCache;
    }

    /**
     * Order matters: mapView.onCreate must get the saved bundle before the map is used, and
     * initAMap must run before initLocation since both use aMap. setActivityMapShow runs last
     * because it needs the search view, the action bar and the map.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failure the activity finishes before any view is set, leaving mapView and actionBarUi
        // null; the lifecycle methods and button setters null-check them for this case.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 10010, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_location_map);
        ActivityUtil.applyInsetsListener(findViewById(R.id.commute_map), this);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mRelativeLayout = findViewById(R.id.map_layout);
        Intent intent = getIntent();
        mapType = SecureIntentUtil.safeGetIntExtra(intent, "mapType", -1);
        mTipsShow = true;
        firstActivate = true;
        initSearchView();
        initActionBar();
        initAddressListView();
        initAMap();
        initLocation();
        Address address = SecureIntentUtil.safeGetParcelableExtraAs(intent, "showAddress", Address.class);
        setActivityMapShow(address);
        // Shown when shouldRequestApproximateLocation returns false; the same toast is reused for
        // location error 6.
        if (!IaUtils.shouldRequestApproximateLocation()) {
            ToastUtil.showEmuiToastByResId(R.string.open_Precise_location_tips, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Destroys the location client and clears the listener, so a cached-location message still
        // queued is dropped by the handler.
        deactivate();
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only stops the client; it is destroyed and dropped later, in deactivate.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        VaLog.d(TAG, "onPointerCaptureChanged {}", hasCapture);
    }

    private void initSearchView() {
        mSearchView = findViewById(R.id.searchView);
        mSearchView.setOnQueryTextListener(new TextListener());
    }

    private void initActionBar() {
        actionBarUi = new ActionBarUi(this, toolbar);
        if (mapType == 1) {
            actionBarUi.setTitle(ZiriUtil.getStringResOrDefault(R.string.profile_setting_company, ""));
        } else if (mapType == 0) {
            actionBarUi.setTitle(ZiriUtil.getStringResOrDefault(R.string.profile_setting_home, ""));
        } else {
            VaLog.i(TAG, " type error");
        }
        actionBarUi.setStartIcon(R.drawable.button_ok_selector);
        // updateActionBar(true) enables both buttons, then OK is disabled until setUpdateInfo
        // fills a valid address (a passed one, or the first location fix).
        updateActionBar(true);
        setOkButtonEnabled(false);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Both action-bar buttons are routed to onActionClick.
        actionBarUi.setActionListener(this::onActionClick);
    }

    /**
     * Must run after initAMap. Registering this activity as location source and then enabling
     * my-location is what leads the map to call activate.
     */
    private void initLocation() {
        VaLog.d(TAG, "initLocation ");
        initLocationIcon();
        // 设置定位监听
        aMap.setLocationSource(this);
        // 显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Draws the own-location point with a custom icon and hides the accuracy circle by giving it a
     * transparent border and fill of zero width.
     */
    private void initLocationIcon() {
        VaLog.d(TAG, "initLocationIcon ");
        MyLocationStyle myLocationStyle = new MyLocationStyle()
                .myLocationIcon(BitmapDescriptorFactory
                        // 设置小蓝点的图片
                        .fromResource((R.drawable.ic_position_now)))
                // 设置圆形的边框颜色透明
                .strokeColor(Color.TRANSPARENT)
                // 设置圆形的填充颜色透明
                .radiusFillColor(Color.TRANSPARENT)
                // 设置圆形的边框粗细
                .strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Runs off the main thread. A fix younger than a minute is posted to mHandler as message 1;
     * otherwise a one-shot request is started whose result reaches onLocationChanged.
     */
    private void doLocate() {
        AppExecutors.multiPool.execute(new Runnable() {
            @Override
            public void run() {
                if (getLocationCache().isValid()) {
                    mHandler.obtainMessage(1, getLocationCache().getLocation()).sendToTarget();
                } else {
                    // Locks the activity, the same monitor the synchronized deactivate uses, so
                    // the client is never created while it is being destroyed; a listener already
                    // cleared by deactivate cancels the request.
                    synchronized (MapActivity.this) {
                        if (mLocationListener == null) {
                            return;
                        }
                        if (mLocationClient == null) {
                            mLocationClient = new AMapLocationClient(AppConfig.getAppContext());
                        }
                        // The field is read once into a local.
                        AMapLocationClient aMapLocationClient = mLocationClient;
                        if (aMapLocationClient != null) {
                            aMapLocationClient.setLocationOption(getLocationOption());
                            // 设置定位监听
                            aMapLocationClient.setLocationListener(MapActivity.this);
                            aMapLocationClient.startLocation();
                        }
                    }
                }
            }
        }, "doLocate");
    }

    /**
     * Later activations start doLocate; the first one only records the listener, as described at
     * firstActivate.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mLocationListener = onLocationChangedListener;
        VaLog.d(TAG, "onLocationChangedListener {}", onLocationChangedListener);
        if (firstActivate) {
            firstActivate = false;
            return;
        }
        doLocate();
    }

    /**
     * Called by the map and from onDestroy. Stopping, destroying and nulling the client means the
     * next doLocate builds a fresh one.
     */
    @Override
    public synchronized void deactivate() {
        VaLog.d(TAG, "deactivate ");
        mLocationListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Fixes are ignored once the listener is gone. Error code 0 counts as success: the fix is
     * cached with the current time and applied. Any other code is logged and passed to
     * requestPermissionFromError.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mLocationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                getLocationCache().update(aMapLocation);
                applyLocation(aMapLocation);
            } else {
                int errorCode = aMapLocation.getErrorCode();
                VaLog.error(TAG, "onLocationChanged error {}", errorCode);
                // Raw error text is logged only with debug logging on; otherwise every other
                // character is masked.
                if (VaLog.isDebugEnabled()) {
                    VaLog.verbose(TAG, " errorInfo:{}, detail:{}", aMapLocation.getErrorInfo(),
                            aMapLocation.getLocationDetail());
                } else {
                    VaLog.d(TAG, " errorInfo:{}, detail:{}", AnonymizeUtils.maskEveryOtherChar(aMapLocation.getErrorInfo()),
                            AnonymizeUtils.maskEveryOtherChar(aMapLocation.getLocationDetail()));
                }
                requestPermissionFromError(errorCode);
            }
        }
    }

    /**
     * 根据定位错误码请求定位权限或提示打开精确定位
     */
    private void requestPermissionFromError(int errorCode) {
        switch (errorCode) {
            // SDK发现用户未开启权限
            case 12:
                int permission = AppConfig.getAppContext()
                        .checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                // Only coarse location is checked; when it is granted, nothing is requested.
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    VaLog.i(TAG, "ACCESS_COARSE_LOCATION permission has granted");
                } else {
                    // While the system dialog can still be shown, both fine and coarse location
                    // are requested under REQUEST_PERMISSIONS. Otherwise the in-app dialog offers
                    // to open the app's settings page.
                    if (PermissionUtil.canRequestPermissionDialog(LOCATION_PERMISSIONS, this)) {
                        PermissionUtil.requestPermissions(LOCATION_PERMISSIONS, this, REQUEST_PERMISSIONS);
                    } else {
                        showRequestPermissionDialog();
                    }
                }
                break;
            case 6:
                if (!IaUtils.shouldRequestApproximateLocation()) {
                    ToastUtil.showEmuiToastByResId(R.string.open_Precise_location_tips, 1);
                }
                break;
            default:
                VaLog.i(TAG, "unhandled errorCode");
                break;
        }
    }

    /**
     * 请求权限被拒后不再弹窗时，显示对话框引导用户前往设置手动打开权限。
     */
    private void showRequestPermissionDialog() {
        dismissDialog();
        if (permissionDialog == null) {
            permissionDialog = new AlertDialogBuilder(this).setTitle(getString(R.string.request_storage_permission_title))
                    .setMessage(getString(R.string.request_permission_content, getString(R.string.permission_location)))
                    .setCancelable(true)
                    .setNegativeButton(R.string.request_permission_deny, this::onDenyPermission)
                    .setPositiveButton(R.string.permission_about_answer_call_configure, this::onConfirmPermission)
                    .create();
        }
        permissionDialog.show();
    }

    /**
     * Locating restarts only when every result is granted. For example, grantResults [GRANTED,
     * DENIED] stops at the second entry and nothing happens. Empty arrays, as for an interrupted
     * request, return early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VaLog.d(TAG, "onRequestPermissionsResult: requestCode:{} permissions:{} grantResults:{}", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        if (requestCode != REQUEST_PERMISSIONS) {
            VaLog.i(TAG, "requestCode error");
            return;
        }
        if (permissions.length <= 0 || grantResults.length <= 0) {
            VaLog.i(TAG, "permissions or grantResults error");
            return;
        }
        boolean isAllGrant = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAllGrant = false;
                break;
            }
        }
        if (isAllGrant) {
            doLocate();
        }
    }

    private void onDenyPermission(DialogInterface dialogInterface, int i) {
        dismissDialog();
    }

    private void onConfirmPermission(DialogInterface dialogInterface, int i) {
        dismissDialog();
        ActivityUtil.jumpToAppDetailsSettings(this);
    }

    /**
     * Does nothing while the activity is finishing.
     */
    private void dismissDialog() {
        if (isFinishing()) {
            return;
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * Asks for one high-accuracy fix with an address and the SDK cache off; reuse within a minute
     * comes from LocationCache instead.
     */
    private AMapLocationClientOption getLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //使用高精度
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        //返回地址信息
        option.setNeedAddress(true);
        option.setLocationCacheEnable(false);
        return option;
    }

    /**
     * Runs on the main thread, from the handler or from onLocationChanged, and the caller must
     * ensure mLocationListener is non-null. mTipsShow is cleared before setQuery so the search
     * that text change starts does not open the list. The fix also goes to the map's listener to
     * move the location dot, and the address string becomes both the name and the detail of the
     * selection.
     */
    private void applyLocation(AMapLocation aMapLocation) {
        dismissMark();
        InputMethodUtil.hideSoftInputFromWindow(mSearchView, 0);
        mTipsShow = false;
        mLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        mSearchView.setQuery(aMapLocation.getAddress(), false);
        city = aMapLocation.getCity();
        mSelectName = aMapLocation.getAddress();
        mLocationListener.onLocationChanged(aMapLocation);
        setUpdateInfo(aMapLocation.getAddress(), aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                aMapLocation.getAddress());
    }

    /**
     * 初始化地址列表，设置点击事件
     */
    private void initAddressListView() {
        mResultList = findViewById(R.id.list);
        mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mAddressSparseArray.size() > 0) {
                    Address address = mAddressSparseArray.get(position);
                    if (address != null) {
                        String addressName = address.getName();
                        if (TextUtils.isEmpty(addressName)) {
                            return;
                        }
                        mTipsShow = false;
                        mSelectName = addressName;
                        mSearchView.setQuery(addressName, false);
                        InputMethodUtil.hideSoftInputFromWindow(mSearchView, 0);
                        if (!isAddressIllegal(address)) {
                            LatLng latlng = new LatLng(address.getLatitude(), address.getLongitude());
                            mSelectAddress = address;
                            showMark(latlng);
                            setOkButtonEnabled(!isAddressIllegal(mSelectAddress));
                        }
                    }
                }
                setListVisible(false);
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void initAMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        VaLog.d(TAG, "initAMap ");
        // Zoom 17 is set once here; animateMap later changes only the center, so this zoom level
        // stays.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                VaLog.d(TAG, "onMarkerClick ");
                dismissMark();
                mLatLng = marker.getPosition();
                getAddress(mLatLng);
                // 平滑移动地图使标记居中
                animateMap(mLatLng);
                return false;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                VaLog.d(TAG, "onMapClick ");
                getAddress(latLng);
                showMark(latLng);
            }
        });
    }

    /**
     * 创建并显示一个新的自定义水滴标记在地图上，并在地图上移动镜头使标记居中
     */
    private void showMark(LatLng latLng) {
        VaLog.d(TAG, "showMark ");
        if (isLatLngIllegal(latLng)) {
            VaLog.error(TAG, "showMark invalid latLng");
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        mLatLng = latLng;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_position_hand));
        marker = aMap.addMarker(markerOptions);
        // 平滑移动地图到定点显示
        animateMap(latLng);
    }

    /**
     * 隐藏mark
     */
    private void dismissMark() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    /**
     * 显示地图
     * 隐藏ListView
     *
     * @param aBoolean true:隐藏地图，显示ListView(输入联想地址)
     *                 false:隐藏ListView(输入联想地址)，显示Map地图
     */
    private void setListVisible(boolean aBoolean) {
        if (aBoolean) {
            mRelativeLayout.setVisibility(View.GONE);
            mResultList.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mResultList.setVisibility(View.GONE);
        }
    }

    /**
     * 更新ActionBar
     */
    private void updateActionBar(boolean isStartView) {
        if (isStartView) {
            setOkButtonEnabled(true);
            setSecondaryButtonEnabled(true);
        } else {
            setOkButtonEnabled(false);
            setSecondaryButtonEnabled(false);
        }
    }

    /**
     * ONSTART returns RESULT_CANCELED without data, and ONEND returns RESULT_OK with
     * mSelectAddress under "selectAddress".
     */
    private void onActionClick(ActionBarUi.Action action) {
        switch (action) {
            case ONSTART:
                updateActionBar(false);
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                break;
            case ONEND:
                Intent data = new Intent();
                data.putExtra("selectAddress", mSelectAddress);
                setResult(Activity.RESULT_OK, data);
                updateActionBar(false);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索框输入监听
     */
    public class TextListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (TextUtils.isEmpty(newText)) {
                mSelectName = null;
                mLatLng = null;
                mSelectAddress = new Address();
                setListVisible(false);
            }
            setOkButtonEnabled(!isAddressIllegal(mSelectAddress));
            doSearchQuery(newText);
            return false;
        }
    }

    /**
     * 在地图中地址搜索栏中输入关键字查询
     */
    private void doSearchQuery(String newText) {
        InputtipsQuery inputTip = new InputtipsQuery(newText, city);
        Inputtips inputTips = new Inputtips(this, inputTip);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                // A cleared flag or a failed request drops this batch and rearms the flag, so a
                // single programmatic setQuery skips exactly one batch.
                if (!mTipsShow || rCode != AMapException.CODE_AMAP_SUCCESS) {
                    mTipsShow = true;
                    return;
                }
                mAddressSparseArray.clear();
                List<String> listString = new ArrayList<String>(0);
                int index = 0;
                for (Tip t : list) {
                    String name = t.getName();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    LatLonPoint point = t.getPoint();
                    if (point == null) {
                        // 没有经纬度的不显示
                        continue;
                    }
                    String districtAddress = t.getDistrict();
                    if (!TextUtils.isEmpty(districtAddress)) {
                        name = districtAddress + name;
                    }
                    listString.add(name);
                    Address.AddressInfo addressInfo = new Address.AddressInfo(
                            -1, null, point.getLatitude(), point.getLongitude());
                    Address address = new Address(name, t.getDistrict(), t.getAdcode(), addressInfo);
                    mAddressSparseArray.put(index++, address);
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MapActivity.this,
                        R.layout.location_settings_listview_layout, R.id.content_text, listString);
                mResultList.setAdapter(arrayAdapter);
                arrayAdapter.notifyDataSetChanged();
                setListVisible(listString.size() > 0);
            }
        });
        inputTips.requestInputtipsAsyn();
    }

    /**
     * A passed address is marked, shown in the search box without a tips popup, and made the
     * selection; with no address, the device location is requested instead.
     */
    private void setActivityMapShow(Address address) {
        if (address != null) {
            LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
            showMark(latLng);
            mSelectName = address.getName();
            mSearchView.setQuery(mSelectName, false);
            mTipsShow = false;
            setUpdateInfo(mSelectName, latLng.latitude, latLng.longitude, mSelectName);
        } else {
            doLocate();
        }
    }

    /**
     * Copies the name, coordinates and detail into the existing mSelectAddress object in place,
     * then sets the OK button from the result.
     */
    private void setUpdateInfo(String addressName, double latitude, double longitude, String detailAddress) {
        if (mSelectAddress != null) {
            mSelectAddress.setName(addressName);
            mSelectAddress.setLatitude(latitude);
            mSelectAddress.setLongitude(longitude);
            mSelectAddress.setDetailAddress(detailAddress);
        }
        setOkButtonEnabled(!isAddressIllegal(mSelectAddress));
    }

    /**
     * 根据Address判断是否合法，经度或纬度为0即不合法
     *
     * @return boolean: true-不合法；false-合法
     */
    private boolean isAddressIllegal(Address address) {
        // Example: latitude 0.0 with longitude 116.4 counts as illegal, and so does a null
        // address.
        if (address == null) {
            return true;
        }
        return address.getLatitude() == 0 || address.getLongitude() == 0;
    }

    /**
     * 根据LatLng经纬度判断是否合法，经度或纬度为0即不合法
     *
     * @return boolean: true-不合法；false-合法
     */
    private static boolean isLatLngIllegal(LatLng latLng) {
        if (latLng == null) {
            return true;
        }
        return latLng.latitude == 0 || latLng.longitude == 0;
    }

    /**
     * Does nothing until initActionBar has created actionBarUi.
     */
    public void setOkButtonEnabled(boolean enabled) {
        if (actionBarUi != null) {
            actionBarUi.setEndViewEnabled(this, enabled);
        }
    }

    public void setSecondaryButtonEnabled(boolean enabled) {
        if (actionBarUi != null) {
            actionBarUi.setStartViewEnabled(this, enabled);
        }
    }

    /**
     * Stops any running camera animation before moving to the new center; the zoom is left
     * unchanged.
     */
    private synchronized void animateMap(LatLng latLng) {
        VaLog.d(TAG, "animateMap ");
        aMap.stopAnimation();
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * 使用AMap的逆地址解析功能，从经纬度坐标获取地址信息，当前是获取返回获取到的一个地址
     */
    private void getAddress(LatLng latLng) {
        geocodeSearch.setOnGeocodeSearchListener(new ReoCodeSearchListener(new QueryCallback() {
            @Override
            public void onResult(String addressName) {
                VaLog.verbose(TAG, "onResult search address");
                mSelectName = addressName;
                mSearchView.setQuery(mSelectName, false);
                mTipsShow = false;
                setUpdateInfo(mSelectName, latLng.latitude, latLng.longitude, mSelectName);
            }
        }) {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (result != null && result.getRegeocodeQuery() != null) {
                    LatLonPoint point = result.getRegeocodeQuery().getPoint();
                    if (point != null && (point.getLatitude() != latLng.latitude
                            || point.getLongitude() != latLng.longitude)) {
                        VaLog.warn(TAG, "onRegeocodeSearched result for another point");
                        return;
                    }
                }
                super.onRegeocodeSearched(result, rCode);
            }
        });
        if (isLatLngIllegal(latLng)) {
            VaLog.error(TAG, "invalid latLng");
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        final RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * Forwards the formatted address of a successful reverse geocode to the callback. A failure
     * code, a missing result or address, or a null callback only logs.
     */
    public static class ReoCodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        private QueryCallback mCallback;

        public ReoCodeSearchListener(QueryCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (mCallback == null) {
                VaLog.error("MapActivity", "onRegeocodeSearched mCallback null");
                return;
            }
            if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                VaLog.error("MapActivity", "onRegeocodeSearched fail code: {}", rCode);
                return;
            }
            if (result == null || result.getRegeocodeAddress() == null) {
                VaLog.error("MapActivity", "onRegeocodeSearched regeocodeResult or RegeocodeAddress is null ");
                return;
            }
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            String addressName = regeocodeAddress.getFormatAddress();
            mCallback.onResult(addressName);
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
        }
    }

    /**
     * Receives the formatted address from a reverse-geocode result.
     */
    public interface QueryCallback {
        void onResult(String addressName);
    }

    /**
     * Holds one fix and the wall-clock time it was stored; update overwrites both.
     */
    public static class LocationCache {
        private long timestamp;
        private AMapLocation location;

        public AMapLocation getLocation() {
            return this.location;
        }

        // 缓存的定位结果在一分钟内有效
        public boolean isValid() {
            // Example: a fix stored at t is valid at t + 59,999 ms and invalid from t + 60,000 ms.
            // A cache that was never updated has timestamp 0 and is never valid.
            return this.timestamp != 0 && this.location != null && System.currentTimeMillis() - this.timestamp < 1000 * 60;
        }

        public void update(AMapLocation location) {
            this.timestamp = System.currentTimeMillis();
            this.location = location;
        }
    }
}

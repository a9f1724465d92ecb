/*
 * Extends the address-picking map dialog with a circular fence of a set radius around the chosen
 * point. When a searched point is centred or the camera comes to rest, drawFence removes the
 * previous circle and dotted radius line and draws new ones at that centre. When a list item is
 * confirmed, the radius is written into the location info before it is converted to params. The
 * fence slider is visible while the bottom sheet is collapsed and hidden while it is expanded.
 */
package com.huawei.wisescenario.dialog.map.fragment;

import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.wisescenario.dialog.map.view.FenceView;
import com.huawei.wisescenario.dialog.map.view.MapListView;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 带围栏半径的地图选点弹框
 */
public class AutoNavigationFenceMapDialog extends AutoNavigationMapDialog {
    /**
     * 围栏半径，单位：米
     */
    public int fenceRadius;

    /**
     * 围栏，显示在地图上
     */
    public Circle fenceCircle;

    /**
     * 围栏半径，显示在地图上
     */
    public Polyline fencePolyline;

    public AutoNavigationFenceMapDialog(DialogParams params) {
        super(params);
        // super(params) has already filled locationInfo, so its saved radius can be read here; a
        // saved 0 falls back to 500 m, while a saved 1000 stays 1000.
        int r = locationInfo.radius;
        fenceRadius = r == 0 ? 500 : r;
    }

    public AutoNavigationFenceMapDialog() {
    }

    @Override
    public void initFenceView() {
        // Overrides the base hook that hides the fence view, so here it stays visible and starts
        // at the current radius; the seek-bar start and stop callbacks do nothing.
        fenceView.setRadius(fenceRadius);
        fenceView.setOnSeekBarChangeListener(new FenceView.OnFenceSeekListener() {
            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
            }
        });
    }

    @Override
    public void onItemSelected(MapListView.MapItem item) {
        // Non-NORMAL items are ignored. Unlike the base method, fenceRadius is copied into
        // locationInfo before conversion, and the dialog dismisses itself only when a parent
        // fragment received the result.
        if (item.type != MapListView.MapItem.TYPE.NORMAL) {
            return;
        }
        locationInfo.latlng = new LatLng(item.location.getLatitude(), item.location.getLongitude());
        locationInfo.type = LocationInfo.Type.NORMAL;
        locationInfo.address = item.name;
        locationInfo.radius = fenceRadius;
        GenericParams params = locationProvider.toParams(locationInfo);
        if (parentCallback != null) {
            parentCallback.onResult(params);
            dismiss();
        } else if (activityCallback != null) {
            activityCallback.onResult(params);
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public void onPointSearched(int rCode, LatLonPoint latLonPoint) {
        // The base call centres the camera and enables the confirm button; the fence is drawn at
        // the searched point at once, without waiting for the camera to settle.
        super.onPointSearched(rCode, latLonPoint);
        drawFence(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        // Redraws around the camera's resting target, so the fence follows the map centre as the
        // user pans.
        drawFence(map.getCameraPosition().target);
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        // Collapsing the sheet uncovers the map, so the radius slider is shown; expanding hides it
        // again.
        fenceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExpanded() {
        super.onExpanded();
        fenceView.setVisibility(View.GONE);
    }

    /**
     * 绘制围栏
     */
    public final void drawFence(LatLng latLng) {
        // Each redraw removes the old circle first, so the map only ever holds the fence drawn by
        // this method's latest call.
        if (fenceCircle != null) {
            fenceCircle.remove();
        }
        fenceCircle = map.addCircle(new CircleOptions()
            .center(latLng)
            .radius(fenceRadius)
            .fillColor(getResources().getColor(R.color.hiscenario_bubbleColor))
            .strokeWidth(CollectionUtils.dpToPx(2.0F))
            .strokeColor(getResources().getColor(R.color.hiscenario_blue)));

        if (fencePolyline != null) {
            fencePolyline.remove();
        }
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(latLng);

        // 正东方向上距中心 fenceRadius 米处的点，作为半径线的终点
        double startLat = Math.toRadians(latLng.latitude);
        double startLong = Math.toRadians(latLng.longitude);
        double ddLong = Math.toRadians(90);
        double earthRadius = 6371000; // 地球平均半径(单位m)
        // Great-circle destination formula with bearing 90° (ddLong): ltd is the angular distance
        // in radians, e.g. 500 / 6371000 ≈ 0.0000785.
        double ltd = fenceRadius / earthRadius;

        // Trace at latitude 0 with 500 m: sinLat = 0 and cosLat ≈ 0 because cos(90°) ≈ 0, so
        // latRadius ≈ 0; sinLong ≈ 0.0000785 and cosLong ≈ 1, so longitude grows by about
        // 0.0000785 rad ≈ 0.004497°.
        double sinLat = Math.sin(startLat) * Math.cos(ltd);
        double cosLat = Math.cos(startLat) * Math.sin(ltd) * Math.cos(ddLong);
        double latRadius = Math.asin(sinLat + cosLat);

        double sinLong = Math.sin(ddLong) * Math.sin(ltd) * Math.cos(startLat);
        double cosLong = Math.cos(ltd) - Math.sin(startLat) * Math.sin(latRadius);
        double eLatLong = startLong + Math.atan2(sinLong, cosLong);

        eLatLong = Math.toDegrees(eLatLong);
        latRadius = Math.toDegrees(latRadius);
        // Rounds to six decimals with Locale.ROOT so the text always uses '.' as the decimal
        // separator and Double.parseDouble can read it back on any device locale.
        DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        latLngs.add(new LatLng(Double.parseDouble(df.format(latRadius)), Double.parseDouble(df.format(eLatLong))));

        fencePolyline = map.addPolyline(new PolylineOptions()
            .addAll(latLngs)
            .width(CollectionUtils.dpToPx(2.0F))
            .color(getResources().getColor(R.color.hiscenario_blue))
            .setDottedLine(true));
    }
}

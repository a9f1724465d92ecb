// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.HuaweiMap: the map model (camera,
// shapes, settings) without drawing. The stand-in MapView never hands one out, as no map engine runs here.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

public class HuaweiMap {
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection();
    private final CameraPosition cameraPosition = new CameraPosition();
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private OnCameraIdleListener cameraIdleListener;

    public static class CameraPosition {
        public LatLng target;
        public float zoom;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public static class UiSettings {
        private boolean myLocationButtonEnabled;
        private boolean zoomGesturesEnabled;
        private boolean scrollGesturesEnabled;
        private boolean zoomControlsEnabled;

        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButtonEnabled = enabled;
        }

        public void setZoomGesturesEnabled(boolean enabled) {
            zoomGesturesEnabled = enabled;
        }

        public void setScrollGesturesEnabled(boolean enabled) {
            scrollGesturesEnabled = enabled;
        }

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition.target = update.target;
        cameraPosition.zoom = update.zoom;
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options.getPosition());
    }
}

// Stand-in for the Maps SDK's GoogleMap: keeps camera and markers, shows them as text in the map fragment, calls the app's listeners.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private boolean idlePending;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private TextView surface;
    private ImageView myLocationButton;

    GoogleMap() {
    }

    // A tap on the surface is a map click at the camera target; a tap on the button is a my-location click.
    void attach(TextView surface, ImageView myLocationButton) {
        this.surface = surface;
        this.myLocationButton = myLocationButton;
        surface.setOnClickListener(v -> {
            if (mapClickListener != null) {
                // Every tap reports the camera target, not the tapped point as the SDK's map does.
                mapClickListener.onMapClick(cameraPosition.target);
            }
        });
        myLocationButton.setOnClickListener(v -> {
            if (myLocationButtonClickListener == null || !myLocationButtonClickListener.onMyLocationButtonClick()) {
                // With no listener, or one that returns false, this stub jumps to the last known
                // fix at the current zoom; a null fix leaves the camera where it is.
                Location here = LocationServices.FusedLocationApi.getLastLocation(
                        new GoogleApiClient.Builder(v.getContext()).build());
                if (here != null) {
                    moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(here.getLatitude(), here.getLongitude()), cameraPosition.zoom));
                }
            }
        });
        refresh();
    }

    void refresh() {
        if (surface == null) {
            return;
        }
        // This stub draws the map only as text, showing the camera position and the marker count,
        // with no tiles.
        surface.setText(String.format(Locale.US, "Map at %.5f, %.5f (zoom %.0f)\n%d markers",
                cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom, markers.size()));
        myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }

    // One onCameraIdle after the camera settles, however many moves came before it.
    void cameraChanged() {
        if (idlePending) {
            return;
        }
        idlePending = true;
        mainHandler.post(() -> {
            idlePending = false;
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        refresh();
        cameraChanged();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public void clear() {
        markers.clear();
        refresh();
    }

    // The markers on the map now, in the order they were added.
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    // A user's tap on a marker: the app's listener first; unless it consumes the tap, the camera centres on the marker.
    public void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            // Here the default only centres the camera; the SDK also opens the marker's info
            // window.
            moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        }
    }
}

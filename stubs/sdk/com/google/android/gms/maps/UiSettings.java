// Stand-in for the Maps SDK's UiSettings: switches for the map's own controls.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap map;
    boolean mapToolbarEnabled = true;
    boolean myLocationButtonEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.refresh();
    }
}

// Stand-in for the Google Maps SDK (not rebuilt here): draws nothing, keeps the markers, camera and my-location flag it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(new MarkerOptions().position(options.getPosition()).title(options.getTitle()));
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }
}

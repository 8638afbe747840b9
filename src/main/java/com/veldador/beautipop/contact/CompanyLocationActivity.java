/*
 * Shows a map with a single marker, titled with the company name from resources, at fixed
 * coordinates, and moves the camera there at zoom level 15. The only setup step is setMapView,
 * which runs once from onCreate.
 */
package com.veldador.beautipop.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.veldador.beautipop.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressLint("NewApi") public class CompanyLocationActivity extends Activity {
    private Context context;
    private GoogleMap googleMap;

    /**
     * The same coordinates place the marker and centre the camera.
     */
    private static final double locationLatitude = 37.497374;
    private static final double locationLongitude = 127.024523;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_location);

        setMapView();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void setMapView() {
        // getMap can return null, for example when the map is not available yet.
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        MarkerOptions option = new MarkerOptions();
        option.position(new LatLng(locationLatitude, locationLongitude));
        option.title(getString(R.string.contact_company_name));

        // When no map is available, the marker and camera move are skipped and only a debug line
        // is logged.
        if (googleMap != null) {
            googleMap.addMarker(option);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationLatitude, locationLongitude), 15));
        } else {
            Log.d("studio", "googlemap null");
        }
    }
}

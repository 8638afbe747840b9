/*
 * Shows offline shops as markers on a Google Map and centers the map on the device's first network
 * location fix. onCreateView gets the map from a MapFragment in the activity's fragment manager
 * and starts network-provider location updates with this fragment as listener. onActivityCreated
 * then shows a loading dialog and requests all offline shops from NetworkHandler. Each of its
 * callbacks hides the dialog, and on success the response is parsed as a JSON array with one
 * marker per shop. onDestroyView stops the location updates and removes the map fragment.
 */
package com.veldador.beautipop.offline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.image.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LocationFragment extends Fragment implements NetworkHandler.ResultListener, LocationListener {
	
	private View _view = null;
	private Context context = null;
	
	/**
	 * May be null when the map is not yet available; setMapView looks it up again and
	 * onDestroyView clears it.
	 */
	private GoogleMap googleMap;
	private LocationManager locationManager;
	private String provider = null;
	
	private SmartImageView imgProduct;
	
	/**
	 * A value of 0,0 means no fix has been used yet; onLocationChanged stores the first fix here
	 * and ignores later ones.
	 */
	private double locationLatitude = 0;
	private double locationLongitude = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_location, container, false);
		context = getActivity();
		
		Tracker tracker = ((MyApplication) ((Activity)context).getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Offline Shop");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
		// The map fragment lives in the activity's fragment manager, not in this support
		// fragment's child manager; later uses check the map for null.
		googleMap = ((MapFragment) ((Activity) context).getFragmentManager().findFragmentById(R.id.map)).getMap();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		provider = LocationManager.NETWORK_PROVIDER;
		// A minimum time and distance of 0 ask for every update the provider delivers, until
		// onDestroyView removes this listener.
		locationManager.requestLocationUpdates(provider, 0, 0, this);
		
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext());
		return _view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLocationData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MainActivity.nowPage = SlideMenuDefine.MENU_OFFLINE;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MainActivity.nowPage = 0;
	}
	
	private void getLocationData() {
		ProgressDialogHelper.getInstance().showLoading(context);
		// The request id argument is 1; the reply arrives in getResult, resultError or error, and
		// each of them hides the loading dialog.
		NetworkHandler.getInstance(context).requestGetOfflineAll(1, this);
	}
	
	private void setMapView(JSONArray arrayJson) {
		// Retries the map lookup in case the map was not available in onCreateView.
		if (googleMap == null) {
			googleMap = ((MapFragment) ((Activity) context).getFragmentManager().findFragmentById(R.id.map)).getMap();
		}
		if (googleMap != null) {
			// One MarkerOptions serves every shop; its position and title are reset for each shop
			// before addMarker is called.
			MarkerOptions option = new MarkerOptions();
			JSONObject data = null;
			for(int i=0; i<arrayJson.length(); i++) {
				try {
					data = arrayJson.getJSONObject(i);
					
					// Coordinates arrive as strings and are parsed; a missing field throws
					// JSONException and skips only that shop.
					option.position(new LatLng(Double.parseDouble(data.getString("latitude")), Double.parseDouble(data.getString("longitude"))));
					option.title(data.getString("shop") + "\n" + data.getString("city"));
					googleMap.addMarker(option);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					// A shop without readable coordinates gets no marker.
					e.printStackTrace();
				}
			}
			// Turns on the device's own location layer once the shop markers are placed.
			googleMap.setMyLocationEnabled(true);
		}
	}

	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		ProgressDialogHelper.getInstance().hideLoading();
		// The result is turned into text and parsed as a JSON array; a parse failure throws
		// JSONException out of this method after the dialog is already hidden.
		JSONArray arrayJson = new JSONArray(result.toString());
		setMapView(arrayJson);
	}

	@Override
	public void resultError(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
	}
	
	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Updates were asked for in onCreateView.
		locationManager.removeUpdates(this);
		// Removes the MapFragment from the activity when this view goes away; the map reference is
		// cleared whether or not the removal throws.
		if (googleMap != null) {
			try {
				((Activity) context).getFragmentManager().beginTransaction().remove(
						((Activity) context).getFragmentManager().findFragmentById(R.id.map))
						.commit();
				googleMap = null;
			} catch (Exception e) {
				googleMap=null;
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Center the map only on the first location fix
		if(locationLatitude == 0 && locationLongitude == 0) {
			
			locationLatitude = location.getLatitude();
			locationLongitude = location.getLongitude();
			
			// The fix is stored even when the map is null, and since later fixes are ignored, the
			// camera then stays where it is.
			if(googleMap != null) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationLatitude, locationLongitude), 12.0f));
			}
		}
	}

	/**
	 * Provider status callbacks are required by LocationListener and do nothing here.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	public void onProviderEnabled(String provider) {}
	
	public void onProviderDisabled(String provider) {}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(context).reportActivityStart((Activity)context);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(context).reportActivityStop((Activity)context);
	}
}

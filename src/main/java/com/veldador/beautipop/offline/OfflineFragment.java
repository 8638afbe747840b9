/*
 * Shows a list of shops fetched from the network and re-sorts it by distance once the first
 * network location fix arrives. onActivityCreated starts the request, and getResult parses the
 * reply into arrayLocation, attaches the adapter and only then starts location updates. The first
 * onLocationChanged stores the position and calls sortLocation, which rebuilds arraySorted and
 * refreshes the list. ListAdapter and onItemClick both index arraySorted, so a row and its click
 * always refer to the same entry. Location updates begun in getResult are removed in
 * onDestroyView.
 */
package com.veldador.beautipop.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OfflineFragment extends Fragment implements NetworkHandler.ResultListener, LocationListener, AdapterView.OnItemClickListener {
	private View 			_view 			= null;
	private Context 		context 		= null;
	private ListView 		listView;
	/**
	 * Entries in the order the server sent them; sortLocation reads from here and never reorders
	 * it.
	 */
	private JSONArray 		arrayLocation;
	/**
	 * What the list shows and clicks index into; until a fix arrives it is the same object as
	 * arrayLocation.
	 */
	private JSONArray 		arraySorted;
	private ListAdapter 	adapter;
	
	private LocationManager locationManager;
	private String 			provider;
	
	/**
	 * Stays null until the first fix, and while it is null rows show an empty distance.
	 */
	private Location		currentLocation = null;
	/**
	 * Latitude and longitude both at zero act as the "no fix yet" marker checked in
	 * onLocationChanged.
	 */
	private double			locationLatitude = 0f;
	private double			locationLongitude = 0f;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	_view = inflater.inflate(R.layout.fragment_offline, container, false);
    	context = getActivity();
    	
    	listView = (ListView) _view.findViewById(R.id.listView);
    	listView.setOnItemClickListener(this);
    	adapter = new ListAdapter(context);
    	
    	locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    	// Only the network provider is used, so no GPS fix is ever requested here.
    	provider = LocationManager.NETWORK_PROVIDER;
    	
    	GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext());
    		
    	return _view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Loading starts here rather than in onCreateView, once the activity that supplies context
    	// exists.
    	getLocationData();
    }
    
	private void getLocationData() {
		ProgressDialogHelper.getInstance().showLoading(context);
		// The reply comes back through getResult, resultError or error, and each of them hides the
		// loading dialog.
		NetworkHandler.getInstance(context).requestGetOfflineAll(1, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MainActivity.setImageLogo(R.drawable.locations_logo);
		// The current page marker is set on every resume and reset to 0 in onPause.
		MainActivity.nowPage = SlideMenuDefine.MENU_OFFLINE;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MainActivity.nowPage = 0;
	}
	
	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		ProgressDialogHelper.getInstance().hideLoading();
		
		// The reply's string form must be a JSON array; otherwise the JSONException propagates out
		// of this method.
		arrayLocation = new JSONArray(result.toString());
		// Aliasing rather than copying makes the list show server order until a location arrives.
		arraySorted = arrayLocation;
		// The adapter is attached only after arraySorted exists, so getCount never reads a null
		// array.
		listView.setAdapter(adapter);
		
		// Zero time and distance thresholds request every update, although onLocationChanged uses
		// only the first one.
		locationManager.requestLocationUpdates(provider, 0, 0, this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Updates were asked for in getResult.
		locationManager.removeUpdates(this);
	}

	@Override
	public void resultError(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
	}

	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
	}

	/**
	 * 
	 * Location Change
	 * 
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Once coordinates are stored, later fixes are ignored, so the list is sorted just once. A
		// fix at exactly 0,0 would be treated as no fix and overwritten by the next one.
		if( !(locationLatitude == 0f && locationLongitude == 0f) ) return;
		
		locationLatitude = location.getLatitude();
		locationLongitude = location.getLongitude();

		// currentLocation is a new Location holding just these two coordinates.
		currentLocation = new Location("current");
		currentLocation.setLatitude(locationLatitude);
		currentLocation.setLongitude(locationLongitude);
		
		sortLocation();
	}
	
	/**
	 * Orders shops nearest first by straight-line distance in meters from currentLocation, so it
	 * may run only after a fix is stored. Entries whose coordinates are missing or unparsable
	 * compare as 0 to everything.
	 */
	private Comparator<JSONObject> distanceComparator = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			try {
				Location lLocation = new Location("left");
				lLocation.setLatitude(Double.parseDouble(lhs.getString("latitude")));
				lLocation.setLongitude(Double.parseDouble(lhs.getString("longitude")));
				
				Location rLocation = new Location("right");
				rLocation.setLatitude(Double.parseDouble(rhs.getString("latitude")));
				rLocation.setLongitude(Double.parseDouble(rhs.getString("longitude")));
				
				float dataLeft = currentLocation.distanceTo(lLocation);
				float dataRight = currentLocation.distanceTo(rLocation);
				// Example: distances of 120 m and 3400 m give a negative result, so the 120 m shop
				// comes first.
				return Float.compare(dataLeft, dataRight);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			
			return 0;
		}            
	};
	
	private void sortLocation() {
		List<JSONObject> sortData = new ArrayList<JSONObject>();
		
		// Elements that are not JSON objects are skipped, so the sorted list can be shorter than
		// the reply.
		for (int i = 0; i < arrayLocation.length(); i++) {
	        try {
				sortData.add( arrayLocation.getJSONObject(i) );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		    
		Collections.sort(sortData, distanceComparator);
		
		// A fresh array is built so that arrayLocation keeps server order for any later sort.
		arraySorted = new JSONArray();
		
		for (int i = 0; i < sortData.size(); i++) {
		    arraySorted.put( sortData.get(i) );
		}
		
		// getCount and getView read arraySorted directly, so notifying is enough to redraw with
		// the new order.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * Unuse
	 * 
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is an index into arraySorted, matching the row the adapter drew. If the lookup
		// fails, the activity starts without a "data" extra.
		Intent intent = new Intent(context, OfflineDetailActivity.class);
		
		try {
			intent.putExtra("data", arraySorted.getJSONObject(position).toString() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		startActivity(intent);
	}
	
	/**
	 * The ArrayAdapter holds no items of its own; getCount and getView are overridden to read
	 * arraySorted from the fragment.
	 */
	private class ListAdapter extends ArrayAdapter<String> {
		public ListAdapter(Context context) {
			super(context, 0);
		}

		public int getCount() {
			return arraySorted.length();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// A recycled row is reused as it is, and every field is set below, so stale values are
			// overwritten.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.offline_row, null);
			}
			
			// 지역명
			TextView txtArea = (TextView) v.findViewById(R.id.txtArea);
			// 헤어샵이름
			TextView txtCity = (TextView) v.findViewById(R.id.txtCity);
			// 거리
			TextView txtDistance = (TextView) v.findViewById(R.id.txtDistance);
			// 로고
			SmartImageView imgLogo = (SmartImageView) v.findViewById(R.id.imgLogo);
			// 이벤트
			ImageView imgEvent = (ImageView) v.findViewById(R.id.imgEvent);
			
			try {
				txtArea.setText( arraySorted.getJSONObject(position).getString("area") );
				txtCity.setText( arraySorted.getJSONObject(position).getString("city") );
				
				// The logo is the drawable resource named after the lowercased "shop" value,
				// looked up by name at run time; getIdentifier returns 0 when no such drawable
				// exists.
				imgLogo.setImageResource(getResources().getIdentifier( arraySorted.getJSONObject(position).getString("shop").toLowerCase(), "drawable", context.getPackageName()));
				
				// getString returns the text "null" for a JSON null, so the event icon shows
				// whenever makeup_id holds any other value.
				if( !arraySorted.getJSONObject(position).getString("makeup_id").equals("null") ) {
					imgEvent.setVisibility(View.VISIBLE);
				} else {
					imgEvent.setVisibility(View.INVISIBLE);
				}
				
				if( currentLocation == null ) {
					txtDistance.setText("");
				} else {
					Location location = new Location("row");
					location.setLatitude( Double.parseDouble(arraySorted.getJSONObject(position).getString("latitude")) );
					location.setLongitude( Double.parseDouble(arraySorted.getJSONObject(position).getString("longitude")) );
					
					float f_distance = currentLocation.distanceTo(location);
					// The distance is truncated to whole meters before it is formatted. Example:
					// 850.7 becomes "850m", while 2345.9 becomes 2345 and then "2.345km"; exactly
					// 1000 gives "1.0km".
					int i_distance = (int)f_distance;
					
					if( i_distance < 1000 ) {
						txtDistance.setText( i_distance + "m" );
					} else {
						float distance = i_distance / 1000f;
						txtDistance.setText( distance + "km" );
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				// A shop without readable coordinates shows no distance.
				txtDistance.setText("");
			}

			return v;
		}
	}
}

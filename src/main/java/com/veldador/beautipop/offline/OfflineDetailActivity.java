/*
 * Shows one offline shop's details from a JSON object passed as the "data" string extra of the
 * starting intent: logo, address, hours, phone, homepage, brand logos, an optional makeup event
 * line and a map marker. onCreate binds the views and click listeners and parses the extra. It
 * then fills the text fields and brand row in setOfflineInfo before setMapView places the marker
 * and camera. Logos are looked up as drawable resources by lower-cased name. Clicks dial the phone
 * number, open the homepage, or start OfflineMakeupActivity with the same JSON when the shop has a
 * makeup event.
 */
package com.veldador.beautipop.offline;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.beautipop.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.image.SmartImageView;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OfflineDetailActivity extends Activity implements View.OnClickListener {

	private Context context;
	private GoogleMap googleMap;
	
	private SmartImageView imgLogo;
	
	private TextView txtAddress;
	private TextView txtOpen;
	private TextView txtTel;
	private TextView txtHomepage;
	private TextView txtEvent;
	
	private LinearLayout layoutEvent;
	private LinearLayout layoutBrand;
	private LinearLayout layoutTel;
	private LinearLayout layoutHomepage;
	
	/**
	 * Parsed from the intent extra in onCreate; stays null if parsing fails.
	 */
	private JSONObject jsonData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_detail);
		context = this;
		
		imgLogo = (SmartImageView)findViewById(R.id.imgLogo);
		
		txtAddress = (TextView)findViewById(R.id.txtAddress);
		txtOpen = (TextView)findViewById(R.id.txtOpen);
		txtTel = (TextView)findViewById(R.id.txtTel);
		txtHomepage = (TextView)findViewById(R.id.txtHomepage);
		txtEvent = (TextView)findViewById(R.id.txtEvent);
		
		layoutEvent = (LinearLayout)findViewById(R.id.layoutEvent);
		layoutBrand = (LinearLayout)findViewById(R.id.layoutBrand);
		layoutTel = (LinearLayout)findViewById(R.id.layoutTel);
		layoutHomepage = (LinearLayout)findViewById(R.id.layoutHomepage);
		
		layoutTel.setOnClickListener(this);
		layoutHomepage.setOnClickListener(this);
		txtEvent.setOnClickListener(this);
		
		// Must run before setOfflineInfo and setMapView, which both read jsonData.
		try {
			jsonData = new JSONObject(getIntent().getStringExtra("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setOfflineInfo();
		setMapView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void setOfflineInfo() {
		
		String strBrands = null;
		
		// A JSONException stops filling at the first missing field, and fields already set keep
		// their values.
		try {
			// The lower-cased shop name names a drawable, so a shop "Abc" shows drawable abc;
			// getIdentifier gives 0 when no drawable has that name.
			imgLogo.setImageResource(getResources().getIdentifier(
					jsonData.getString("shop").toLowerCase(), "drawable", context.getPackageName()));
			txtAddress.setText(jsonData.getString("address"));
			txtOpen.setText(jsonData.getString("open"));
			txtTel.setText(jsonData.getString("tel"));
			txtHomepage.setText(jsonData.getString("url"));
			strBrands = jsonData.getString("brands");
			
			// A makeup_id holding the text "null" means no event, so the row is hidden and its
			// text cleared; otherwise the event text is followed by the "time" field.
			if(!jsonData.getString("makeup_id").equals("null")) {
				layoutEvent.setVisibility(View.VISIBLE);
				txtEvent.setText(getString(R.string.makeup_event_text) + " " + jsonData.getString("time"));
			} else {
				layoutEvent.setVisibility(View.GONE);
				txtEvent.setText("");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// One logo per comma-separated brand, with a divider line between logos
		StringTokenizer brandToken = new StringTokenizer(strBrands, ",");

		while(brandToken.hasMoreElements()) {
			// Each token names drawable brand_ plus its lower-cased text; "A,B" adds brand_a, a
			// divider, then brand_b.
			String data = brandToken.nextToken();

			SmartImageView imgBrand = new SmartImageView(context);
			imgBrand.setImageResource(
					getResources().getIdentifier("brand_" + data.toLowerCase(), "drawable", context.getPackageName()));
			// Wrap-content size with a right margin of 10 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
			params.rightMargin = 10;
			imgBrand.setLayoutParams(params);
			layoutBrand.addView(imgBrand);
			
			// The divider gets the same params object as the logo just added.
			if(brandToken.hasMoreElements()) {
				ImageView imgLine = new ImageView(context);
				imgLine.setImageResource(R.drawable.l_1px);
				params.rightMargin = 10;
				imgLine.setLayoutParams(params);
				layoutBrand.addView(imgLine);
			}
		}
	}
	
	/**
	 * Reads jsonData, so it runs after onCreate has parsed the intent extra.
	 */
	private void setMapView() {
		
		// If a field is missing or a coordinate unreadable, the marker falls back to 0,0 with a null
		// title.
		float latitude = 0;
		float longitude = 0;
		String strTitle = null;
		
		try {
			latitude = Float.parseFloat(jsonData.getString("latitude"));
			longitude = Float.parseFloat(jsonData.getString("longitude"));
			strTitle = jsonData.getString("shop") + "\n" + jsonData.getString("city");
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
			
		// The map comes from the R.id.map fragment in this activity's layout.
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		MarkerOptions option = new MarkerOptions();
		option.position(new LatLng(latitude, longitude));
		option.title(strTitle);
		
		if(googleMap != null) {
			googleMap.addMarker(option);
			// Zoom 15 frames the single shop more closely than zoom 12, which the shop list map
			// uses to center on the user.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15.0f));
			
		} else {
			Log.d("veldador", "googlemap null");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.txtEvent:
			try {
				// makeup_id is checked again because txtEvent keeps its click listener even when
				// the event row is hidden.
				if(!jsonData.getString("makeup_id").equals("null")) {
					Intent intent = new Intent(this, OfflineMakeupActivity.class);
					intent.putExtra("data", jsonData.toString());
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.layoutTel:
			// The phone text as displayed becomes a tel: URI opened with ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + txtTel.getText().toString())));
			break;
		case R.id.layoutHomepage:
			// The homepage text is parsed as a URI exactly as shown, with no scheme added.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(txtHomepage.getText().toString())));
			break;
		}
	}
	
}

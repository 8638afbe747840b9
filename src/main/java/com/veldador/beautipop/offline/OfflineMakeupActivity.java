/*
 * Shows one shop's makeup event from the JSON string passed in the "data" extra: two images whose
 * URLs are built from the lowercased shop name, plus text lines for shop, artists and date. If
 * parsing or any field lookup fails, the views after that point are left unset, and jsonData is
 * logged as it stands, possibly null.
 */
package com.veldador.beautipop.offline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.veldador.beautipop.R;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OfflineMakeupActivity extends Activity {
	private Context 			context;
	private SmartImageView		imgMakeup;
	private SmartImageView		imgBar;
	private TextView			txtShop;
	private TextView			txtArtist;
	private TextView			txtTime;

	private JSONObject 			jsonData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_offline_makeup);

		context = this;
		
		imgMakeup = (SmartImageView) findViewById(R.id.imgMakeup);
		imgBar = (SmartImageView) findViewById(R.id.imgBar);
		
		txtShop = (TextView) findViewById(R.id.txtShop);
		txtArtist = (TextView) findViewById(R.id.txtArtist);
		txtTime = (TextView) findViewById(R.id.txtTime);
		
		try {
			jsonData = new JSONObject( getIntent().getStringExtra("data") );
			
			// A shop value "ABC" loads event_abc.png here and event_abc_b.png on the next line.
			imgMakeup.setImageUrl("http://m.shop.example/www/upload/makeup/" + String.format("event_%s.png", jsonData.getString("shop").toLowerCase()) );
			imgBar.setImageUrl("http://m.shop.example/www/upload/makeup/" + String.format("event_%s_b.png", jsonData.getString("shop").toLowerCase()) );
			
			txtShop.setText(" / " + jsonData.getString("shop") + " " + jsonData.getString("city"));
			
			// An empty artist2 means one artist; otherwise the line reads "artist1, artist2".
			if( jsonData.getString("artist2").equals("") ) {
				txtArtist.setText(" / " + jsonData.getString("artist1"));
			} else {
				txtArtist.setText(" / " + jsonData.getString("artist1") + ", " + jsonData.getString("artist2"));
			}
			
			// Every "-" in the date becomes ".", and three spaces separate the date from the time.
			txtTime.setText(" / " + jsonData.getString("date").replace("-", ".") + "   " + jsonData.getString("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d("shopapp", "jsonData : " + jsonData);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

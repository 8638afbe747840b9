/*
 * Shows one event inside the mobile offers pager: an image loaded by file name, the event's code,
 * and a cover with a "D n" countdown while the event's day value is positive. The event JSON comes
 * either from the constructor or from the fragment arguments after re-creation. Views are bound in
 * onCreateView and filled in onActivityCreated. A tap on the image opens MobileOffersActivity with
 * the code, but only when the cover is hidden and the code is non-empty.
 */
package com.veldador.beautipop.mobileoffers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldador.beautipop.R;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because of the constructor that takes a JSONObject.
 */
@SuppressLint("ValidFragment")
public class EventPageFragment extends Fragment implements View.OnClickListener {
	private Context context = null;
	private View _view = null;
	
	/**
	 * Set directly by the data constructor, or rebuilt from the "eventData" argument when null.
	 */
	private JSONObject eventData;
	
	private SmartImageView imgEvent;
	private TextView txtCode;
	
	private TextView txtDday;
	private RelativeLayout layoutCover;
	
	private ScrollView scrollView;
	
	// A page that the framework re-creates comes through this constructor and reads its data back
	// from the arguments.
	public EventPageFragment() {
	}
	
	/**
	 * Keeps the object and also saves its string form in the arguments, so a copy re-created
	 * through the empty constructor can rebuild it.
	 */
	public EventPageFragment (JSONObject data) {
		eventData = data;
		Bundle args = new Bundle();
		args.putString("eventData", data.toString());
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.event_page, container, false);
		context = this.getActivity();
		
		imgEvent = (SmartImageView)_view.findViewById(R.id.imgEvent);
		imgEvent.setOnClickListener(this);
		imgEvent.setScaled(false);
		
		txtCode = (TextView)_view.findViewById(R.id.txtCode);
		
		txtDday = (TextView)_view.findViewById(R.id.txtDday);
		layoutCover = (RelativeLayout)_view.findViewById(R.id.layoutCover);
		
		scrollView = (ScrollView)_view.findViewById(R.id.scrollView);
		// Consume all touches so the user cannot scroll the page
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		return _view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			// Null only when the framework created this page through the empty constructor.
			if (eventData == null)
				eventData = new JSONObject(getArguments().getString("eventData"));
			// Clears any bitmap before the new URL load begins.
			imgEvent.setImageBitmap(null);
			imgEvent.setImageUrl("http://media.example/www/upload/event/" + eventData.getString("image"));
			
			txtCode.setText(eventData.getString("code"));
			
			// day arrives as a string. For example, "3" hides the code, shows the cover and sets
			// "D 3"; "0" or a negative value removes the cover and leaves the code showing.
			int day = Integer.parseInt(eventData.getString("day"));
			
			if (day > 0) {
				txtCode.setVisibility(View.INVISIBLE);
				layoutCover.setVisibility(View.VISIBLE);
				txtDday.setText("D " + day);
			} else {
				layoutCover.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgEvent:
			String strCode = "";
			
			try {
				strCode = eventData.getString("code");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The cover is GONE only when day was 0 or less. strCode stays empty if the lookup
			// failed, which blocks the launch.
			if (layoutCover.getVisibility() == View.GONE && !strCode.equals("")) {
				Intent intent = new Intent(context, MobileOffersActivity.class);
				intent.putExtra("code", strCode);
				context.startActivity(intent);
			}
			break;
		}
	}
	
}

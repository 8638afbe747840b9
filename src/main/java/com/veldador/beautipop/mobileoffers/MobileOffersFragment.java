/*
 * Loads the event list from the server and turns it into a swipeable pager with one
 * EventPageFragment per event, plus a circle indicator. The request starts in onActivityCreated;
 * getResult then parses the "event" array and attaches the adapter. All three callbacks hide the
 * loading dialog and run the offers guide check, so the guide appears whether or not loading
 * worked. While resumed, the fragment sets MainActivity's static logo and nowPage, and clears
 * nowPage on pause. It also reports views and start and stop to Google Analytics.
 */
package com.veldador.beautipop.mobileoffers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.beautipop.GuideActivity;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOffersFragment extends Fragment implements NetworkHandler.ResultListener {
	private View _view = null;
	private Context context = null;
	
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	
	/**
	 * Null until getResult. The adapter is only created after it is assigned, so getCount does not
	 * see null through this flow.
	 */
	private JSONArray arrayEvent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_mobile_offers, container, false);
		context = this.getActivity();
		
		Tracker tracker = ((MyApplication)(((Activity) context).getApplication()))
	            .getTracker(MyApplication.TrackerName.APP_TRACKER);
	    tracker.setScreenName("Mobile Offers");
	    tracker.send(new HitBuilders.AppViewBuilder().build());
		
		viewPager = (ViewPager)_view.findViewById(R.id.viewPager);
		
		indicator = (CirclePageIndicator)_view.findViewById(R.id.indicator);
		
		return _view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The request is started here, after onCreateView, because getResult writes to viewPager
		// and indicator.
		getEventData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MainActivity.setImageLogo(R.drawable.mobile_offers_logo);
		// nowPage marks this menu entry as current only while resumed; onPause resets it to 0.
		MainActivity.nowPage = SlideMenuDefine.MENU_MOBILE_OFFERS;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MainActivity.nowPage = 0;
	}
	
	private void getEventData() {
		ProgressDialogHelper.getInstance().showLoading(context);
		
		NetworkHandler.getInstance(context).requestGetEvent(1, this);
	}
	
	/**
	 * Builds one page per element of arrayEvent. getItem returns null if the element at that
	 * position is not a JSON object.
	 */
	public class EventPageAdapter extends FragmentPagerAdapter {
	    public EventPageAdapter(FragmentManager fm) {
	        super(fm);
	    }

		@Override
		public int getCount() {
			return arrayEvent.length();
		}

		@Override
		public Fragment getItem(int position) {
			EventPageFragment event = null;
			
			try {
				event = new EventPageFragment(arrayEvent.getJSONObject(position));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return event;
		}
	}

	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		ProgressDialogHelper.getInstance().hideLoading();
		
		// The guide check runs before parsing, so it still happens if the "event" key is missing
		// and getJSONArray throws.
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_OFFERS);
		
		JSONObject jsonResult = new JSONObject(result.toString());
		arrayEvent = jsonResult.getJSONArray("event");
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new EventPageAdapter(getChildFragmentManager()));
		indicator.setViewPager(viewPager);
		indicator.setSnap(true);
	}

	@Override
	public void resultError(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		// A failed load leaves the pager without an adapter, but the guide check still runs.
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_OFFERS);
	}

	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_OFFERS);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// context is the hosting activity, set in onCreateView, so Analytics start and stop are
		// reported for that activity.
		GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
	}
}

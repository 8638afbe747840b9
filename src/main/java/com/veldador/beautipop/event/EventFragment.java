/*
 * Shows event notices as an expandable list in which one tapped row at a time opens to show its
 * content and image. onCreateView inflates the layout, sends a screen-view hit to the app tracker,
 * builds the adapter and records the screen width. onActivityCreated then loads the "E" entries
 * from NoticeDataManager and attaches the adapter, so eventData is set before any row is drawn.
 * The inner adapter reads eventData, clickedIndex and bannerIndex; row taps change the last two
 * and call notifyDataSetChanged to redraw. Tapping the image of an open row starts
 * ProductBuyActivity with that event's URL.
 */
package com.veldador.beautipop.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.NoticeData;
import com.veldador.beautipop.data.NoticeDataManager;
import com.veldador.beautipop.product.ProductBuyActivity;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class EventFragment extends Fragment {
	
	private View _view = null;
	private Context context = null;
	private SmartImageView imgProduct;
	
	private ArrayList<NoticeData> eventData;
	private ListView listView;
	private ListAdapter adapter;
	/**
	 * List position of the open row, or -1 when no row is open.
	 */
	private int clickedIndex = -1;
	/**
	 * Screen width in pixels, set in onCreateView.
	 */
	int width ;
	/**
	 * Event index, compared with NoticeData.getIndex() and not with the list position, whose row
	 * opens on first draw; -1 means none, and the first row tap resets it to -1.
	 */
	private int bannerIndex=-1;
	private boolean openList = false;
	public EventFragment(){
		
	}

	
	// Opens the list with the event whose index matches the given banner already expanded
	public EventFragment(int _bannerIndex){
		this.bannerIndex = _bannerIndex;
		openList = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_faq, container, false);
		context = this.getActivity();
		
		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker tracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Event");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        
		listView = (ListView)_view.findViewById(R.id.listView);
		adapter = new ListAdapter(context);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
		
		return _view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the adapter is attached, because getCount reads eventData.size() and
		// would fail on a null list.
		eventData = NoticeDataManager.getInstance(context).getArrayNotice("E");
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setImageLogo(R.drawable.beautipop_event_logo);
		// Marks this screen as the event page while it is in front; onPause sets it back to 0.
		MainActivity.nowPage = SlideMenuDefine.MENU_BEAUTIPOP_EVENT;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MainActivity.nowPage = 0;
	}
	

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
	}

	
	private class ListAdapter extends ArrayAdapter<String>{
		
		public ListAdapter(Context context) {
			// Layout id 0 is never used because getView inflates its own rows; getCount is
			// overridden, so the adapter's own String list stays empty.
			super(context,0);
		}
		
		@Override
		public int getCount() {
			return eventData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			final int posit = position;
			// Recycled rows keep the visibility they had at another position, so both branches
			// below reset layoutAnswer.
			if(v == null){
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.faq_row, null);
			}
			
			final RelativeLayout layoutQuestion = (RelativeLayout)v.findViewById(R.id.layoutQuestion);
			final RelativeLayout layoutAnswer = (RelativeLayout)v.findViewById(R.id.layoutAnswer);
			TextView question = (TextView)v.findViewById(R.id.question);
			// The plain question and answer labels in faq_row are hidden; event rows show their
			// text in txtQuestion and txtAnswer.
			question.setVisibility(View.GONE);
			TextView answer = (TextView)v.findViewById(R.id.answer);
			answer.setVisibility(View.GONE);
			
			TextView txtQuestion = (TextView)v.findViewById(R.id.txtQuestion);
			txtQuestion.setText(eventData.get(posit).getTitle());

			final SmartImageView imgAnswer = (SmartImageView)v.findViewById(R.id.imgAnswer);
			
			imgAnswer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = eventData.get(posit).getEvent_url();
					// A null or empty URL makes the image tap do nothing.
					if (url != null && url.length() > 0){
						Intent intent = new Intent(context, ProductBuyActivity.class);
						// Index -1 goes with event_url, so the started activity gets no product
						// position.
						intent.putExtra("product_index", -1);
						intent.putExtra("event_url",eventData.get(posit).getEvent_url());
						startActivity(intent);
					}
				}
			});
					
			final TextView txtAnswer = (TextView)v.findViewById(R.id.txtAnswer);
			// A row opens if it was tapped or if it holds the banner's event. Example: bannerIndex
			// 12 and the row at position 3 has getIndex() 12, so clickedIndex becomes 3 and a
			// later tap on that row closes it like any other.
			if(clickedIndex==posit||bannerIndex==eventData.get(posit).getIndex()){
				if(bannerIndex==eventData.get(posit).getIndex())
					clickedIndex=posit;
			
				layoutAnswer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.open));
				layoutAnswer.setVisibility(View.VISIBLE);
				txtAnswer.setText(Html.fromHtml(eventData.get(posit).getContent()));
				// The M image is preferred over the B image, and the literal text "null" counts as
				// no image; with neither image, the image view is hidden.
				if(eventData.get(posit).getM_img_url() != null && !eventData.get(posit).getM_img_url().equals("null")){
					imgAnswer.setVisibility(View.VISIBLE); 
					imgAnswer.setImageUrl("http://media.example/uploads/"+eventData.get(posit).getIndex()+"/"+eventData.get(posit).getM_img_url());
				}else if(eventData.get(posit).getB_img_url() != null && !eventData.get(posit).getB_img_url().equals("null")){
					imgAnswer.setVisibility(View.VISIBLE); 
					imgAnswer.setImageUrl("http://media.example/uploads/"+eventData.get(posit).getIndex()+"/"+eventData.get(posit).getB_img_url());
				}else{
					imgAnswer.setVisibility(View.GONE);
				}
			}
			else{
				// Closed rows are set to GONE only when visible, so an already closed row is left
				// untouched.
				if(layoutAnswer.getVisibility() == View.VISIBLE){
					layoutAnswer.setVisibility(View.GONE);
				}
			}
			
			layoutQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any tap clears the banner choice, so that row is no longer forced open.
					// Example: with row 3 open, tapping row 3 sets clickedIndex to -1 and closes
					// it, while tapping row 5 sets it to 5 and row 3 closes on redraw.
					bannerIndex =-1;
					if(clickedIndex==posit)
						clickedIndex=-1;
					else
						clickedIndex=posit;
					
					// Redraws the visible rows so that each one re-checks clickedIndex.
					adapter.notifyDataSetChanged();
				}
			});
			
			return v;
		}
		
		
	}
	
}

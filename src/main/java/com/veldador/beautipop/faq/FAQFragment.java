/*
 * Shows FAQ entries as an expandable list in which tapping a row opens its answer and closes any
 * other. onCreateView inflates the layout, sends a screen-view hit to the app tracker and creates
 * the adapter. onActivityCreated then swaps faqData for the list from FAQDataPool and attaches the
 * adapter. Each entry is a map read by its "question" and "answer" keys, and clickedIndex is
 * shared between getView and the row click listeners.
 */
package com.veldador.beautipop.faq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.veldador.beautipop.data.FAQDataPool;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class FAQFragment extends Fragment {
	
	private View _view = null;
	private Context context = null;
	private SmartImageView imgProduct;
	
	/**
	 * Starts as an empty list so getCount returns 0 before onActivityCreated replaces it.
	 */
	private ArrayList<HashMap<String, Object>> faqData = new ArrayList<HashMap<String, Object>>();
	private ListView listView;
	private ListAdapter adapter;
	/**
	 * List position of the open row, or -1 when all rows are closed.
	 */
	private int clickedIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_faq, container, false);
		context = this.getActivity();
		
		MyApplication application = (MyApplication) getActivity().getApplication();
		Tracker tracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("FAQ");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        
		listView = (ListView)_view.findViewById(R.id.listView);
		adapter = new ListAdapter(context);
		
		return _view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached only after this assignment, because getCount reads faqData.
		faqData = FAQDataPool.getInstance(context).getFaqData();
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setImageLogo(R.drawable.faqs_logo);
		// Marks this screen as the FAQ page while it is in front; onPause sets it back to 0.
		MainActivity.nowPage = SlideMenuDefine.MENU_FAQ;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MainActivity.nowPage = 0;
	}
	

	@Override
	public void onStart() {
		super.onStart();
		// The cast works because context is the host activity, set in onCreateView, which runs
		// before onStart.
		GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
	}

	
	private class ListAdapter extends ArrayAdapter<String>{
		
		public ListAdapter(Context context) {
			// Layout id 0 is never used because getView inflates rows itself and getCount is
			// overridden.
			super(context,0);
		}
		
		@Override
		public int getCount() {
			return faqData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			final int posit = position;
			if(v == null){
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.faq_row, null);
			}
			
			TextView txtQuestion = (TextView)v.findViewById(R.id.txtQuestion);
			TextView txtAnswer = (TextView)v.findViewById(R.id.txtAnswer);

			// String.valueOf turns a missing key into the text "null" rather than throwing.
			txtQuestion.setText(String.valueOf(faqData.get(posit).get("question")));
			txtAnswer.setText(String.valueOf(faqData.get(posit).get("answer")));
			
			RelativeLayout layoutRow = (RelativeLayout)v.findViewById(R.id.relativeTRow);
			RelativeLayout layoutAnswer = (RelativeLayout)v.findViewById(R.id.layoutAnswer);
			
			// Recycled rows keep the visibility they had at another position, so each draw sets
			// layoutAnswer from clickedIndex.
			if(clickedIndex==posit){
				layoutAnswer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.open));
				layoutAnswer.setVisibility(View.VISIBLE);
			}
			else{
				if(layoutAnswer.getVisibility() == View.VISIBLE)
					layoutAnswer.setVisibility(View.GONE);
			}
			
			// Taps on the whole row toggle it: tapping the open row sets clickedIndex to -1, and
			// tapping row 4 while row 2 is open sets it to 4, which closes row 2 on redraw.
			layoutRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickedIndex==posit)
						clickedIndex=-1;
					else
						clickedIndex=posit;
					
					// Redraws all visible rows so the old and new open rows both update.
					adapter.notifyDataSetChanged();
				}
			});
			
			return v;
		}
		
		
	}
	
}

/*
 * Shows the notice list as an accordion: each row shows a notice title, and at most one row at a
 * time expands to show its HTML content and an optional image. onCreateView builds the list view
 * and adapter, and onActivityCreated loads the notices with the type key "N" from
 * NoticeDataManager before attaching the adapter. The expanded row is tracked by clickedIndex, a
 * list position, while bannerIndex holds a notice index passed to the one-argument constructor.
 * The adapter's getView reads both fields, and a row click rewrites them and redraws every row
 * with notifyDataSetChanged.
 */
package com.veldador.beautipop.notice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class NoticeFragment extends Fragment {
	
	private View _view = null;
	private Context context = null;
	
	private ArrayList<NoticeData> noticeData;
	private ListAdapter adapter;
	private ListView listView;
	private SmartImageView imgProduct;
	
	public NoticeFragment(){}
	
	private boolean openList = false;
	
	/**
	 * Position in noticeData of the expanded row, or -1 when every row is collapsed.
	 */
	private int clickedIndex = -1;
	/**
	 * A notice index compared with NoticeData.getIndex, not a list position, whose row should
	 * start expanded; -1 means none, and any row click resets it to -1.
	 */
	private int bannerIndex = -1;
	
	/**
	 * Used to open the screen on one notice: NoticeFragment(7) expands the row whose notice index
	 * is 7 on first display.
	 */
	public NoticeFragment(int index) {
		bannerIndex = index;
		openList = true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_faq, container, false);
		context = getActivity();
		
		// Records a screen view named "Notice" on the app tracker each time the view is created.
		Tracker t = ((MyApplication) ((Activity)context).getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Notice");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		listView = (ListView) _view.findViewById(R.id.listView);
		adapter = new ListAdapter(context);
		 
		return _view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		noticeData = NoticeDataManager.getInstance(context).getArrayNotice("N");

		// The adapter is attached only after noticeData is set, because its getCount reads
		// noticeData.size().
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.setImageLogo(R.drawable.notice_logo);
		// nowPage stays MENU_NOTICE only while this screen is resumed. onPause resets it to 0.
		MainActivity.nowPage = SlideMenuDefine.MENU_NOTICE;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MainActivity.nowPage = 0;
	}
	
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
	
	/**
	 * Holds no strings of its own: getCount and getView read the fragment's noticeData list,
	 * clickedIndex and bannerIndex directly.
	 */
	private class ListAdapter extends ArrayAdapter<String> {
		
		public ListAdapter(Context context) {
			super(context, 0);
		}
		
		@Override
		public int getCount() {
			return noticeData.size();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// A recycled row is reused when one is passed in, and faq_row is inflated only for
			// fresh rows, so every view state below must be set on both paths.
			if(v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.faq_row, null);
			}
			
			RelativeLayout layoutQuestion = (RelativeLayout) v.findViewById(R.id.layoutQuestion);
			RelativeLayout layoutAnswer = (RelativeLayout) v.findViewById(R.id.layoutAnswer);
			TextView txtQuestion_s = (TextView) v.findViewById(R.id.question);
			TextView txtAnswer_s = (TextView) v.findViewById(R.id.answer);
			// The question and answer views of faq_row are hidden here; this list shows
			// txtQuestion and txtAnswer instead.
			txtQuestion_s.setVisibility(View.GONE);
			txtAnswer_s.setVisibility(View.GONE);
			TextView txtQuestion = (TextView) v.findViewById(R.id.txtQuestion);
			txtQuestion.setText(noticeData.get(position).getTitle());
			
			final SmartImageView imgAnswer = (SmartImageView) v.findViewById(R.id.imgAnswer);
			TextView txtAnswer = (TextView) v.findViewById(R.id.txtAnswer);

			// Expand the clicked row, or the row matching the banner that opened this screen
			if(clickedIndex == position || (bannerIndex == noticeData.get(position).getIndex())) {
				// When the banner's notice is reached, its position becomes clickedIndex, so the
				// banner row then behaves like a clicked row for later toggling.
				if(bannerIndex == noticeData.get(position).getIndex())
					clickedIndex = position;
				// The open animation runs every time the expanded row is bound, including redraws
				// after notifyDataSetChanged.
				layoutAnswer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.open));
				layoutAnswer.setVisibility(View.VISIBLE);
				txtAnswer.setText(Html.fromHtml(noticeData.get(position).getContent()));
				// getM_img_url is preferred over getB_img_url; null or the literal text "null"
				// counts as absent, and the image URL is built from a fixed base, the notice index
				// and the file name.
				if(noticeData.get(position).getM_img_url() != null && !noticeData.get(position).getM_img_url().equals("null")) {
					imgAnswer.setVisibility(View.VISIBLE);
					imgAnswer.setImageUrl("http://shop.example/uploads/" + noticeData.get(position).getIndex() + "/" + noticeData.get(position).getM_img_url());
				}
				else if(noticeData.get(position).getB_img_url() != null && !noticeData.get(position).getB_img_url().equals("null")) {
					imgAnswer.setVisibility(View.VISIBLE);
					imgAnswer.setImageUrl("http://shop.example/uploads/" + noticeData.get(position).getIndex() + "/" + noticeData.get(position).getB_img_url());
				}
				else {
					imgAnswer.setVisibility(View.GONE);
				}
				
			}
			else {
				// Collapsing here, without animation, also clears an expansion left on a recycled
				// row view.
				if(layoutAnswer.getVisibility() == View.VISIBLE) {
					layoutAnswer.setVisibility(View.GONE);
				}
			}
			
			// A title click clears bannerIndex, then toggles: tapping the expanded row sets
			// clickedIndex to -1, and tapping another row moves the expansion there; with row 2
			// open, tapping row 5 gives clickedIndex 5 and row 2 collapses on redraw.
			layoutQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerIndex = -1;
					if(clickedIndex == position) {
						clickedIndex = -1;
					}
					else {
						clickedIndex = position;
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			return v;
		}
	}
}

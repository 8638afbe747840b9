/*
 * Shows a list of tutorials fetched from the network. Once the activity exists, it shows a loading
 * dialog and requests the list, passing itself as the result listener. A successful reply is
 * parsed into a JSON array, and the inner adapter reads it row by row: each row loads a thumbnail
 * and title, and tapping the thumbnail opens the matching MP4 video. All three result callbacks
 * hide the dialog and run the tutorial guide check. Lifecycle hooks send analytics hits and mark
 * this page as current in the main activity while it is resumed.
 */
package com.veldador.beautipop.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.loopj.android.image.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class TutorialFragment extends Fragment implements NetworkHandler.ResultListener {
	private View _view = null;
	/**
	 * Host activity, captured in onCreateView; later code casts it to Activity.
	 */
	private Context context = null;
	
	/**
	 * Null until getResult parses a reply; the adapter that reads it is attached only after that
	 * assignment.
	 */
	private JSONArray arrayTutorial;
	
	private ListView listView = null;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.fragment_tutorial, container,
				false);
		context = getActivity();
		
		// Sent on every view creation, not once per fragment instance.
		Tracker t = ((MyApplication) ((Activity) context).getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);

		t.setScreenName("Tutorial");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		listView = (ListView) _view.findViewById(R.id.listView);
		
		return _view;
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so context and listView are already set, which getResult relies
		// on.
		getTutorialData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MainActivity.setImageLogo(R.drawable.tutorials_logo);
		// Cleared to 0 in onPause, so nowPage names this menu only while the fragment is resumed.
		MainActivity.nowPage = SlideMenuDefine.MENU_TUTORIAL;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MainActivity.nowPage = 0;
	}
	
	private void getTutorialData() {
		ProgressDialogHelper.getInstance().showLoading(context);
		// The reply comes back through getResult, resultError or error on this fragment.
		NetworkHandler.getInstance(context).requestGetTutorial(1, this);
	}
	
	@Override
	public void getResult(int responseID, Object result) throws JSONException {
		ProgressDialogHelper.getInstance().hideLoading();
		
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_TUTORIAL);
		
		// A reply that is not JSON array text throws JSONException out of this method. By then the
		// dialog is hidden, but no adapter has been set.
		arrayTutorial = new JSONArray(result.toString());
		
		// A new adapter is built per reply; resource 0 in its constructor is never used because
		// getView inflates rows itself.
		listView.setAdapter(new ListAdapter(context));
	}
	
	@Override
	public void resultError(int responseID) {
		// Neither failure path touches the list, so any previous adapter stays.
		ProgressDialogHelper.getInstance().hideLoading();
		
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_TUTORIAL);
	}
	
	@Override
	public void error(int responseID) {
		ProgressDialogHelper.getInstance().hideLoading();
		
		GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_TUTORIAL);
	}
	
	private class ListAdapter extends ArrayAdapter<String> {
		public ListAdapter(Context con) {
			super(con, 0);
		}
		
		@Override
		public int getCount() {
			// Overrides the base count so rows track the parsed array, not the ArrayAdapter's own
			// empty item store.
			return arrayTutorial.length();
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Recycled rows are reused; only a null convertView inflates tutorial_row.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				v = vi.inflate(R.layout.tutorial_row, null);
			}
			
			// Copied into a final local so the click listener below can read it.
			final int posit = position;
			
			final SmartImageView imgThum;
			final TextView txtTitle;
			imgThum = (SmartImageView) v.findViewById(R.id.imgThum);
			txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			
			imgThum.setScaled(false);
			// Clears a recycled row's old picture before the new URL loads, so a reused row does
			// not show another tutorial's thumbnail.
			imgThum.setImageBitmap(null);
			
			try {
				// If a key is missing, the setters after it are skipped, so a recycled row keeps
				// its earlier title.
				imgThum.setImageUrl("http://media.example/www/upload/tutorial/" + arrayTutorial.getJSONObject(posit).getString("image_thum"));
				txtTitle.setText(arrayTutorial.getJSONObject(posit).getString("title"));
				// If the layout uses marquee ellipsizing, the text only scrolls while the view is
				// selected.
				txtTitle.setSelected(true);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			imgThum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					try {
						Uri uri = Uri.parse("http://media.example/www/upload/tutorial/" + arrayTutorial.getJSONObject(posit).getString("video"));
						// Typing the data as video/mp4 lets apps that play that type handle it; a
						// missing "video" key means nothing is started.
						intent.setDataAndType(uri, "video/mp4");
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			return v;
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// context is the host activity set in onCreateView, which runs before onStart.
		GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
	}
}

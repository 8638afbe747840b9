/*
 * Shows the offer code passed in the "code" extra above a WebView that loads a fixed coupon page
 * with JavaScript enabled. It reports the screen view, plus activity start and stop, to Google
 * Analytics. A private WebViewClient keeps navigation inside the WebView, except for the one URL
 * it refuses.
 */
package com.veldador.beautipop.mobileoffers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MobileOffersActivity extends Activity {
	
	private static final String MYPAGE_URL = "http://shop.example/m/mypage.html?mypage_type=mycoupon";
	
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_offers);
		
		Tracker tracker = ((MyApplication)getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Mobile Offers Web Page");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
		TextView txtCode = (TextView)findViewById(R.id.txtCode);
		// The "code" extra is required; EventPageFragment supplies it when an uncovered event
		// image is tapped.
		txtCode.setText(getIntent().getExtras().getString("code"));
	    
		webView = (WebView) findViewById(R.id.webView);
		// With a client set, followed links go through shouldOverrideUrlLoading instead of leaving
		// the app.
		webView.setWebViewClient(new MobileOffersWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(MYPAGE_URL);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so Analytics sees matching start and stop
		// calls.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private class MobileOffersWebViewClient extends WebViewClient {
		// Blocks navigation to the site's home page; everything else loads in the WebView
		@Override 
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // This is an exact string comparison, so the same page with any other query string
	        // still loads. Returning false hands every other URL to the WebView itself.
	        return (url.equals("http://shop.example/index.html?ref=smartphone"));
	    } 
	}
	
}

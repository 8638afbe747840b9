/*
 * Shows a web page in a WebView with JavaScript and a WebChromeClient enabled, loading the
 * "event_url" intent extra.
 */
package com.veldador.beautipop.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veldador.beautipop.R;

public class WebEventActivity extends Activity {

	
	WebView wv;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_event);
		
		wv = (WebView) findViewById(R.id.wv_event);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		
		String url = getIntent().getStringExtra("event_url");
		// A missing or empty extra falls back to the fixed address below.
		if(url == null || url.equals("")){
			url = "http://shop.example/board/board.html?code=board3&page=1&type=v&num1=999863&num2=00000&number=131&lock=N";

		}
		// If loadUrl throws, the stack trace is printed and the activity closes instead of showing
		// a blank page.
		try{
			wv.loadUrl(url);
		}catch (Exception e){
			e.printStackTrace();
			finish();
		}
	}
	

}

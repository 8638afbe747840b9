package com.veldador.beautipop.product;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.ProductDataManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;

public class ProductBuyActivity extends Activity {
	private Context 			context;
	
	private WebView				webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_product_buy);

		context = this;
		
		Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Product Buy");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new ProductBuyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		
		// getExtras must not be null; a missing key reads as 0 and is treated as a product index.
		int productIndex = getIntent().getExtras().getInt("product_index");
		String eventUrl = getIntent().getStringExtra("event_url");
		if( productIndex == -1 ) {
			webView.loadUrl(eventUrl);
		} else {
			try {
				webView.loadUrl("http://shop.example/m/product.html?branduid=" + ProductDataManager.getInstance(context).getProductData(productIndex).getString("product_id"));
			} catch (JSONException e) {
				e.printStackTrace();
				// If product_id cannot be read, the index itself is used as branduid on a
				// different page.
				webView.loadUrl("http://shop.example/shop/shopdetail.html?branduid=" + productIndex);
			}
		}
	}
	
	/**
	 * Returns the text between the first startText and the next endText after it; for a URL
	 * containing "package=P;", startText "package=" and endText ";" give "P". If endText does not
	 * follow, endPos is startPos - 1 and the result is empty. If startText is absent, the scan
	 * starts at startText.length() - 1 in fullString.
	 */
	private String getIntentString( String fullString, String startText, String endText ) {
		String result = "";

		int startPos = fullString.indexOf(startText) + startText.length();
		String strOther = fullString.substring(startPos, fullString.length());
		int endPos =  strOther.indexOf(endText) + startPos;

		for(int i = startPos; i < endPos; i ++) {
			result = result + fullString.charAt(i);
		}
		
		return result;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private class ProductBuyWebViewClient extends WebViewClient {
		public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
		public static final String INTENT_PACKAGE = "package=";
		public static final String INTENT_PROTOCOL_START = "intent://";
		public static final String INTENT_PROTOCOL_END = ";end;";
		public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("shopapp", "url : " + url);
			
			// Returning true stops the WebView from loading the URL itself, and false lets it
			// load.
			boolean returnValue = false;
			
			// If no app can open the store link, the page stays where it is.
			if (url.startsWith("market")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException noStoreException) { // 스토어 앱도 없으면 페이지에 머문다
				}
				returnValue = true;
		    } else if (url.startsWith(INTENT_PROTOCOL_START)) { // 특정 앱을 실행하기 위해 intent:// 형태로 요청이 온 경우
		    	final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
		    	final int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
		        final String strParam = url.substring(customUrlStartIndex, customUrlEndIndex);
		        final String strPackage = getIntentString(url, INTENT_PACKAGE, ";");
		        final String strScheme = getIntentString(url, "scheme=", ";");

		        Log.d("shopapp", "strPackage : " + strPackage);
				Log.d("shopapp", "strScheme : " + strScheme);
				Log.d("shopapp", "strParam : " + strParam);
				
		        try {
		        	String strRequest = strScheme + "://" + strParam;
		        	Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strRequest));
		        	schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		        	// No explicit component is set, so the target is resolved from the data URI
		        	// and the browsable category.
		        	schemeIntent.setComponent(null);
		            context.startActivity(schemeIntent);
		        } catch (ActivityNotFoundException noAppException) { // 대상 앱이 없을 경우
		            // 앱 설치를 위한 플레이스토어 페이지로 이동
		        	try {
		        		// When no app handles the scheme, the store page for the parsed package is
		        		// opened instead.
		        		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + strPackage)));
		        	} catch (ActivityNotFoundException noStoreException) { // 스토어 앱도 없으면 페이지에 머문다
		        	}
		        }
		        
		        returnValue = true;
			} else if (url.startsWith("ispmobile")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					if (url.startsWith("ispmobile")) {
						try {
							// The fallback opens the store page for a fixed package.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320")));
						} catch (ActivityNotFoundException noStoreException) { // 스토어 앱도 없으면 페이지에 머문다
						}
					}
				}
				returnValue = true;
			} else {
				// Only this exact URL is blocked; every other URL loads inside the WebView.
				returnValue = (url.equals("http://shop.example/index.html?ref=smartphone"));
			}
			
			return returnValue;
		}
	}

}

/*
 * Shows a one-time, full-screen tutorial image for a given screen and remembers in shared
 * preferences that it has been shown. checkGuide reads the boolean flag stored under a guide key
 * and returns if it is already set. Otherwise it sets the flag, maps the key to an index from 1 to
 * 8 and starts this activity with that index as the "guide_index" extra. onCreate reads the extra
 * to choose the matching drawable, and a tap on the image closes the activity.
 */
package com.veldador.beautipop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.hwj4477.androidlib.utilities.SharedPreferenceHelper;

public class GuideActivity extends Activity {
	
	/**
	 * Each key is both the preference name holding its shown flag and an input to checkGuide's
	 * index mapping, so a new key needs a branch in checkGuide and a case in onCreate's switch.
	 */
	public final static String GUIDE_KEY_MAIN = "guide_key_main";
	public final static String GUIDE_KEY_PRODUCT = "guide_key_product";
	public final static String GUIDE_KEY_OFFERS = "guide_key_offers";
	public final static String GUIDE_KEY_GALLERY = "guide_key_gallery";
	public final static String GUIDE_KEY_TAKEPIC = "guide_key_takepic";
	public final static String GUIDE_KEY_TRY = "guide_key_try";
	public final static String GUIDE_KEY_GDETAIL = "guide_key_gdetail";
	public final static String GUIDE_KEY_TUTORIAL = "guide_key_tutorial";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		((ImageView)findViewById(R.id.imgGuide)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Index 0, the default when the extra is absent, and any value outside 1 to 8 match no
		// case, so the image keeps its layout background.
		int guideIndex = this.getIntent().getIntExtra("guide_index", 0);
		switch (guideIndex) {
		case 1 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_01);
			break;
		case 2 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_02);
			break;
		case 3 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_03);
			break;
		case 4 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_04);
			break;
		case 5 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_05);
			break;
		case 6 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_06);
			break;
		case 7 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_07);
			break;
		case 8 :
			((ImageView)findViewById(R.id.imgGuide)).setBackgroundResource(R.drawable.app_img_tutorial_ad_08);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A key that was never saved reads as false, so every guide counts as unseen until
	 * setShowedGuide runs for it.
	 */
	public static boolean getShowedGuide(Context context, String guideKey) {
		return SharedPreferenceHelper.loadBoolean(context, guideKey, false);
	}
	
	public static void setShowedGuide(Context context, String guideKey) {
		SharedPreferenceHelper.saveBoolean(context, guideKey, true);
	}
	
	/**
	 * The flag is written before the activity starts, so each guide shows at most once per key
	 * even if the user leaves it at once. For example, a first call with GUIDE_KEY_OFFERS stores
	 * true under "guide_key_offers" and starts the guide with index 3, and a second call finds
	 * true and does nothing.
	 */
	public static void checkGuide(Context context, String guideKey) {
		if(!getShowedGuide(context, guideKey)) {
			setShowedGuide(context, guideKey);
			Intent intent = new Intent(context, GuideActivity.class);
			// A key that matches none of these branches still gets its flag set and starts the
			// activity with no extra, which then shows no tutorial drawable.
			if(guideKey.equals(GuideActivity.GUIDE_KEY_MAIN)) {
				intent.putExtra("guide_index", 1);
			}
			else if(guideKey.equals(GuideActivity.GUIDE_KEY_PRODUCT)) {
				intent.putExtra("guide_index", 2);
			}
			else if(guideKey.equals(GuideActivity.GUIDE_KEY_OFFERS)) {
				intent.putExtra("guide_index", 3);
			}
			else if(guideKey.equals(GuideActivity.GUIDE_KEY_GALLERY)) {
				intent.putExtra("guide_index", 4);
			}
			else if(guideKey.equals(GuideActivity.GUIDE_KEY_TAKEPIC)) {
				intent.putExtra("guide_index", 5);
			}
			else if(guideKey.equals(GuideActivity.GUIDE_KEY_TRY)) {
				intent.putExtra("guide_index", 6);
			}
			else if(guideKey.equals(GuideActivity.GUIDE_KEY_GDETAIL)) {
				intent.putExtra("guide_index", 7);
			}
			else if(guideKey.equals(GuideActivity.GUIDE_KEY_TUTORIAL)) {
				intent.putExtra("guide_index", 8);
			}
			context.startActivity(intent);
		}
	}
}

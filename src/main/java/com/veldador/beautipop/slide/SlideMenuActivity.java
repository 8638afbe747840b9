/*
 * A base activity that places a left-side sliding menu behind each subclass's content, sends every
 * menu row and social-link row to one click handler, and turns each click into a pair of codes for
 * the subclass. onCreate sets the menu layout, configures the drawer, registers this activity as
 * the listener for each row, and sets the sign label from the saved login state. After that,
 * subclasses keep the label current through setMenuSignStatus. onClick maps a view id to a group
 * code and an item code from SlideMenuDefine, and each subclass's clickSlideMenu decides what to
 * open.
 */
package com.veldador.beautipop.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.veldador.beautipop.R;
import com.veldador.beautipop.data.UserData;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class SlideMenuActivity extends SlidingFragmentActivity implements View.OnClickListener {
	private SearchView searchView;
	private TextView txtSign;
	/**
	 * Holds this activity so that UserData.isLogin receives a Context; it is assigned at the start
	 * of onCreate.
	 */
	private Context context;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// Sets the menu layout as the view behind the main content, before the row lookups below
		// that expect to find the menu's views.
		setBehindContentView(R.layout.slide_menu);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The menu opens from the left, and its shadow width and behind offset are read from
		// dimension resources, so those sizes are changed in resources rather than here.
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);

		// TOUCHMODE_NONE stops swipes over the main content from opening the menu, so the menu has
		// to be opened from code.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		searchView = (SearchView) findViewById(R.id.searchView);
		((RelativeLayout)findViewById(R.id.menu_search)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_main)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_best)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_events)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_offers)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_gallery)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_tutorial)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_beautipop_tv)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_notices)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_faq)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_offline)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_invite)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_contact)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_sign)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.menu_makeup)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.facebook)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.pinterest)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.twitter)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.blog)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.vimeo)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.instagram)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.youtube)).setOnClickListener(this);

		// The label is set once from the saved login state, and nothing here watches for later
		// login changes, so any later change has to come through setMenuSignStatus.
		txtSign = (TextView) findViewById(R.id.txtSign);
		if (UserData.isLogin(context)) {
			txtSign.setText(getString(R.string.LEFT_MENU_SIGNOUT));
		} else {
			txtSign.setText(getString(R.string.LEFT_MENU_SIGNIN));
		}
	}

	/**
	 * Call this only after onCreate, because txtSign stays null until then. true shows the
	 * sign-out text and false shows the sign-in text, the same choice onCreate makes.
	 */
	protected void setMenuSignStatus(boolean pLoginStatus) {
		if (pLoginStatus) {
			txtSign.setText(getString(R.string.LEFT_MENU_SIGNOUT));
		} else {
			txtSign.setText(getString(R.string.LEFT_MENU_SIGNIN));
		}
	}

	/**
	 * Each subclass decides the action. slideType is SLIDE_MENU or SLIDE_SNS, and menuId means
	 * something only together with its slideType, because menu and SNS codes share values; for
	 * example, 1 is both MENU_MAIN and SNS_FACEBOOK. Every call from onClick passes true for
	 * isFinishAct.
	 */
	public abstract void clickSlideMenu(int slideType, int menuId, boolean isFinishAct);

	@Override
	public void onClick(View v) {
		// Ids not listed below do nothing. menu_best sends MENU_PRODUCT_LIST, and menu_sign sends
		// MENU_LOGIN whether the label reads sign-in or sign-out, so the subclass has to check the
		// login state itself.
		switch (v.getId()) {
			case R.id.menu_search:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_SEARCH, true);
				break;
			case R.id.menu_main:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_MAIN, true);
				break;
			case R.id.menu_best:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_PRODUCT_LIST, true);
				break;
			case R.id.menu_events:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_BEAUTIPOP_EVENT, true);
				break;
			case R.id.menu_offers:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_MOBILE_OFFERS, true);
				break;
			case R.id.menu_gallery:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_GALLERY, true);
				break;
			case R.id.menu_makeup:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_MAKEUP, true);
				break;
			case R.id.menu_beautipop_tv:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_BEAUTIPOP_TV, true);
				break;
			case R.id.menu_tutorial:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_TUTORIAL, true);
				break;

			// Social-link rows send SLIDE_SNS together with an SNS_ item code.
			case R.id.facebook:
				clickSlideMenu(SlideMenuDefine.SLIDE_SNS, SlideMenuDefine.SNS_FACEBOOK, true);
				break;
			case R.id.pinterest:
				clickSlideMenu(SlideMenuDefine.SLIDE_SNS, SlideMenuDefine.SNS_PINTEREST, true);
				break;
			case R.id.twitter:
				clickSlideMenu(SlideMenuDefine.SLIDE_SNS, SlideMenuDefine.SNS_TWITTER, true);
				break;
			case R.id.blog:
				clickSlideMenu(SlideMenuDefine.SLIDE_SNS, SlideMenuDefine.SNS_BLOG, true);
				break;
			case R.id.vimeo:
				clickSlideMenu(SlideMenuDefine.SLIDE_SNS, SlideMenuDefine.SNS_VIMEO, true);
				break;
			case R.id.instagram:
				clickSlideMenu(SlideMenuDefine.SLIDE_SNS, SlideMenuDefine.SNS_INSTAGRAM, true);
				break;
			case R.id.youtube:
				clickSlideMenu(SlideMenuDefine.SLIDE_SNS, SlideMenuDefine.SNS_YOUTUBE, true);
				break;

			case R.id.menu_notices:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_NOTICE, true);
				break;
			case R.id.menu_faq:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_FAQ, true);
				break;
			case R.id.menu_offline:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_OFFLINE, true);
				break;
			case R.id.menu_invite:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_INVITE, true);
				break;
			case R.id.menu_contact:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_CONTACT_US, true);
				break;
			case R.id.menu_sign:
				clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_LOGIN, true);
				break;
		}
	}
}

/*
 * Hosts the app's single content area, R.id.fragment, and swaps screens into it from the sliding
 * menu, from banner taps and from the launching intent. onCreate picks the first screen from the
 * intent extras, then starts the sign-in session and push registration. clickSlideMenu and its
 * index overload set the three toolbar buttons for the chosen screen and call replaceFragment,
 * which first pops the back stack. The static nowPage then decides whether back returns to the
 * main screen or leaves the app. The static view fields let other classes change the logo and list
 * button through setImageLogo and setListBtnVisible, so those calls work only after onCreate has
 * run.
 */
package com.veldador.beautipop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veldador.beautipop.contact.ContactUsFragment;
import com.veldador.beautipop.data.NoticeDB;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.event.EventFragment;
import com.veldador.beautipop.faq.FAQFragment;
import com.veldador.beautipop.gallery.GalleryListFragment;
import com.veldador.beautipop.makeup.CalendarView;
import com.veldador.beautipop.mobileoffers.MobileOffersFragment;
import com.veldador.beautipop.notice.NoticeFragment;
import com.veldador.beautipop.offline.LocationFragment;
import com.veldador.beautipop.offline.OfflineFragment;
import com.veldador.beautipop.product.ProductListFragment;
import com.veldador.beautipop.slide.SlideMenuActivity;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.veldador.beautipop.tutorial.TutorialFragment;
import com.veldador.beautipop.tv.BeautiPopTVActivity;
import com.veldador.push.GPushHandler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.kakao.Session;

public class MainActivity extends SlideMenuActivity {

    /**
     * Static so the static helpers below can reach them without an instance; each is assigned in
     * onCreate and stays null until the first onCreate.
     */
    private static ImageView imgLogo;
    private static ImageButton btnMenu, btnGallerySort, btnLocation, btnList;

    /**
     * Set to this activity in onCreate; the session, push and UserData calls and the sign-out
     * dialog all use it.
     */
    private static Context context;
    private RelativeLayout layoutContainer;

    /**
     * One instance is kept for the activity's life and shown again each time the main screen is
     * chosen, from the menu or from back.
     */
    MainFragment mainFragment;
    /**
     * Set by the product list menu item and by goProductView, and kept after leaving that screen;
     * the list button calls it only when it is not null.
     */
    private ProductListFragment productListFragment = null;
    /**
     * Set only by the gallery menu item and cleared by most other menu items, so the sort button
     * and onActivityResult do nothing while it is null.
     */
    private GalleryListFragment galleryListFragment = null;
    NoticeDB noticeDb;

    /**
     * Window in ms for the double back press on the main screen. For example, presses at 10000 and 11500
     * give an interval of 1500, which is within 2000, so the app exits. A second press at 12500
     * gives 2500, which only shows the toast again and restarts the window.
     */
    private final long FINISH_INTERVAL_TIME = 2000;
    /**
     * Time of the last back press that only showed the exit toast. It starts at zero, so the first
     * press gives an interval far above the window and never exits.
     */
    private long backPressedTime = 0;
    /**
     * Chooses the onBackPressed behaviour. Its values are the SlideMenuDefine MENU_ ids used in
     * clickSlideMenu: MENU_MAIN is the main screen, MENU_PRODUCT_LIST the product list, and so on.
     */
    public static int nowPage;
    public static boolean eventOnce = false;
    public static boolean noticeSave = false;

    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before anything else because every later use of context, including those in
        // static code, depends on it.
        context = this;
        layoutContainer = (RelativeLayout) findViewById(R.id.container);

        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        btnGallerySort = (ImageButton) findViewById(R.id.btnGallerySort);
        btnLocation = (ImageButton) findViewById(R.id.btnLocation);
        btnList = (ImageButton) findViewById(R.id.btnList);

        // The activity listens to all four buttons; onClick handles these ids and hands any other
        // id to the slide menu base class.
        btnMenu.setOnClickListener(this);
        btnGallerySort.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnList.setOnClickListener(this);

        mainFragment = new MainFragment();
        // getExtras() returns null when the launch intent carries no extras, as with a plain
        // launcher start. The resulting exception lands in the catch, which shows the main screen
        // just as the else branch does.
        try {
            int menu = getIntent().getExtras().getInt("menu");
            boolean fromBanner = getIntent().getBooleanExtra("from_banner", false);
            int productIndex = getIntent().getIntExtra("product_index", -1);
            // getInt gives 0 for a missing key. A product banner launch sends no position, so the
            // list opens with position 0, and product_index is whatever the banner supplied.
            int position = getIntent().getExtras().getInt("position");

            // Only the product list menu skips the main screen. MainBannerFragment sends it for product banners.
            if (menu == SlideMenuDefine.MENU_PRODUCT_LIST) {
                goProductView(position, fromBanner, productIndex);
            } else {
                replaceFragment(mainFragment, false, false);
            }
        } catch (Exception e) {
            replaceFragment(mainFragment, false, false);
        }

        // for login
        Session.initializeSession(context, null);

        // for push
        GPushHandler.getInstance(context).registerGCM();
    }

    /**
     * Opens the product list directly, with no animation and no back stack entry, and passes the
     * launch details as arguments: direct is always true here, and product_index stays -1 unless
     * the intent supplied one. Unlike replaceFragment, it does not pop the back stack first. It
     * also sets productListFragment, so the list button can reach the new list.
     */
    private void goProductView(int position, boolean fromBanner, int productIndex) {
        productListFragment = new ProductListFragment();
        Bundle data = new Bundle();
        data.putBoolean("direct", true);
        data.putInt("position", position);
        data.putBoolean("from_banner", fromBanner);
        data.putInt("product_index", productIndex);
        productListFragment.setArguments(data);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment, productListFragment);
        transaction.commit();
    }

    /**
     * Shows newFragment in R.id.fragment after popping the back stack, so the new screen takes the
     * place of the current one rather than stacking on it. With animate, the push_left pair plays
     * on enter and exit and the push_right pair on pop. With addBackStack, back could undo the
     * change, but every caller in this class passes false.
     */
    private void replaceFragment(Fragment newFragment, boolean animate,
                                 boolean addBackStack) {
        clearFragment();

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(R.anim.push_left_in,
                    R.anim.push_left_out, R.anim.push_right_in,
                    R.anim.push_right_out);
        }

        if (addBackStack)
            transaction.addToBackStack(null);

        transaction.replace(R.id.fragment, newFragment);
        transaction.commit();
    }

    /**
     * Lets another screen change the toolbar logo; imgLogo must already be set by onCreate.
     */
    public static void setImageLogo(int rId) {
        imgLogo.setImageResource(rId);
    }

    /**
     * True shows only the list button and false hides it; both branches hide the sort and location
     * buttons.
     */
    public static void setListBtnVisible(boolean listVisible) {
        if (listVisible) {
            btnGallerySort.setVisibility(View.GONE);
            btnLocation.setVisibility(View.GONE);
            btnList.setVisibility(View.VISIBLE);
        } else {
            btnGallerySort.setVisibility(View.GONE);
            btnLocation.setVisibility(View.GONE);
            btnList.setVisibility(View.GONE);
        }
    }

    /**
     * popBackStack is asynchronous, so the count read by the loop does not drop while it runs. One
     * pop is queued for each entry present at the start; for example, a stack of three gets three
     * pops.
     */
    private void clearFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMenu:
                getSlidingMenu().toggle();
                break;

            case R.id.btnGallerySort:
                if (galleryListFragment != null)
                    galleryListFragment.toggleSortMenu();
                break;

            case R.id.btnLocation:
                // The selected state records which offline screen is up. The offline menu item
                // shows the offline list with the button unselected, so the first tap opens the
                // location screen and selects the button, and the next tap returns to the offline
                // list and unselects it.
                if (btnLocation.isSelected()) {
                    replaceFragment(new OfflineFragment(), false, false);
                } else {
                    replaceFragment(new LocationFragment(), false, false);
                }
                btnLocation.setSelected(!btnLocation.isSelected());
                break;

            case R.id.btnList:
                if (productListFragment != null)
                    productListFragment.toggleSearchView();
                break;

            default:
                super.onClick(v);
        }
    }

    /**
     * slideType picks the group: SLIDE_MENU for app screens, SLIDE_SNS for external pages. menuId
     * picks the item. Without toggle the switch is animated; with toggle the sliding menu is
     * toggled afterwards. Each screen case sets the three toolbar buttons for that screen.
     */
    @Override
    public void clickSlideMenu(int slideType, int menuId, boolean toggle) {
        if (slideType == SlideMenuDefine.SLIDE_MENU) {
            // Cleared first so the sort button and onActivityResult only reach a gallery that is
            // on screen. The search, invite, sign-in and TV rows open another window and leave the
            // gallery showing.
            if (menuId != SlideMenuDefine.MENU_SEARCH && menuId != SlideMenuDefine.MENU_INVITE
                    && menuId != SlideMenuDefine.MENU_LOGIN && menuId != SlideMenuDefine.MENU_BEAUTIPOP_TV)
                galleryListFragment = null;

            switch (menuId) {
                case SlideMenuDefine.MENU_MAIN:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    // Shows the kept mainFragment rather than a new one; with toggle the switch is
                    // instant and the menu is closed by the toggle that follows.
                    replaceFragment(mainFragment, !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_SEARCH:
                    // Opens as a separate activity without a transition; the toolbar, the current
                    // screen and the sliding menu are left as they were.
                    startActivity(new Intent(MainActivity.this, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    break;

                case SlideMenuDefine.MENU_PRODUCT_LIST:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.VISIBLE);
                    // A new list each time, stored in the field so the list button talks to the
                    // list now on screen.
                    productListFragment = new ProductListFragment();
                    replaceFragment(productListFragment, !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_BEAUTIPOP_EVENT:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new EventFragment(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_MOBILE_OFFERS:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new MobileOffersFragment(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_GALLERY:
                    btnGallerySort.setVisibility(View.VISIBLE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    // The only place that sets galleryListFragment, after the check above has
                    // cleared it.
                    galleryListFragment = new GalleryListFragment();
                    replaceFragment(galleryListFragment, !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_MAKEUP:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new CalendarView(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_TUTORIAL:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new TutorialFragment(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_NOTICE:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new NoticeFragment(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_FAQ:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new FAQFragment(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_OFFLINE:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.VISIBLE);
                    // Reset so the first location-button tap on this screen opens the location
                    // view, as onClick expects.
                    btnLocation.setSelected(false);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new OfflineFragment(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_INVITE:
                    // Builds a plain-text share for a chooser. The subject and the opening of the
                    // body come from string resources, and the formatted tail adds this package's
                    // store address, built from getPackageName, then a second store address from
                    // resources. EXTRA_EMAIL is an empty array, so no recipient is filled in.
                    String appUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.INVITE_MESSAGE_TITLE));
                    emailIntent.putExtra(Intent.EXTRA_TEXT,
                            getString(R.string.INVITE_MESSAGE_CONTENT) + String.format("구글 플레이 스토어 URL\n%s\n\n 아이폰 앱스토어 URL\n%s",
                                    appUrl, getString(R.string.INVITE_APPSTORE_URL)));
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.ALERT_INVITE_TITLE)));
                    break;

                case SlideMenuDefine.MENU_CONTACT_US:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new ContactUsFragment(), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_LOGIN:
                    // Not signed in opens the sign-in screen as its own activity, and onResume
                    // refreshes the menu's sign label when it returns. Signed in asks for
                    // confirmation before signing out.
                    if (!UserData.isLogin(context)) {	// 로그인 창
                        startActivity(new Intent(this, LoginDialogActivity.class));
                        if (toggle)
                            getSlidingMenu().toggle(toggle);
                    } else {	// 로그아웃 창
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

                        alertDialogBuilder.setMessage(R.string.ALERT_TRY_LOGOUT);
                        alertDialogBuilder.setPositiveButton(R.string.ALERT_BUTTON_YES,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clears the stored user data, then reads the sign-in
                                        // state back from UserData, so the menu label follows what
                                        // UserData now reports.
                                        UserData.resetData(context);
                                        setMenuSignStatus(UserData.isLogin(context));

                                        // The sliding menu is toggled only after Yes, so choosing
                                        // No or cancelling leaves it open.
                                        if (toggle)
                                            getSlidingMenu().toggle(toggle);
                                    }
                                });
                        alertDialogBuilder.setNegativeButton(R.string.ALERT_BUTTON_NO,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                        // Cancelable, so back dismisses the dialog with the same effect as No.
                        alertDialogBuilder.setCancelable(true);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    break;

                case SlideMenuDefine.MENU_BEAUTIPOP_TV:		// Beautipop TV
                    // A separate activity, so the current screen and galleryListFragment stay as
                    // they were.
                    startActivity(new Intent(this, BeautiPopTVActivity.class));
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                default:
                    break;
            }
        } else if (slideType == SlideMenuDefine.SLIDE_SNS) {
            // Each entry opens an outside page with ACTION_VIEW and leaves the current screen
            // unchanged.
            switch (menuId) {
                case SlideMenuDefine.SNS_FACEBOOK:
                    // An app-specific URI is tried first; if startActivity throws, for example
                    // with ActivityNotFoundException when no app handles the scheme, the catch
                    // opens the web address instead.
                    try {
                        Intent fbintent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("fb://profile/000000000000000"));
                        startActivity(fbintent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.facebook.com/sampleshop")));
                    }
                    break;

                case SlideMenuDefine.SNS_PINTEREST:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.pinterest.com/sampleshop/")));
                    break;

                case SlideMenuDefine.SNS_TWITTER:
                    // Same app-first, web-fallback pattern as the first social entry.
                    try {
                        Intent twitterintent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("twitter://user?screen_name=sampleshop"));
                        startActivity(twitterintent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://twitter.com/sampleshop")));
                    }
                    break;

                case SlideMenuDefine.SNS_YOUTUBE:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://m.youtube.com/channel/SAMPLE_CHANNEL_ID")));
                    break;

                case SlideMenuDefine.SNS_INSTAGRAM:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/sampleshop")));
                    break;

                case SlideMenuDefine.SNS_BLOG:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://blog.naver.com/sampleshop")));
                    break;

                case SlideMenuDefine.SNS_VIMEO:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://vimeo.com/sampleshop")));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Banner entry point that passes an item index to the event or notice screen. Any
     * other menuId does nothing. This is an overload, not an override.
     */
    public void clickSlideMenu(int slideType, int menuId, boolean toggle, int index) {
        // Unlike the three-argument method, this clears galleryListFragment for every menuId,
        // including ones it then ignores.
        if (slideType == SlideMenuDefine.SLIDE_MENU) {
            galleryListFragment = null;

            switch (menuId) {
                case SlideMenuDefine.MENU_BEAUTIPOP_EVENT:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    // The index goes to the fragment's constructor; MainBannerFragment passes its
                    // notice index here.
                    replaceFragment(new EventFragment(index), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                case SlideMenuDefine.MENU_NOTICE:
                    btnGallerySort.setVisibility(View.GONE);
                    btnLocation.setVisibility(View.GONE);
                    btnList.setVisibility(View.GONE);
                    replaceFragment(new NoticeFragment(index), !toggle, false);
                    if (toggle)
                        getSlidingMenu().toggle(toggle);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the menu's sign label is correct after returning from the
        // sign-in activity.
        setMenuSignStatus(UserData.isLogin(context));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the stop report in onStop, so analytics sees each visible period of this
        // activity.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results reach only the gallery list, and only while galleryListFragment is set.
        if (galleryListFragment != null)
            galleryListFragment.onResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Screen pages return to the main screen instead of leaving. Search, invite, sign-in and
        // anything unknown fall through to the default back behaviour.
        switch (nowPage) {
            case SlideMenuDefine.MENU_MAIN:
                long tempTime = System.currentTimeMillis();
                long intervalTime = tempTime - backPressedTime;

                // The lower bound covers a clock set backwards, where the difference is negative
                // and only the toast shows. A press inside the window runs the default back, which
                // finishes the activity, and then System.exit ends the process.
                if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                    super.onBackPressed();
                    System.exit(0);
                } else {
                    // Only this branch updates backPressedTime, so exiting needs two presses no
                    // more than 2000 ms apart.
                    backPressedTime = tempTime;

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.APP_CLOSE),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case SlideMenuDefine.MENU_PRODUCT_LIST:		// 상품 진열
                btnGallerySort.setVisibility(View.GONE);
                btnLocation.setVisibility(View.GONE);
                btnList.setVisibility(View.GONE);
                // No back stack entries are ever added here, so back from a screen is a plain,
                // unanimated switch to the kept main fragment.
                replaceFragment(mainFragment, false, false);
                break;

            case SlideMenuDefine.MENU_BEAUTIPOP_EVENT:		// event
            case SlideMenuDefine.MENU_MOBILE_OFFERS:		// mobile offer
            case SlideMenuDefine.MENU_GALLERY:		// gallery
            case SlideMenuDefine.MENU_MAKEUP:		// calendar
            case SlideMenuDefine.MENU_TUTORIAL:		// tutorial
            case SlideMenuDefine.MENU_NOTICE:		// notice
            case SlideMenuDefine.MENU_FAQ:		// faq
            case SlideMenuDefine.MENU_OFFLINE:		// offline
            case SlideMenuDefine.MENU_CONTACT_US:		// contact
            case SlideMenuDefine.MENU_BEAUTIPOP_TV:
                btnGallerySort.setVisibility(View.GONE);
                btnLocation.setVisibility(View.GONE);
                btnList.setVisibility(View.GONE);
                replaceFragment(mainFragment, false, false);
                break;

            default:
                super.onBackPressed();
                break;
        }
    }
}

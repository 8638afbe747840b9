/*
 * Drives MainActivity's offers screen through Robolectric and checks its three-event pager: an
 * event that has not started is covered with a D-day count and ignores taps, while an open one
 * shows its code and starts MobileOffersActivity. The intent that tap produced is then used to
 * build MobileOffersActivity, whose web view loads the coupon page and whose client takes over
 * some links. Finally the activity is recreated twice. The main looper is idled after clicks so
 * that posted fragment and pager work has run before anything is checked.
 */
package com.veldador.beautipop.mobileoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MobileOffersTest {

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        // noticeSave is a static field, so it keeps its value across tests in the same run; it is
        // set here, before any activity is built.
        MainActivity.noticeSave = false;
    }

    @Test
    public void offersShowCodesCoverComingOnesAndOpenTheCouponPage() {
        // setup() carries the activity through create, start and resume, so the menu views exist
        // before the click below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        activity.findViewById(R.id.menu_offers).performClick();
        // Idling runs the fragment change the menu click posted; without it findFragmentById below
        // would not yet return the offers fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment offers = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ViewPager pager = (ViewPager) offers.getView().findViewById(R.id.viewPager);
        // The pager has no adapter until the offers data is in place, so the test waits before
        // counting pages.
        AppTestSupport.await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());

        // The third event starts on 2099-03-01: covered with its D-day, code hidden, taps ignored.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View coming = page(offers, 2);
        assertEquals("BPOP-SPRING", text(coming, R.id.txtCode));
        assertEquals(View.INVISIBLE, coming.findViewById(R.id.txtCode).getVisibility());
        assertEquals(View.VISIBLE, coming.findViewById(R.id.layoutCover).getVisibility());
        // The expected count is worked out from today's date, so the check holds on any day; a
        // start 100 days away must read "D 100".
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2099-03-01"));
        assertEquals("D " + days, text(coming, R.id.txtDday));
        // Clearing earlier intents makes the null check below prove that this tap started nothing,
        // rather than passing or failing on a stale intent.
        shadowOf(activity).clearNextStartedActivities();
        coming.findViewById(R.id.imgEvent).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An open event shows its code; a tap opens the coupon page with it.
        View open = page(offers, 1);
        assertEquals("BPOP-LASH10", text(open, R.id.txtCode));
        assertEquals(View.VISIBLE, open.findViewById(R.id.txtCode).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.layoutCover).getVisibility());
        open.findViewById(R.id.imgEvent).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileOffersActivity.class.getName(), intent.getComponent().getClassName());

        // The coupon screen is built from the exact intent the tap started, so the code shown
        // there must have travelled in that intent.
        MobileOffersActivity coupon = Robolectric.buildActivity(MobileOffersActivity.class, intent).setup().get();
        assertEquals("BPOP-LASH10", ((TextView) coupon.findViewById(R.id.txtCode)).getText().toString());
        WebView web = (WebView) coupon.findViewById(R.id.webView);
        assertEquals("http://shop.example/m/mypage.html?mypage_type=mycoupon", shadowOf(web).getLastLoadedUrl());
        // A true result means the client handles the link itself instead of loading it: the
        // ref=smartphone index link is taken over, while coupon.html stays in the web view.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/index.html?ref=smartphone"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://shop.example/m/coupon.html"));

        // turned: the offer pages come back, then the app shows its main screen, whose banners come
        // back in their turn
        ViewPager banners = (ViewPager) screen.recreate().get().findViewById(R.id.viewPager);
        // recreate() hands back the same controller, now holding the new activity; the banner
        // pager gets children only after its data arrives, so the test waits for them.
        AppTestSupport.await(() -> banners.getChildCount() > 0);
        // A second recreate rebuilds the activity again from the first recreated instance.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(Fragment offers, int position) {
        // The tag follows the "android:switcher:<pager id>:<position>" format that
        // FragmentPagerAdapter gives its page fragments, so the lookup goes through the offers
        // fragment's child manager.
        return offers.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}

/*
 * Opens the contact menu and clicks each row, checking the intent it starts: the phone and
 * homepage links, an email chooser wrapping a mailto SENDTO, a review link that depends on what
 * can handle it, the terms screen's text, and the company map's marker and camera. The open helper
 * clears queued starts before each click, so it returns only that click's intent, or null if none.
 */
package com.veldador.beautipop.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Before
    public void setUp() {
        // Only makes sure the server is running; unlike the other tests it does not reset it.
        AppTestSupport.server();
        MainActivity.noticeSave = false;
    }

    @Test
    public void contactRowsOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("tel:0200000000", open(activity, R.id.layoutTel).getData().toString());
        assertEquals("http://shop.example/m", open(activity, R.id.layoutHomepage).getData().toString());

        Intent chooser = open(activity, R.id.layoutEmail);
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("info@shop.example", email.getData().getSchemeSpecificPart());

        // Review: the store page where no app takes market links, the market link where one does.
        String store = "http://play.google.com/store/apps/details?id=com.veldador.beautipop";
        // With activity checking on, an intent that nothing resolves cannot be started, so each
        // review link needs a handler registered by canOpen first.
        shadowOf(activity.getApplication()).checkActivities(true);
        canOpen(activity, store);
        // With only the store page resolvable, the review row opens it.
        assertEquals(store, open(activity, R.id.layoutReview).getDataString());
        canOpen(activity, "market://details?id=com.veldador.beautipop");
        // Once market links also resolve, the review row prefers the market link.
        assertEquals("market://details?id=com.veldador.beautipop", open(activity, R.id.layoutReview).getDataString());

        Intent terms = open(activity, R.id.layoutTerms);
        // The terms intent is used to build TermsActivity, whose text must be the whole
        // terms_content string.
        TextView text = (TextView) Robolectric.buildActivity(TermsActivity.class, terms).setup().get().findViewById(R.id.txtTerms);
        assertEquals(activity.getString(R.string.terms_content), text.getText().toString());

        Intent company = open(activity, R.id.layoutCompany);
        CompanyLocationActivity location = Robolectric.buildActivity(CompanyLocationActivity.class, company).setup().get();
        // The location screen must place exactly one marker titled with the company name and
        // centre the camera on that marker at zoom 15.
        GoogleMap map = ((MapFragment) location.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(activity.getString(R.string.contact_company_name), map.getMarkers().get(0).getTitle());
        // Delta 0: the coordinates must match exactly.
        assertEquals(37.497374, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(127.024523, map.getMarkers().get(0).getPosition().longitude, 0);
        assertEquals(37.497374, map.getCameraTarget().latitude, 0);
        assertEquals(127.024523, map.getCameraTarget().longitude, 0);
        assertEquals(15f, map.getCameraZoom(), 0);
    }

    private static Intent open(MainActivity activity, int row) {
        // Clearing first means a click that starts nothing yields null instead of an older intent.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void canOpen(MainActivity activity, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        // Registrations add up, so after the second call both the store page and the market link
        // resolve; the package and class names are placeholders that are never started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}

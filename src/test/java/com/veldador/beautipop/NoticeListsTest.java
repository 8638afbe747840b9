/*
 * Drives the events, notices and FAQ lists of MainActivity through their row views. It checks that
 * tapping a row header expands only that row and shows its body text and picture. It also checks
 * what a tap on that picture starts. The static helpers read everything from the ListView's
 * laid-out children: the title, the visibility of the answer layout, the body text, and the image
 * address read by reflection. Because of this they only see rows that are currently on screen, and
 * each test reaches its screen through MainNavigationTest's helpers.
 */
package com.veldador.beautipop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldador.beautipop.data.NoticeData;
import com.veldador.beautipop.data.NoticeDataManager;
import com.veldador.beautipop.product.ProductBuyActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {

    @Before
    public void setUp() {
        // Gives each test the server's reset data, so nothing an earlier test posted shows up in
        // these lists.
        AppTestSupport.server().reset();
        // noticeSave is a static field, so it is set on every run and never left at whatever an
        // earlier test wrote.
        MainActivity.noticeSave = false;
    }

    static View row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // getChildAt indexes only laid-out children, so the adapter position is shifted by the
        // first visible one; a position that is not on screen gives null, and the caller's
        // findViewById then throws.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static List<String> rows(Activity activity, boolean openOnly) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as open exactly when its layoutAnswer is VISIBLE; with openOnly false
            // every laid-out row is listed.
            if (!openOnly || row.findViewById(R.id.layoutAnswer).getVisibility() == View.VISIBLE) {
                titles.add(((TextView) row.findViewById(R.id.txtQuestion)).getText().toString());
            }
        }
        return titles;
    }

    static List<String> openRows(Activity activity) {
        return rows(activity, true);
    }

    static void tap(Activity activity, int position, int id) {
        row(activity, position).findViewById(id).performClick();
        // Runs the main-looper work the click posted, including anything delayed up to 100 ms,
        // before the assertions read the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String answer(Activity activity, int position) {
        // Trimmed because the rendered body may carry surrounding whitespace; for example
        // "<b>Plain</b>" is expected to read as "Plain".
        return ((TextView) row(activity, position).findViewById(R.id.txtAnswer)).getText().toString().trim();
    }

    /** The address the row's picture was given, or null when the picture is hidden. */
    static String picture(Activity activity, int position) throws Exception {
        View image = row(activity, position).findViewById(R.id.imgAnswer);
        // Reads the private currentUrl field of the view's concrete class; the field lookup
        // happens before the visibility check, so a view class without that field throws even when
        // hidden.
        Field url = image.getClass().getDeclaredField("currentUrl");
        url.setAccessible(true);
        return image.getVisibility() == View.VISIBLE ? (String) url.get(image) : null;
    }

    @Test
    public void eventsOpenOneRowAtATimeAndTheirPictureOpensTheEventPage() throws Exception {
        MainActivity activity = MainNavigationTest.startMain();
        MainNavigationTest.click(activity, R.id.menu_events);
        // Both events come from the server and start collapsed.
        assertEquals(List.of("Lash festival", "Review event"), rows(activity, false));
        assertEquals(List.of(), openRows(activity));

        tap(activity, 0, R.id.layoutQuestion);
        assertEquals(List.of("Lash festival"), openRows(activity));
        assertEquals("Join the festival and win a lash set.", answer(activity, 0));
        assertTrue(picture(activity, 0).endsWith("/2/event_2.png"));

        // Opening the second row closes the first, so only one row is ever open.
        tap(activity, 1, R.id.layoutQuestion);
        assertEquals(List.of("Review event"), openRows(activity));
        assertTrue(picture(activity, 1).endsWith("/3/banner_3.png"));
        // Clears queued starts so the check below sees only what the tap on the second event's
        // picture starts, which is nothing.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity, 1, R.id.imgAnswer);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, 1, R.id.layoutQuestion);
        assertEquals(List.of(), openRows(activity));

        tap(activity, 0, R.id.layoutQuestion);
        tap(activity, 0, R.id.imgAnswer);
        // The first event's picture opens ProductBuyActivity with product_index -1 and the event's
        // address in event_url.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductBuyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(-1, intent.getIntExtra("product_index", 0));
        assertEquals("http://shop-host.example/event/festival", intent.getStringExtra("event_url"));
    }

    @Test
    public void noticesListKindNUnderTheSameRules() throws Exception {
        MainActivity activity = MainNavigationTest.startMain();
        MainNavigationTest.click(activity, R.id.menu_notices);
        // Only kind N entries are listed here, and the server gives one.
        assertEquals(List.of("App renewal"), rows(activity, false));
        tap(activity, 0, R.id.layoutQuestion);
        assertEquals("The app has a new look.", answer(activity, 0));
        assertTrue(picture(activity, 0).endsWith("/1/banner_1.png"));
        tap(activity, 0, R.id.layoutQuestion);
        assertEquals(List.of(), openRows(activity));

        // Replaces the manager's notice list directly and reopens the menu so the list is rebuilt
        // from it; entry 8 has kind E and is left out.
        ArrayList<NoticeData> notices = new ArrayList<>();
        // With no image and the string "null" in the next field, this row gets no picture, so
        // picture() returns null.
        notices.add(new NoticeData(7, "N", "No picture", "<b>Plain</b>", "", 0, null, "null", 0, 0, 0, 0));
        notices.add(new NoticeData(8, "E", "An event", "", "", 0, "e.png", "null", 0, 0, 0, 0));
        notices.add(new NoticeData(9, "N", "Own picture", "", "", 0, "m.png", "b.png", 0, 0, 0, 0));
        NoticeDataManager.getInstance(activity).setArrayNotice(notices);
        MainNavigationTest.click(activity, R.id.menu_notices);
        assertEquals(List.of("No picture", "Own picture"), rows(activity, false));
        tap(activity, 0, R.id.layoutQuestion);
        assertEquals("Plain", answer(activity, 0));
        assertNull(picture(activity, 0));
        tap(activity, 1, R.id.layoutQuestion);
        assertEquals(List.of("Own picture"), openRows(activity));
        // Entry 9 sets both file fields, and the row shows m.png under folder 9.
        assertTrue(picture(activity, 1).endsWith("/9/m.png"));
    }

    @Test
    public void faqListsTheShippedDatabaseAndOpensOneAnswerAtATime() {
        // Built directly instead of through startMain.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainNavigationTest.click(activity, R.id.menu_faq);
        // Opening the FAQ places the shipped database at this path on external storage; it holds 5
        // questions.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "beautipop/faq.sqlite").exists());
        assertEquals(5, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("How do I try a product on?", rows(activity, false).get(0));

        // FAQ rows open through relativeTRow instead of layoutQuestion.
        tap(activity, 0, R.id.relativeTRow);
        assertEquals(List.of("How do I try a product on?"), openRows(activity));
        assertTrue(answer(activity, 0).startsWith("Open a product and tap Try it on."));
        tap(activity, 1, R.id.relativeTRow);
        assertEquals(List.of("Where can I buy the products?"), openRows(activity));
        // A second tap on the open row closes it, leaving none open.
        tap(activity, 1, R.id.relativeTRow);
        assertEquals(List.of(), openRows(activity));
    }
}

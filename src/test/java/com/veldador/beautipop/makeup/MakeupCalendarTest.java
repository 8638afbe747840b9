/*
 * Drives the makeup calendar and event screens under Robolectric against the test server, which
 * setUp resets before each test. The calendar test opens the calendar from the main menu and
 * checks each shown month through assertMonth. That check compares the grid's day labels and shop
 * marks with marks(), which rebuilds the expected marks from OFFSETS and SHOPS relative to today.
 * click and swipe feed raw touch events to the grid, so taps and flings go through its own touch
 * handling. The event test starts the event screen with today's date, reads each page's fragment
 * by its ViewPager tag and reads the indicator's dot position through dotX.
 */
package com.veldador.beautipop.makeup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MakeupCalendarTest {
    // The seed's makeup events: days from today and shop (L = LOHBS, B = BOONS).
    private static final int[] OFFSETS = {0, 2, -3, 9, 0};
    /**
     * Paired by index with OFFSETS: the i-th character is the shop of the i-th event, so both must
     * keep the same length.
     */
    private static final String SHOPS = "LBLLB";

    /**
     * Every expected date, cell and mark in these tests is computed from this one value.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        // Resets the server so each test starts from the seed's events.
        AppTestSupport.server().reset();
        MainActivity.noticeSave = false;
    }

    @Test
    public void calendarMarksTheMonthSwipesAndOpensEventDays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_makeup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        YearMonth shown = YearMonth.from(today);
        assertMonth(activity, grid, shown);

        // Today is marked; every other day is plain.
        int blanks = shown.atDay(1).getDayOfWeek().getValue() % 7;
        // With 3 blanks, the 10th sits at index 3 + 10 - 1 = 12.
        int todayCell = blanks + today.getDayOfMonth() - 1;
        // Starts past the blanks; each day cell must use the today drawable exactly when it is
        // today's cell, and no other cell may use it.
        for (int i = blanks; i < grid.getAdapter().getCount(); i++) {
            int res = shadowOf(grid.getAdapter().getView(i, null, grid).getBackground()).getCreatedFromResId();
            assertEquals(i == todayCell, res == R.drawable.calendar_circle_today);
        }

        // A day with an event opens its events; a day without and a blank cell do nothing.
        shadowOf(activity).clearNextStartedActivities();
        // The start queue was just cleared, so the intent read next can only come from this tap.
        click(grid, todayCell);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeupEventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(today.toString(), intent.getStringExtra("date"));
        // Finds the first day marks() leaves unmarked; the leading space and trailing colon keep
        // day 1 from matching day 11 or 21.
        int plainDay = 1;
        while (marks(shown).contains(" " + plainDay + ":")) {
            plainDay++;
        }
        click(grid, blanks + plainDay - 1);
        // Only a month that doesn't start on Sunday has a blank cell at index 0 to tap.
        if (blanks > 0) {
            click(grid, 0);
        }
        // Neither the plain day nor the blank cell may have started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A left swipe goes a month on, a right swipe back: over the nearer year end and back again,
        // so December and January wrap both ways and today's month loads its marks again.
        int on = today.getMonthValue() > 6 ? 1 : -1;
        // From July on this swipes forward past December, otherwise back past January, and stops
        // on the first month of the other year.
        do {
            swipe(grid, on);
            shown = shown.plusMonths(on);
            assertMonth(activity, grid, shown);
        } while (shown.getYear() == today.getYear());
        // Walks back the other way to today's month, checking every month again, so today's marks
        // must load a second time.
        while (!shown.equals(YearMonth.from(today))) {
            swipe(grid, -on);
            shown = shown.minusMonths(on);
            assertMonth(activity, grid, shown);
        }
    }

    @Test
    public void makeupEventsShowOnePagePerEventOfTheDay() {
        // The app runs first, as the pages set its logo; then the calendar's intent for today.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The date extra is LocalDate's ISO text, the same string the calendar tap sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeupEventActivity.class)
                .putExtra("date", today.toString());
        ActivityController<MakeupEventActivity> screen = Robolectric.buildActivity(MakeupEventActivity.class, intent).setup();
        MakeupEventActivity activity = screen.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Waits until the screen has set its adapter, then idles the looper so the pages'
        // fragments are created before they are read.
        AppTestSupport.await(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // Today has two seed events, OFFSETS indexes 0 (L) and 4 (B), hence two pages.
        assertEquals(2, pager.getAdapter().getCount());
        // The ISO date's dashes become dots between a " / " prefix and three spaces, followed by
        // the time range.
        String date = " / " + today.toString().replace('-', '.') + "   ";
        assertPage(activity, 0, " / LOHBS Gangnam Station", " / Kim Sora, Lee Hana", date + "14:00 - 18:00");
        assertPage(activity, 1, " / BOONS Sinchon", " / Han Yeri", date + "11:00 - 15:00");

        View indicator = activity.findViewById(R.id.indicator);
        // The filled dot must move right when the pager turns to the second page.
        float first = dotX(indicator);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dotX(indicator) > first);

        // turned: the pages come back with their events
        MakeupEventActivity turned = screen.recreate().get();
        // After recreation the second page must again show its event.
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(turned, 1, " / BOONS Sinchon", " / Han Yeri", date + "11:00 - 15:00");
    }

    /** Year, month name, the grid's day labels and, once the month's answer is in, its marks. */
    private void assertMonth(MainActivity activity, GridView grid, YearMonth month) {
        // Waits until the latest dialog is closed, so the month's answer is applied before any
        // cell is read.
        AppTestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(month.getYear()), text(activity, R.id.txtYear));
        assertEquals(month.getMonth().toString(), text(activity, R.id.txtMonth));

        // DayOfWeek runs Monday 1 to Sunday 7, so % 7 counts the leading empty cells of a
        // Sunday-first grid: a month starting on Wednesday gets 3, one starting on Sunday gets 0.
        int blanks = month.atDay(1).getDayOfWeek().getValue() % 7;
        // Blanks hold empty strings and the days follow, so the adapter's days array must end at
        // the month's last day.
        String[] days = new String[blanks + month.lengthOfMonth()];
        Arrays.fill(days, "");
        StringBuilder marks = new StringBuilder();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            days[blanks + d - 1] = String.valueOf(d);
            View cell = grid.getAdapter().getView(blanks + d - 1, null, grid);
            // A cell's marks are written L before B, the same fixed order marks() uses.
            String cellMarks = (cell.findViewById(R.id.imgCircleLohbs).getVisibility() == View.VISIBLE ? "L" : "")
                    + (cell.findViewById(R.id.imgCircleBoons).getVisibility() == View.VISIBLE ? "B" : "");
            marks.append(cellMarks.isEmpty() ? "" : " " + d + ":" + cellMarks);
        }
        assertArrayEquals(days, ((CalendarAdapter) grid.getAdapter()).days);
        assertEquals(marks(month), marks.toString());
    }

    /** The marks the seed gives a month, as " day:shops" per day. */
    private String marks(YearMonth month) {
        StringBuilder marks = new StringBuilder();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            String cell = "";
            // Shops are checked in the order L, B, so a day with both reads LB whatever the event
            // order. With today on the 10th, offsets -3, 0, 2 and 9 give " 7:L 10:LB 12:B 19:L",
            // and events outside the month add nothing.
            for (String shop : new String[] {"L", "B"}) {
                for (int i = 0; i < OFFSETS.length; i++) {
                    // The contains check keeps a second event of the same shop on one day from
                    // adding its letter twice.
                    if (month.atDay(d).equals(today.plusDays(OFFSETS[i])) && SHOPS.substring(i, i + 1).equals(shop)
                            && !cell.contains(shop)) {
                        cell += shop;
                    }
                }
            }
            marks.append(cell.isEmpty() ? "" : " " + d + ":" + cell);
        }
        return marks.toString();
    }

    /** A tap on the cell: the swipe listener lets it through to the grid's item click. */
    private static void click(GridView grid, int position) {
        // getChildAt counts from the first visible cell, hence the shift; the cell must already be
        // laid out.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point with no move between them, so the grid gets a tap and not
        // a fling.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper a virtual second so whatever the tap posted has run before the
        // caller checks for an intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A fling to the left (months 1) or to the right (-1). */
    private static void swipe(View view, int months) {
        // months 1 runs from x 600 to 100, and -1 from 100 to 600: a 500-pixel move within 80 ms
        // at a fixed y.
        float fromX = 350 + months * 250;
        float toX = 350 - months * 250;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertPage(MakeupEventActivity activity, int position, String shop, String artists, String time) {
        // Finds each page's fragment by the tag FragmentPagerAdapter gives it,
        // android:switcher:<pager id>:<position>, so the page must already exist.
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
        assertEquals(shop, ((TextView) page.findViewById(R.id.txtShop)).getText().toString());
        assertEquals(artists, ((TextView) page.findViewById(R.id.txtArtist)).getText().toString());
        assertEquals(time, ((TextView) page.findViewById(R.id.txtTime)).getText().toString());
    }

    /** Where the indicator draws its filled (current page) dot. */
    private static float dotX(View indicator) {
        // Stays -1 if no circle of that colour is drawn.
        float[] x = {-1};
        // The Canvas subclass records circles instead of drawing them, keeping the x of the last
        // one in the matching colour.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getColor() == 0xFFE8407A) {
                    x[0] = cx;
                }
            }
        });
        return x[0];
    }
}

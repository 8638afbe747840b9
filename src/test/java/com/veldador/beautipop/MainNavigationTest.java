/*
 * End-to-end Robolectric tests of the main screen against the stub server's fixed data. They cover
 * feed storage and banners, banner taps by kind, every slide menu row and its toolbar, the social
 * and invite intents, the back-press warning, guides, the main event activity and the web event
 * activity. Each test resets the server and sets noticeSave false, so MainFragment fetches the
 * feed again. startMain waits until the banner pager has an adapter, which showNotices sets once
 * the answer arrives. The helpers click with one second of looper time, read the current fragment
 * and toolbar state, and skip GuideActivity launches when looking for the intent a tap started.
 */
package com.veldador.beautipop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.veldador.beautipop.contact.ContactUsFragment;
import com.veldador.beautipop.data.NoticeDataManager;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.event.EventFragment;
import com.veldador.beautipop.event.WebEventActivity;
import com.veldador.beautipop.faq.FAQFragment;
import com.veldador.beautipop.gallery.GalleryListFragment;
import com.veldador.beautipop.makeup.CalendarView;
import com.veldador.beautipop.mobileoffers.MobileOffersFragment;
import com.veldador.beautipop.notice.NoticeFragment;
import com.veldador.beautipop.offline.OfflineFragment;
import com.veldador.beautipop.product.ProductFragment;
import com.veldador.beautipop.product.ProductListFragment;
import com.veldador.beautipop.tutorial.TutorialFragment;
import com.veldador.beautipop.tv.BeautiPopTVActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        // noticeSave is static and carries from test to test, so it is set false here to make
        // every startMain fetch the feed.
        MainActivity.noticeSave = false;
    }

    /** Launches MainActivity and waits until the main screen shows its banner pager. */
    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Only showNotices sets the adapter, after an answer or an error, so its presence shows
        // the fetch is over.
        AppTestSupport.await(() -> pager.getAdapter() != null);
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // One second of looper time lets posted and slightly delayed work from the click run,
        // fragment transactions included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Fragment screen(MainActivity activity) {
        // The R.id.fragment container holds whichever screen the menu chose.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Visibility of the sort, location and list buttons, e.g. "100" for the sort button alone. */
    static String toolbar(Activity activity) {
        String shown = "";
        // The order is sort, location, list, as in the expected strings. For example,
        // ProductListFragment's "001" means only the list button is shown.
        for (int id : new int[] {R.id.btnGallerySort, R.id.btnLocation, R.id.btnList}) {
            shown += activity.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return shown;
    }

    static List<Integer> bannerIndexes(MainActivity activity) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            // getItem builds a new MainBannerFragment for each position. Its noticeData field
            // gives the index of the notice behind that page.
            indexes.add(((MainBannerFragment) pages.getItem(i)).noticeData.getIndex());
        }
        return indexes;
    }

    static Intent startedNotGuide(Activity activity) {
        Intent intent;
        // A guide can start from any screen's onResume, so guide intents are skipped. null means
        // nothing else was started.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(GuideActivity.class.getName()));
        return intent;
    }

    @Test
    public void startStoresTheNoticeFeedOnceAndShowsTheBannersDueNow() throws Exception {
        MainActivity activity = startMain();

        // The stub feed holds five notices, 1 to 5, so the stored last index and the manager's
        // count are both 5.
        assertEquals(5, activity.noticeDb.lastIndex());
        assertEquals(5, NoticeDataManager.getInstance(activity).getArrayCount());
        // The first notice of kind E keeps its event_url through insert and read-back.
        assertEquals("http://shop-host.example/event/festival",
                NoticeDataManager.getInstance(activity).getArrayNotice("E").get(0).getEvent_url());
        // notice 3's banner window ended in 2021
        assertEquals(List.of(1, 2, 4, 5), bannerIndexes(activity));

        // not asked again in this run: the main screen shows what the database holds
        activity.noticeDb.deleteAll();
        // Leaving and coming back rebuilds MainFragment's view. With noticeSave now true, it reads
        // the emptied database instead of asking again.
        click(activity, R.id.menu_events);
        click(activity, R.id.menu_main);
        // Gives a late answer real time to arrive; the zero counts below then show that no request
        // refilled the database.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mainFragment.isResumed());
        // The banner adapter and the manager's list are both rebuilt from the emptied database, so
        // both are empty.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(0, NoticeDataManager.getInstance(activity).getArrayCount());
    }

    @Test
    public void bannerTapOpensTheScreenOfItsKind() {
        MainActivity activity = startMain();
        // Expected screens for pages 0 to 2. Page 3 starts an activity instead of changing the
        // fragment, so it has no entry.
        Class<?>[] screens = {NoticeFragment.class, EventFragment.class, MobileOffersFragment.class};
        // The row each screen opens for the tapped notice. null means that screen has no open row
        // to check.
        String[] openRows = {"App renewal", "Lash festival", null};
        for (int page = 0; page < 4; page++) {
            ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>
            // in the child manager, which is how the live banner for a page is found.
            Fragment banner = activity.mainFragment.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
            // Cleared each round, so after the loop only the intent started from page 3 is left.
            shadowOf(activity).clearNextStartedActivities();
            banner.getView().findViewById(R.id.iv_banner).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (page < 3) {
                assertEquals(screens[page], screen(activity).getClass());
                if (openRows[page] != null) {
                    assertEquals(List.of(openRows[page]), NoticeListsTest.openRows(activity));
                }
                // Back pops the kind's screen, so the next page is tapped on the main screen.
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(activity.mainFragment.isResumed());
            }
        }

        // P: MainActivity again, on the product list, which opens product 104's page
        Intent intent = startedNotGuide(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags are exactly FLAG_ACTIVITY_CLEAR_TOP, and the menu extra 3 selects the product
        // list.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertEquals(3, intent.getIntExtra("menu", 0));
        // The intent is replayed into a new activity, which must reach ProductFragment by itself
        // once the product list has loaded.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppTestSupport.await(() -> screen(again) instanceof ProductFragment);
        int index = screen(again).getArguments().getInt("product_index");
        // product_index is a position in ProductDataManager's array, so it is mapped back to the
        // product_id that the P notice names.
        assertEquals(104, ProductDataManager.getInstance(again).getArrayProduct().optJSONObject(index).optInt("product_id"));
    }

    @Test
    public void slideMenuRowsOpenTheirScreensAndBackReturnsToMain() {
        MainActivity activity = startMain();
        // Each entry holds the menu row, the fragment it must show and the expected sort, location
        // and list flags.
        Object[][] rows = {
                {R.id.menu_best, ProductListFragment.class, "001"},
                {R.id.menu_events, EventFragment.class, "000"},
                {R.id.menu_offers, MobileOffersFragment.class, "000"},
                {R.id.menu_gallery, GalleryListFragment.class, "100"},
                {R.id.menu_makeup, CalendarView.class, "000"},
                {R.id.menu_tutorial, TutorialFragment.class, "000"},
                {R.id.menu_notices, NoticeFragment.class, "000"},
                {R.id.menu_faq, FAQFragment.class, "000"},
                {R.id.menu_offline, OfflineFragment.class, "010"},
                {R.id.menu_contact, ContactUsFragment.class, "000"},
        };
        for (Object[] row : rows) {
            click(activity, (Integer) row[0]);
            assertEquals(row[1], screen(activity).getClass());
            assertEquals(row[1].toString(), row[2], toolbar(activity));
            // After every screen, back must bring back the main fragment, hide all three buttons
            // and restore nowPage to 1.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.mainFragment.isResumed());
            assertEquals("000", toolbar(activity));
            assertEquals(1, MainActivity.nowPage);
        }
        click(activity, R.id.menu_main);
        assertTrue(activity.mainFragment.isResumed());

        shadowOf(activity).clearNextStartedActivities();
        click(activity, R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), startedNotGuide(activity).getComponent().getClassName());

        // Social rows, in order, with a part of the address each must open. facebook and twitter
        // open app schemes.
        int[] sns = {R.id.facebook, R.id.twitter, R.id.pinterest, R.id.youtube, R.id.instagram, R.id.blog, R.id.vimeo};
        String[] pages = {"fb://profile/", "twitter://user", "pinterest.com", "youtube.com", "instagram.com", "blog.naver.com", "vimeo.com"};
        for (int i = 0; i < sns.length; i++) {
            click(activity, sns[i]);
            Intent intent = startedNotGuide(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The data string is the failure message, so a wrong address shows what was actually
            // opened.
            assertTrue(intent.getDataString(), intent.getDataString().contains(pages[i]));
        }

        // without the Facebook app the web page opens
        String web = "https://www.facebook.com/sampleshop";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address gets a handler. checkActivities then makes an intent with no
        // handler fail to start, so the facebook row must fall back to the page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, R.id.facebook);
        assertEquals(web, startedNotGuide(activity).getDataString());
    }

    @Test
    public void inviteOffersATextSendWithSubjectAndText() {
        MainActivity activity = startMain();
        shadowOf(activity).clearNextStartedActivities();
        click(activity, R.id.menu_invite);

        // The invite row wraps a text/plain SEND in a chooser titled with the invite title string.
        Intent chooser = startedNotGuide(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.ALERT_INVITE_TITLE), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.INVITE_MESSAGE_TITLE), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(activity.getString(R.string.INVITE_MESSAGE_CONTENT)));
        // The text must carry both the store listing for this package and the app-store URL
        // string.
        assertTrue(text.contains("details?id=com.veldador.beautipop"));
        assertTrue(text.contains(activity.getString(R.string.INVITE_APPSTORE_URL)));
    }

    @Test
    public void backOnMainScreenOnlyWarnsOutsideTheTwoSecondWindow() throws Exception {
        MainActivity activity = startMain();
        // Going to another screen and back re-adds the same fragment instance, whose onDetach
        // dropped its child manager. The same banners must reappear.
        click(activity, R.id.menu_gallery);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // the one main fragment is added again with its banners
        assertEquals(List.of(1, 2, 4, 5), bannerIndexes(activity));

        ShadowToast.reset();
        // The first back on the main screen only shows the close warning; it does not finish the
        // activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.APP_CLOSE), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // later than 2 s (on either clock) it warns again instead of leaving
        Thread.sleep(2100);
        // Both the wall clock (through the sleep) and the looper clock move past 2 s. Whichever
        // one the activity reads, the window has closed, so this back warns again rather than
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.APP_CLOSE), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tvRowOpensTheChannelTheYouTubeRowOpens() {
        MainActivity activity = startMain();
        click(activity, R.id.youtube);
        // The address opened by the YouTube row, compared below with the URL that the TV activity
        // loads.
        String channel = startedNotGuide(activity).getDataString();
        click(activity, R.id.menu_beautipop_tv);
        Intent intent = startedNotGuide(activity);
        assertEquals(BeautiPopTVActivity.class.getName(), intent.getComponent().getClassName());

        BeautiPopTVActivity tv = Robolectric.buildActivity(BeautiPopTVActivity.class, intent).setup().get();
        assertEquals(channel, shadowOf((WebView) tv.findViewById(R.id.wv_event)).getLastLoadedUrl());
    }

    @Test
    public void guideShowsOnFirstVisitOfEachKeyOnlyAndClosesOnTap() {
        MainActivity activity = startMain();
        // The main screen's first resume starts the main guide.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ImageView picture = (ImageView) guide.findViewById(R.id.imgGuide);
        // The main key shows picture 01. The keys listed below take 02 onward in order.
        assertEquals(R.drawable.app_img_tutorial_ad_01, shadowOf(picture.getBackground()).getCreatedFromResId());
        picture.performClick();
        assertTrue(guide.isFinishing());

        click(activity, R.id.menu_events);
        click(activity, R.id.menu_main);
        // On the second visit to main the main key has been seen, so nothing starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        String[] keys = {GuideActivity.GUIDE_KEY_PRODUCT, GuideActivity.GUIDE_KEY_OFFERS, GuideActivity.GUIDE_KEY_GALLERY,
                GuideActivity.GUIDE_KEY_TAKEPIC, GuideActivity.GUIDE_KEY_TRY, GuideActivity.GUIDE_KEY_GDETAIL,
                GuideActivity.GUIDE_KEY_TUTORIAL};
        for (int i = 0; i < keys.length; i++) {
            GuideActivity.checkGuide(activity, keys[i]);
            guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            // Key i expects the drawable named app_img_tutorial_ad_0 followed by i+2, looked up by
            // name, so the seven keys run from 02 to 08.
            int expected = activity.getResources().getIdentifier("app_img_tutorial_ad_0" + (i + 2), "drawable", activity.getPackageName());
            assertEquals(keys[i], expected, shadowOf(guide.findViewById(R.id.imgGuide).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void mainEventShowsItsKindAndReturns100OnTap() {
        // Each entry holds the event kind extra, the expected picture and the expected background
        // colour as ARGB.
        int[][] kinds = {{MainEventFragment.EVENT_BF, R.drawable.main_event_black_friday, 0xFF000000},
                {MainEventFragment.EVENT_CM, R.drawable.main_event_cyber_monday, 0xFF82FFF6}};
        for (int[] kind : kinds) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEventFragment.class)
                    .putExtra(MainEventFragment.EVENT_KIND, kind[0]);
            MainEventFragment event = Robolectric.buildActivity(MainEventFragment.class, intent).setup().get();
            ImageView picture = (ImageView) event.findViewById(R.id.iv_main_event);
            assertEquals(kind[1], shadowOf(picture.getDrawable()).getCreatedFromResId());
            assertEquals(kind[2], ((ColorDrawable) picture.getBackground()).getColor());
            assertFalse(event.isFinishing());
            picture.performClick();
            // A tap sets result code 100 and finishes the activity.
            assertEquals(100, shadowOf(event).getResultCode());
            assertTrue(event.isFinishing());
        }
        // Without the EVENT_KIND extra, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(MainEventFragment.class).setup().get().isFinishing());
    }

    @Test
    public void webEventLoadsItsAddressOrTheBoardPage() {
        String url = "http://shop-host.example/event/festival";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebEventActivity.class).putExtra("event_url", url);
        WebEventActivity web = Robolectric.buildActivity(WebEventActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_event)).getLastLoadedUrl());

        // With no event_url extra, the WebView loads a page whose address contains
        // /board/board.html instead.
        web = Robolectric.buildActivity(WebEventActivity.class).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wv_event)).getLastLoadedUrl().contains("/board/board.html"));
    }
}

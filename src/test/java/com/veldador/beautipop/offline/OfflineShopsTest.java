/*
 * Covers the offline shops screen: the shop list and how it sorts by distance, the map of all
 * shops, a shop's detail with its call, homepage and makeup-event links, and a shop whose
 * coordinates cannot be read. setUp grants both location permissions, builds MainActivity and
 * opens the shops menu, so every test starts on the list. fix() feeds a location through the
 * shadow LocationManager and idles the main looper so that the update reaches whichever list or
 * map is registered. The row and text helpers turn views into strings, so each check compares a
 * single line of text.
 */
package com.veldador.beautipop.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineShopsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        MainActivity.noticeSave = false;
        // The permissions are granted before the activity is built, because the list, the map's
        // my-location layer and the location listeners checked later all come from this one
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.menu_offline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopListSortsByTheFirstFix() {
        ListView list = list();
        // Before any fix the distance column is empty and the rows keep the order they arrived in,
        // with Gangnam Station first and Hongdae fifth.
        assertEquals("Gangnam/Gangnam Station/ R.drawable.lohbs E", row(list, 0));
        assertEquals("Mapo/Hongdae/ R.drawable.lohbs -", row(list, 4));

        // After a fix near Hongdae the rows are sorted by distance: Hongdae at 410m comes first
        // and Sinchon second at 1.416km, so distances under a kilometre show in metres and longer
        // ones in kilometres.
        fix(37.5600, 126.9220);
        assertEquals("Mapo/Hongdae/410m R.drawable.lohbs -", row(list, 0));
        assertEquals("Seodaemun/Sinchon/1.416km R.drawable.boons E", row(list, 1));
        assertEquals("Jung-gu/Myeongdong/5.58km R.drawable.lohbs -", row(list, 2));
        assertEquals("Songpa/Jamsil/16.563km R.drawable.boons E", row(list, 4));

        // This second fix is at Jamsil's own coordinates, yet Hongdae stays first at 410m, because
        // only the first fix is used for sorting.
        fix(37.5133, 127.1000);
        assertEquals("Mapo/Hongdae/410m R.drawable.lohbs -", row(list, 0));
    }

    @Test
    public void mapShowsEveryShopAndCentresOnTheFirstFix() {
        // list() waits for the shops to load first, so the map opened next has shops to mark.
        list();
        activity.findViewById(R.id.btnLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // There are five markers, one per shop; the one at index 2 is Jamsil, titled with brand
        // and city on two lines.
        AppTestSupport.await(() -> map.getMarkers().size() == 5);
        MarkerOptions jamsil = map.getMarkers().get(2);
        assertEquals("BOONS\nJamsil", jamsil.getTitle());
        assertEquals(37.5133, jamsil.getPosition().latitude, 1e-9);
        assertEquals(127.1000, jamsil.getPosition().longitude, 1e-9);
        assertTrue(map.isMyLocationEnabled());

        // Of the two fixes the camera follows only the first, at zoom 12, so the second fix at
        // Jamsil does not move it.
        fix(37.5600, 126.9220);
        fix(37.5133, 127.1000);
        assertEquals(37.5600, map.getCameraTarget().latitude, 1e-9);
        assertEquals(126.9220, map.getCameraTarget().longitude, 1e-9);
        assertEquals(12f, map.getCameraZoom(), 0);

        // The button goes back to the list, and again to a new map.
        activity.findViewById(R.id.btnLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list();
        activity.findViewById(R.id.btnLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap again = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        AppTestSupport.await(() -> again.getMarkers().size() == 5);

        // Back from the map returns to the main screen; Shops opens on the list with its Map button.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the map leads to the main screen instead of finishing the activity, and the
        // static nowPage reads 1 there.
        assertFalse(activity.isFinishing());
        assertEquals(1, MainActivity.nowPage);
        // the lists and maps that were left asked for their updates to stop
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // An empty listener set shows that every list and map that asked for location updates
        // removed its listener when it was left.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        activity.findViewById(R.id.menu_offline).performClick();
        // The Map button is not selected, so the shops screen has opened on the list again.
        assertFalse(activity.findViewById(R.id.btnLocation).isSelected());
    }

    @Test
    public void shopDetailCallsOpensHomepageAndItsMakeupEvent() {
        ListView list = list();
        Activity detail = detail(list, 0);
        assertEquals("396 Gangnam-daero, Gangnam-gu, Seoul", text(detail, R.id.txtAddress));
        assertEquals("10:00 - 22:00", text(detail, R.id.txtOpen));
        ViewGroup brands = (ViewGroup) detail.findViewById(R.id.layoutBrand);
        // Logos alternate with l_1px spacers, so five children stand for three brands, checked by
        // the resource each image was created from.
        int[] logos = {R.drawable.brand_dw, R.drawable.l_1px, R.drawable.brand_cd, R.drawable.l_1px, R.drawable.brand_kj};
        assertEquals(logos.length, brands.getChildCount());
        for (int i = 0; i < logos.length; i++) {
            assertEquals(logos[i], resId(brands.getChildAt(i)));
        }
        GoogleMap map = ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals("LOHBS\nGangnam Station", map.getMarkers().get(0).getTitle());
        // The detail map centres on the shop itself at zoom 15, checked to within 1e-5 degrees.
        assertEquals(37.4979, map.getCameraTarget().latitude, 1e-5);
        assertEquals(127.0276, map.getCameraTarget().longitude, 1e-5);
        assertEquals(15f, map.getCameraZoom(), 0);

        detail.findViewById(R.id.layoutTel).performClick();
        assertEquals("tel:02-555-0101", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.layoutHomepage).performClick();
        assertEquals("http://lohbs.example/gangnam", shadowOf(detail).getNextStartedActivity().getData().toString());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutEvent).getVisibility());
        // The event line joins the makeup_event_text string with the event hours; tapping it
        // starts OfflineMakeupActivity, which is built here from that intent.
        assertEquals(detail.getString(R.string.makeup_event_text) + " 14:00 - 18:00", text(detail, R.id.txtEvent));
        detail.findViewById(R.id.txtEvent).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        Activity makeup = Robolectric.buildActivity(OfflineMakeupActivity.class, intent).setup().get();
        assertEquals(" / LOHBS Gangnam Station", text(makeup, R.id.txtShop));
        assertEquals(" / Kim Sora, Lee Hana", text(makeup, R.id.txtArtist));
        // The date is today's, with dots in place of the dashes between year, month and day,
        // followed by the hours.
        assertEquals(" / " + LocalDate.now().toString().replace('-', '.') + "   14:00 - 18:00",
                text(makeup, R.id.txtTime));

        // A shop without an event has no event line.
        shadowOf(activity).clearNextStartedActivities();
        Activity plain = detail(list, 4);
        assertEquals(View.GONE, plain.findViewById(R.id.layoutEvent).getVisibility());
        plain.findViewById(R.id.txtEvent).performClick();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void shopWithoutReadableCoordinatesHasNoDistanceMarkerOrPlace() throws Exception {
        list();
        fix(37.5600, 126.9220);
        // The answer has empty latitude and longitude and is written with unquoted keys and
        // single-quoted values, which org.json accepts; it is handed straight to the list
        // fragment's getResult with id 1.
        String answer = "[{shop:'LOHBS',area:'Mapo',city:'Hapjeong',makeup_id:'null',latitude:'',longitude:'',"
                + "address:'Hapjeong-ro',tel:'02-555-0199',url:'',brands:'DW',open:'10:00 - 22:00'}]";
        ((OfflineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).getResult(1, answer);
        ListView list = list();
        // The single shop gets no distance even though a fix exists, and no event mark.
        assertEquals("Mapo/Hapjeong/ R.drawable.lohbs -", row(list, 0));
        Activity detail = detail(list, 0);
        assertEquals("Hapjeong-ro", text(detail, R.id.txtAddress));
        // The detail map camera stays at latitude 0, because no place for the shop could be read.
        assertEquals(0, ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.map)).getMap().getCameraTarget().latitude, 0);

        activity.findViewById(R.id.btnLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        AppTestSupport.await(() -> map.getMarkers().size() == 5);
        ((LocationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).getResult(1, answer);
        // After the same answer is handed to the map fragment the count stays at five, so the
        // unreadable shop adds no marker.
        assertEquals(5, map.getMarkers().size());
    }

    private ListView list() {
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getView().findViewById(R.id.listView);
        // The rows can only be read once the list has an adapter, so every caller waits here.
        AppTestSupport.await(() -> list.getAdapter() != null);
        return list;
    }

    private Activity detail(ListView list, int position) {
        // Builds the row view and clicks it as the list would, then builds OfflineDetailActivity
        // from the intent that click started on the main activity.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(OfflineDetailActivity.class, intent).setup().get();
    }

    private void fix(double latitude, double longitude) {
        // The looper is idled after simulateLocation so that listeners registered with the
        // LocationManager have received the fix before the caller checks anything.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** area/city/distance, the logo's drawable and E for the event mark. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The logo is reported by its drawable entry name, found from the resource id the image's
        // drawable was created from.
        String logo = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId(row.findViewById(R.id.imgLogo)));
        return text(row, R.id.txtArea) + "/" + text(row, R.id.txtCity) + "/" + text(row, R.id.txtDistance)
                + " R.drawable." + logo + (row.findViewById(R.id.imgEvent).getVisibility() == View.VISIBLE ? " E" : " -");
    }

    private static int resId(View image) {
        // getCreatedFromResId gives the resource id the shadow drawable recorded when it was
        // loaded.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

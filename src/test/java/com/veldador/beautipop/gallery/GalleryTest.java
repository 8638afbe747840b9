/*
 * Exercises the gallery grid and detail screens against the shared test server. On the grid it
 * covers first-page order and counts, paging, sorting and the sign-in gates on the Like and My
 * sorts. On the detail screen it covers likes, comments, owner deletion, the before picture, zoom,
 * product links and profile picture upload. signIn writes an account straight into UserData, so
 * later clicks act as signed in without a login screen. loads() counts progress dialogs and serves
 * as a request counter. openDetail always builds a fresh grid first and stores it in main, which
 * tests later use to deliver detail results back to the grid.
 */
package com.veldador.beautipop.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.LoginDialogActivity;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.product.ProductFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * In the server data MINA owns galleries 1 and 3 and JIWOO owns 2, as the delete and My-sort
     * checks show.
     */
    private static final String MINA = "mina@example.com";
    private static final String JIWOO = "jiwoo@example.com";
    /**
     * Set by openGrid and reused by later steps of the same test, for example to receive a detail
     * screen's result.
     */
    private MainActivity main;
    private GridView grid;

    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        MainActivity.noticeSave = true;
        // Clears the stored account, so each test starts signed out and any gated action opens
        // LoginDialogActivity.
        UserData.resetData(RuntimeEnvironment.getApplication());
    }

    private static void signIn(String id) {
        // Stores id, the account's fixed password value and type BEAUTIPOP; no login request is
        // made.
        UserData.setUserId(RuntimeEnvironment.getApplication(), id);
        UserData.setUserPass(RuntimeEnvironment.getApplication(), id.equals(MINA)
                ? "a14a4817cb2b5b9b834ff044099bc9ea95d77710" : "c2039f25ad0f5178e030b45255654b9791c10fe1");
        UserData.setUserType(RuntimeEnvironment.getApplication(), "BEAUTIPOP");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many times the loading dialog was shown, one per request. */
    private static long loads() {
        // Relies on the app showing one ProgressDialog per request, so a change in this count
        // tells whether a request went out.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int res(View v) {
        // The resource id the background was inflated from, used to tell the like icon states
        // apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static String started(Activity a) {
        // Consumes the next queued start, so repeated calls see successive starts; with none
        // queued this throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Menu 6 from the slide menu; waits for the first page. */
    private void openGrid() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_gallery).performClick();
        idle();
        grid = (GridView) main.findViewById(R.id.gridView);
        // A set adapter alone is not enough; at least one laid-out cell shows the first page has
        // arrived.
        AppTestSupport.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    private String ids() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Adapter items are JSONObjects, and their ids are joined in adapter order.
            s.append(((JSONObject) grid.getAdapter().getItem(i)).optString("id")).append(' ');
        }
        return s.toString().trim();
    }

    /** Taps the grid cell of that gallery (ids 3 2 1 by date) and opens the detail screen it starts. */
    private GalleryDetailActivity openDetail(int id) {
        openGrid();
        // Cells run newest first as 3 2 1, so id 1 sits at cell 3 - 1 = 2.
        grid.getChildAt(3 - id).findViewById(R.id.imgPicture).performClick();
        // The detail is started for a result, which is how a deletion later makes the grid reload.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        GalleryDetailActivity d = Robolectric.buildActivity(GalleryDetailActivity.class, next).setup().get();
        // A non-empty like count means the detail data has arrived.
        AppTestSupport.await(() -> text(d, R.id.txtLike).length() > 0);
        return d;
    }

    @Test
    public void gridShowsFirstPageByDateWithCounts() {
        openGrid();
        assertEquals("3 2 1", ids());
        View newest = grid.getChildAt(0);
        View oldest = grid.getChildAt(2);
        assertEquals("0", text(newest, R.id.txtLike));
        assertEquals("0", text(newest, R.id.txtComment));
        assertEquals(R.drawable.like_button, res(newest.findViewById(R.id.imgLike)));
        assertEquals("2", text(oldest, R.id.txtLike));
        assertEquals("2", text(oldest, R.id.txtComment));
        // The oldest gallery has two likes and two comments, and shows the pink icon even though
        // no one is signed in.
        assertEquals(R.drawable.like_button_pink, res(oldest.findViewById(R.id.imgLike)));

        // the same fragment given a new view fills its new grid
        Fragment gallery = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Detaching and reattaching the fragment gives it a new view, so the grid has to be looked
        // up again and refilled with the same page.
        main.getSupportFragmentManager().beginTransaction().detach(gallery).commit();
        idle();
        main.getSupportFragmentManager().beginTransaction().attach(gallery).commit();
        idle();
        grid = (GridView) main.findViewById(R.id.gridView);
        AppTestSupport.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals("3 2 1", ids());
    }

    @Test
    public void endOfGridAsksNextPageOnlyWhileEveryPageWasFull() throws Exception {
        // Ninety-seven more galleries plus the three seeded make 100, exactly two pages of 50, so
        // a third request has to come back empty.
        for (int i = 0; i < 97; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server().url() + "iface/insertGallery").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("user_id=" + JIWOO + "&image=g" + i + ".jpg&products=101").getBytes());
            // Reading and closing the response lets each insert complete before the next one.
            c.getInputStream().close();
        }
        openGrid();
        assertEquals(50, grid.getAdapter().getCount());
        grid.setSelection(49);
        // Scrolling to the last cell of a full page asks for the next page, and the 100 ids must
        // all be distinct.
        AppTestSupport.await(() -> grid.getAdapter().getCount() == 100);
        assertEquals(100, new HashSet<>(Arrays.asList(ids().split(" "))).size());
        long asked = loads();
        grid.setSelection(99);
        // Waits for a new load dialog to appear and then close, which marks the third page's
        // reply.
        AppTestSupport.await(() -> loads() > asked && !ShadowDialog.getLatestDialog().isShowing());
        // the third page came back empty: the grid stays at its end and asks nothing more
        long emptyPage = loads();
        // The sleep gives background work time, and the two idle seconds run delayed main-thread
        // work; an unchanged count shows no fourth request.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(emptyPage, loads());
        assertEquals(100, grid.getAdapter().getCount());
    }

    @Test
    public void sortMenuReloadsFirstPageAndGatesLikeAndMy() {
        openGrid();
        View menu = main.findViewById(R.id.layoutSort);
        // A menu row that opens another window leaves the gallery on screen and its sort button working.
        main.findViewById(R.id.menu_sign).performClick();
        // Drops the start from the sign row, so started() below sees only what the sort buttons
        // start.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btnGallerySort).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Full alpha marks the active sort, which is date at first.
        assertEquals(1f, main.findViewById(R.id.btnSortDate).getAlpha(), 0);
        main.findViewById(R.id.btnSortMost).performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        // Sorting by most gives 1 2 3, the reverse of the date order.
        AppTestSupport.await(() -> ids().equals("1 2 3"));

        main.findViewById(R.id.btnGallerySort).performClick();
        main.findViewById(R.id.btnSortLike).performClick();
        assertEquals(LoginDialogActivity.class.getName(), started(main));
        main.findViewById(R.id.btnSortMy).performClick();
        // Like and My need sign-in: each opens the login screen and the menu stays open.
        assertEquals(LoginDialogActivity.class.getName(), started(main));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // a reload (as after a deletion) keeps the sort
        grid.getChildAt(0).findViewById(R.id.imgPicture).performClick();
        // Returning result 1 from the detail makes the grid reload; the count of 3 loads is the
        // first page, the Most reload and this one, and the order stays as sorted.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 1, new Intent());
        AppTestSupport.await(() -> loads() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1 2 3", ids());

        signIn(JIWOO);
        main.findViewById(R.id.btnSortLike).performClick();
        // Signed in, the Like sort lists only the galleries this account liked, and My lists only
        // its own.
        AppTestSupport.await(() -> ids().equals("1"));
        main.findViewById(R.id.btnGallerySort).performClick();
        main.findViewById(R.id.btnSortMy).performClick();
        AppTestSupport.await(() -> ids().equals("2"));

        main.findViewById(R.id.btnGallerySort).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After idling, a second press on the sort button hides the menu again.
        main.findViewById(R.id.btnGallerySort).performClick();
        AppTestSupport.await(() -> menu.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void detailShowsCountsLikeStateCommentsProductsAndOwnerDelete() {
        signIn(MINA);
        GalleryDetailActivity d = openDetail(1);
        assertEquals("2", text(d, R.id.txtComment));
        assertEquals("2", text(d, R.id.txtLike));
        assertEquals(R.drawable.like_button_pink2, res(d.findViewById(R.id.btnLike)));
        ViewGroup comments = (ViewGroup) d.findViewById(R.id.layoutComment);
        assertEquals(2, comments.getChildCount());
        assertEquals("Jiwoo", text(comments.getChildAt(0), R.id.txtName));
        assertEquals("So pretty!", text(comments.getChildAt(0), R.id.txtContent));
        assertEquals("2026-11-03", text(comments.getChildAt(0), R.id.txtDate));
        // The product list's first child holds one cell per linked product, and here there are
        // two.
        assertEquals(2, ((ViewGroup) ((ViewGroup) d.findViewById(R.id.productListView)).getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnDelete).getVisibility());

        // openDetail builds a new grid and detail; gallery 2 is not owned by the signed-in
        // account, so it has no delete button.
        assertEquals(View.GONE, openDetail(2).findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void likeTogglesThroughServerAndNeedsSignIn() {
        GalleryDetailActivity d = openDetail(3);
        // Not signed in, a like opens the login screen instead of calling the server.
        d.findViewById(R.id.btnLike).performClick();
        assertEquals(LoginDialogActivity.class.getName(), started(d));

        signIn(JIWOO);
        d.findViewById(R.id.btnLike).performClick();
        // Each like toggles through the server: the count goes 0 to 1 and back, and the icon
        // follows.
        AppTestSupport.await(() -> text(d, R.id.txtLike).equals("1"));
        assertEquals(R.drawable.like_button_pink2, res(d.findViewById(R.id.btnLike)));
        d.findViewById(R.id.btnLike).performClick();
        AppTestSupport.await(() -> text(d, R.id.txtLike).equals("0"));
        assertEquals(R.drawable.like_button2, res(d.findViewById(R.id.btnLike)));
    }

    @Test
    public void commentsPostAndOwnOnesDelete() {
        GalleryDetailActivity d = openDetail(1);
        EditText et = (EditText) d.findViewById(R.id.etComment);
        ViewGroup comments = (ViewGroup) d.findViewById(R.id.layoutComment);
        et.setText("Hi");
        // The DONE action submits the comment, and signed out it opens the login screen.
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(LoginDialogActivity.class.getName(), started(d));

        signIn(MINA);
        long asked = loads();
        et.setText("");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty comment sends nothing, so no load dialog appears.
        assertEquals(asked, loads());
        et.setText("Lovely");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The field is cleared right away, and the new comment is appended last with the date
        // shown as "Today".
        assertEquals("", et.getText().toString());
        AppTestSupport.await(() -> comments.getChildCount() == 3);
        assertEquals("3", text(d, R.id.txtComment));
        assertEquals("Lovely", text(comments.getChildAt(2), R.id.txtContent));
        assertEquals("Today", text(comments.getChildAt(2), R.id.txtDate));

        ShadowAlertDialog.reset();
        // A long press on another user's comment asks nothing; on the account's own comment it
        // asks to confirm, and confirming removes it.
        comments.getChildAt(0).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        comments.getChildAt(1).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(d.getString(R.string.ALERT_GALLERY_DELETE), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> comments.getChildCount() == 2);
        assertEquals("2", text(d, R.id.txtComment));
        assertEquals("Lovely", text(comments.getChildAt(1), R.id.txtContent));
    }

    @Test
    public void deletingOwnGalleryReturnsOneAndGridReloads() {
        signIn(MINA);
        GalleryDetailActivity d = openDetail(3);
        d.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(d::isFinishing);
        // Deletion finishes the detail with result 1; passing that result back to the grid reloads
        // it without gallery 3.
        assertEquals(1, shadowOf(d).getResultCode());
        shadowOf(main).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        AppTestSupport.await(() -> ids().equals("2 1"));
    }

    /** A picture of that size, red with a green centre square. */
    private static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        int side = Math.min(w, h);
        // The green square has side min(w, h) and is centred; for 30×20 it spans x 5 to 25 and the
        // full height, so pixel (15, 10) is green.
        new Canvas(b).drawRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2, green);
        return b;
    }

    @Test
    public void beforeButtonZoomAndProductThumbnail() throws Exception {
        GalleryDetailActivity d = openDetail(1);
        View picture = d.findViewById(R.id.imgPicture);
        View before = d.findViewById(R.id.imgPicture_before);
        // The before picture replaces the main one only while btnBNA is held down.
        d.findViewById(R.id.btnBNA).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, picture.getVisibility());
        assertEquals(View.VISIBLE, before.getVisibility());
        d.findViewById(R.id.btnBNA).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, before.getVisibility());

        picture.performClick();
        Intent zoom = shadowOf(d).getNextStartedActivity();
        assertEquals(GalleryZoomableActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("image_url").endsWith("/upload/gallery/mina_1.jpg"));
        // that host can't be reached here: the zoom screen is given a picture served on this machine
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(30, 20).compress(Bitmap.CompressFormat.PNG, 0, png);
        // Port 0 takes any free port, and the handler holds its reply until the latch is released,
        // at most 5 seconds.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch release = new CountDownLatch(1);
        host.createContext("/", ex -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        host.start();
        zoom.putExtra("image_url", "http://127.0.0.1:" + host.getAddress().getPort() + "/z.png");
        GalleryZoomableActivity z = Robolectric.buildActivity(GalleryZoomableActivity.class, zoom).setup().get();
        ImageView zoomed = z.findViewById(R.id.imgView);
        // the screen is up before its picture has come
        assertNull(zoomed.getDrawable());
        release.countDown();
        AppTestSupport.await(() -> zoomed.getDrawable() != null);
        host.stop(0);
        Bitmap shown = ((BitmapDrawable) zoomed.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        // The shown bitmap keeps the 30 px width, and its centre is green.
        assertEquals(Color.GREEN, shown.getPixel(15, 10));

        ViewGroup products = (ViewGroup) ((ViewGroup) d.findViewById(R.id.productListView)).getChildAt(0);
        // Tapping the second product opens MainActivity on menu 3, whose ProductFragment's
        // product_index points at product 104.
        products.getChildAt(1).findViewById(R.id.imgProduct).performClick();
        Intent product = shadowOf(d).getNextStartedActivity();
        assertEquals(3, product.getIntExtra("menu", 0));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, product).setup().get();
        AppTestSupport.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ProductFragment);
        int index = m.getSupportFragmentManager().findFragmentById(R.id.fragment).getArguments().getInt("product_index");
        assertEquals("104", ProductDataManager.getInstance(m).getProductData(index).getString("product_id"));
    }

    /** Answers the picker that the profile dialog's button starts; returns the new picture once shown. */
    private static Bitmap pickProfile(GalleryDetailActivity d, int button, Intent result) {
        ImageView profile = (ImageView) d.findViewById(R.id.imgProfile);
        // Kept so the wait below can tell when a new drawable replaces it.
        Object old = profile.getDrawable();
        profile.performClick();
        // The positive button leads to a picker answered with a bitmap in the data extra, and the
        // negative one to a picker answered with a content URI.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Waits until the picture has changed and the upload's dialog has closed; afterwards the
        // stored image URL must point at the server's upload path for this account.
        AppTestSupport.await(() -> profile.getDrawable() != old && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AppTestSupport.server().url() + "upload/user/bp_mina_example.com_profile.png", UserData.getImageUrl(d));
        return ((BitmapDrawable) profile.getDrawable()).getBitmap();
    }

    private static void assertGreenSquare(Bitmap b, int side) {
        assertEquals(side, b.getWidth());
        assertEquals(side, b.getHeight());
        // Green corners show the red margins were cropped off, leaving only the centre square.
        assertEquals(Color.GREEN, b.getPixel(0, 0));
        assertEquals(Color.GREEN, b.getPixel(side - 1, side - 1));
    }

    @Test
    public void profilePictureIsCroppedToCentreUploadedStoredAndShown() throws Exception {
        signIn(MINA);
        UserData.setUserType(RuntimeEnvironment.getApplication(), "KAKAO");
        GalleryDetailActivity d = openDetail(2);
        ShadowAlertDialog.reset();
        d.findViewById(R.id.imgProfile).performClick();
        // With type KAKAO the profile tap opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        UserData.setUserType(d, "BEAUTIPOP");
        // The 2400×1800 bitmap has an 1800 px centre square, which comes back as 450 px.
        assertGreenSquare(pickProfile(d, DialogInterface.BUTTON_POSITIVE, new Intent().putExtra("data", picture(2400, 1800))), 450);

        File file = new File(d.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(2000, 1200).compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        Uri uri = Uri.parse("content://album.example/7");
        // The fake cursor answers only the DATA column, at index 0, with the file's path, so the
        // picture is read from that file.
        shadowOf(d.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1; }
            public String getString(int column) { return file.getPath(); }
            public void close() { }
        });
        // The 2000×1200 file has a 1200 px centre square, which comes back as 600 px.
        assertGreenSquare(pickProfile(d, DialogInterface.BUTTON_NEGATIVE, new Intent().setData(uri)), 600);

        // a provider without the path column leaves the picture as it is
        Uri cloud = Uri.parse("content://cloud.example/8");
        shadowOf(d.getContentResolver()).setCursor(cloud, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return -1; }
            public void close() { }
        });
        ImageView profile = d.findViewById(R.id.imgProfile);
        Object shown = profile.getDrawable();
        profile.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(cloud));
        // Without a path column the pick changes nothing, and the same drawable object stays.
        assertSame(shown, profile.getDrawable());
    }
}

/*
 * Drives ProductTryActivity under Robolectric through its whole try-on flow. A picture comes from
 * the camera or an album and is shrunk and turned, recommendations fill a dial, and the product
 * appears as stickers on the picture. The helpers start the activity with a picture source and a
 * product index, and feed back a camera or album result. They then read the picture, the stickers
 * and their layout placement from the view tree. Before each test the product list in
 * ProductDataManager is replaced with three fixed products, so a product index means 101, 104 or
 * 110.
 */
package com.veldador.beautipop.product;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.LoginDialogActivity;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.PictureValueManager;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.data.UserData;
import com.veldador.beautipop.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductTryActivityTest {
    /**
     * Read by Pictures on every query and set only by the album test. It is static because
     * Robolectric, not the test, creates the provider, and it keeps its value between tests.
     */
    static String picturePath;

    /** A picture app's provider: answers the DATA column with picturePath, no row when it is null. */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor takes the caller's own columns, while the row always has one value, so
         * MatrixCursor accepts it only when exactly one column is asked for. The uri, selection
         * and sort order are ignored.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (picturePath != null) {
                cursor.addRow(new Object[] {picturePath});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server().reset();
        // Index 0 is 101, an EYE_TOP with two try images; index 1 is 104 and index 2 is 110, both
        // LIP. Each product's recommand holds the ids it suggests.
        ProductDataManager.getInstance(null).setArrayProduct(new JSONArray("[{product_id:'101',type:'EYE_TOP',image_try1:'l.png',image_try2:'r.png',recommand:'102,103,105'},"
                + "{product_id:'104',type:'LIP',image_try1:'lip.png',recommand:'109,110,105'},{product_id:'110',type:'LIP',image_try1:'lip.png',recommand:'109'}]"));
    }

    private static ProductTryActivity start(int type, int index) {
        // As the tests use it, type 1 starts from the camera and type 2 from the album. setup()
        // takes the activity through creation to resume, so its picture request has already been
        // started.
        return Robolectric.buildActivity(ProductTryActivity.class, new Intent().putExtra("image_type", type).putExtra("product_index", index)).setup().get();
    }

    /** Takes a camera picture of the given size for the product at index and waits for the recommendations. */
    private static ProductTryActivity open(int index, int width, int height) {
        ProductTryActivity a = start(1, index);
        // The activity's first start is the camera request, and answering that same intent ties
        // the result to its request code.
        Intent camera = shadowOf(a).getNextStartedActivity();
        // Makes decoding the picture at PictureValueManager's image uri report the given size,
        // since no camera file really exists.
        ShadowBitmapFactory.provideWidthAndHeightHints(PictureValueManager.getInstance(a).getImageUri(), width, height);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        ListView dial = a.findViewById(R.id.productListView);
        // The dial gets its adapter only later, so the test blocks until it exists and then idles
        // the main looper so that posted layout and sticker work runs.
        AppTestSupport.await(() -> dial.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Bitmap picture(Activity a) {
        // Assumes the picture view holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgPicture)).getDrawable()).getBitmap();
    }

    private static List<StickerView> stickers(Activity a) {
        List<StickerView> list = new ArrayList<>();
        ViewGroup container = a.findViewById(R.id.layoutContainer);
        // Only StickerView children count, in the container's child order.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof StickerView) {
                list.add((StickerView) container.getChildAt(i));
            }
        }
        return list;
    }

    private static AbsoluteLayout.LayoutParams place(View v) {
        // The stickers sit in an AbsoluteLayout, so x, y, width and height here are their pixel
        // placement.
        return (AbsoluteLayout.LayoutParams) v.getLayoutParams();
    }

    private static float alpha(StickerView v) {
        // Reads the alpha of the inner image view, which is the one the seek bar tests expect to
        // change.
        return v.findViewById(R.id.imgSticker).getAlpha();
    }

    /** Taps a dial entry and a button of the detail dialog it opens. */
    private static void dial(Activity a, int entry, int button) {
        ((ListView) a.findViewById(R.id.productListView)).getChildAt(entry).findViewById(R.id.imgProduct).performClick();
        // The latest dialog is the one the tap above opened. entry counts the list's laid-out
        // children, which match adapter positions only while the list is not scrolled.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Down at the first point, moves through the middle ones, up at the last. */
    private static void touch(View v, float... xy) {
        // xy holds x, y pairs and needs an even length of at least four to send both a down and an
        // up; two numbers send only a down.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long t = SystemClock.uptimeMillis();
            // The event goes straight to the view, so its coordinates are in the view's own space,
            // not its parent's.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void albumPictureIsSampledTurnedAndShownElseTheScreenCloses() throws Exception {
        // Writes a real 640 by 400 PNG so the activity can decode it from the path the provider
        // returns.
        File file = new File(Environment.getExternalStorageDirectory(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picturePath = file.getPath();
        // Only content uris with the pictures.app authority reach Pictures and so resolve to
        // picturePath.
        Robolectric.setupContentProvider(Pictures.class, "pictures.app");
        ProductTryActivity a = start(2, 0);
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The album request is a chooser whose wrapped intent is ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures.app/1")));
        // Turned a quarter, 640 by 400 becomes 400 by 640, and the expected 200 by 320 is that
        // halved.
        assertEquals(200, picture(a).getWidth());
        assertEquals(320, picture(a).getHeight());
        assertFalse(a.isFinishing());

        ProductTryActivity lost = start(2, 0);
        // No provider answers the nowhere authority, so loading fails: the activity shows
        // faile_load_image and finishes.
        shadowOf(lost).receiveResult(shadowOf(lost).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        assertEquals(lost.getString(R.string.faile_load_image), ShadowToast.getTextOfLatestToast());
        assertTrue(lost.isFinishing());

        // With picturePath null the cursor has no row, which also ends the screen.
        picturePath = null;
        ProductTryActivity empty = start(2, 0);
        shadowOf(empty).receiveResult(shadowOf(empty).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures.app/2")));
        assertTrue(empty.isFinishing());

        ProductTryActivity cancelled = start(2, 0);
        // A cancelled picker closes the screen as well.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void cameraPictureIsScaledToDeviceWidthAndTurned() {
        // Turned a quarter, 800 by 600 becomes 600 by 800; a third of that is 200 by 266, with the
        // fraction dropped.
        Bitmap wide = picture(open(0, 800, 600));
        assertEquals(200, wide.getWidth());
        assertEquals(266, wide.getHeight());
        // The shadow bitmap's description records the transformations applied, which is how the
        // turn is checked.
        assertTrue(shadowOf(wide).getDescription().contains("rotate 90.0"));
        // Turned, 400 by 300 becomes 300 by 400, which halved is 150 wide; this time the turn is
        // 270 degrees.
        Bitmap fits = picture(open(0, 400, 300));
        assertEquals(150, fits.getWidth());
        assertTrue(shadowOf(fits).getDescription().contains("rotate 270.0"));
        // A portrait 300 by 900 keeps its shape and is cut to a third, 100 by 300.
        Bitmap tall = picture(open(0, 300, 900));
        assertEquals(100, tall.getWidth());
        assertEquals(300, tall.getHeight());
    }

    @Test
    public void recommendationsFillTheDialAndTheProductIsPlacedByType() throws Exception {
        ProductTryActivity a = open(0, 320, 400);
        ListView dial = a.findViewById(R.id.productListView);
        // Product 101 recommends three ids, yet the dial holds five entries, and the image of the
        // first entry is hidden.
        assertEquals(5, dial.getAdapter().getCount());
        assertEquals(View.INVISIBLE, dial.getChildAt(0).findViewById(R.id.imgProduct).getVisibility());
        assertEquals(View.VISIBLE, dial.getChildAt(1).findViewById(R.id.imgProduct).getVisibility());
        List<StickerView> pair = stickers(a);
        // An EYE_TOP product yields two stickers: the first is tagged 101 and the second has no
        // tag. They sit at x 40 and 200, and the second is 80 wide.
        assertEquals(2, pair.size());
        assertEquals(101, pair.get(0).getTag());
        assertNull(pair.get(1).getTag());
        assertEquals(40, place(pair.get(0)).x);
        assertEquals(200, place(pair.get(1)).x);
        assertEquals(80, place(pair.get(1)).width);
        // The transparency bar starts at 90 for EYE_TOP and, further down, at 50 for LIP.
        assertEquals(90, ((android.widget.SeekBar) a.findViewById(R.id.seekBar)).getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutControl).getVisibility());

        // Product 110 recommends only 109, so its dial has one entry; its single LIP sticker is
        // 120 by 80.
        ProductTryActivity lip = open(2, 320, 400);
        assertEquals(1, ((ListView) lip.findViewById(R.id.productListView)).getAdapter().getCount());
        assertEquals(1, stickers(lip).size());
        assertEquals(120, place(stickers(lip).get(0)).width);
        assertEquals(80, place(stickers(lip).get(0)).height);
        assertEquals(50, ((android.widget.SeekBar) lip.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void recommendationDialogTriesAndGoes() throws Exception {
        ProductTryActivity a = open(1, 320, 400);
        // Index 1 is product 104, so dial entry 1 holds 109, the first of its recommendations.
        // Trying it replaces the product's own sticker rather than adding one.
        dial(a, 1, R.id.btnTry);
        assertEquals(1, stickers(a).size());
        assertEquals(109, stickers(a).get(0).getTag());
        assertTrue(stickers(a).get(0).getImageUrl().endsWith("/try_109.png"));

        // Trying entry 3 gives three stickers, and the earlier one is now disabled and put.
        dial(a, 3, R.id.btnTry);
        List<StickerView> all = stickers(a);
        assertEquals(3, all.size());
        assertFalse(all.get(0).isEnabled());
        assertTrue(all.get(0).isPut());
        StickerView face = all.get(1);
        // On a fresh sticker, the first tap on btnPut turns it into a delete button and the second
        // tap removes the sticker.
        face.findViewById(R.id.btnPut).performClick();
        assertEquals(StickerView.BUTTON_STATUS_DELETE, face.getButtonStatus());
        face.findViewById(R.id.btnPut).performClick();
        assertEquals(2, stickers(a).size());

        // btnGo opens MainActivity on menu 3. Position 3 is the index of product 105 in the data
        // manager's list, as the last line checks.
        dial(a, 3, R.id.btnGo);
        Intent go = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), go.getComponent().getClassName());
        assertEquals(3, go.getIntExtra("menu", 0));
        assertEquals(3, go.getIntExtra("position", -1));
        assertEquals("105", ProductDataManager.getInstance(a).getProductData(3).getString("product_id"));
    }

    @Test
    public void seekBarSetsAlphaOfEnabledStickersAndResetRestores() {
        ProductTryActivity a = open(0, 320, 400);
        // Trying entry 1 adds its stickers after the product's own pair.
        dial(a, 1, R.id.btnTry);
        View seekBar = a.findViewById(R.id.seekBar);
        // A tap at the bar's left end drops the new stickers to 0.1. The first sticker, disabled
        // by the try, keeps 0.9 from the starting progress of 90.
        touch(seekBar, 0, 10, 0, 10);
        List<StickerView> all = stickers(a);
        assertEquals(0.9f, alpha(all.get(0)), 0.001f);
        assertEquals(0.1f, alpha(all.get(2)), 0.001f);
        // A tap halfway along sets the new stickers to progress / 100, which must be above 0.2.
        touch(seekBar, seekBar.getWidth() / 2f, 10, seekBar.getWidth() / 2f, 10);
        assertEquals(((android.widget.SeekBar) seekBar).getProgress() / 100f, alpha(all.get(3)), 0.001f);
        assertTrue(alpha(all.get(3)) > 0.2f);

        // Tapping a sticker zooms the try area, so the reset below must also bring the scale back
        // to 1.
        touch(all.get(0), 5, 5, 5, 5);
        // Reset drops the tried stickers and restores the product's pair, whose first sticker is
        // tagged 101 and has sticker type 1.
        a.findViewById(R.id.btnReset).performClick();
        List<StickerView> reset = stickers(a);
        assertEquals(2, reset.size());
        assertEquals(101, reset.get(0).getTag());
        assertEquals(1, reset.get(0).getStickerType());
        assertEquals(1f, a.findViewById(R.id.layoutTry).getScaleX(), 0f);
    }

    @Test
    public void stickerDragsResizesTurnsPutsAndZooms() {
        ProductTryActivity a = open(0, 320, 400);
        StickerView sticker = stickers(a).get(0);
        // a drag whose last move is tiny is no tap
        touch(sticker, 10, 10, 30, 25, 10, 10, 10, 10);
        // x goes from the starting 40 to 60, which is the 20 of the first move.
        assertEquals(60, place(sticker).x);
        assertEquals(55, place(sticker).y);
        // The scale stays 1, so the gesture was not taken as a tap.
        assertEquals(1f, a.findViewById(R.id.layoutTry).getScaleX(), 0f);
        // Robolectric's paused looper runs posted main-thread work only when idled, so this
        // flushes whatever the drag queued before the next gesture starts.
        shadowOf(Looper.getMainLooper()).idle();

        View handle = sticker.findViewById(R.id.btnControl);
        // Dragging the corner handle 30 right and 20 down makes the sticker 105 wide.
        touch(handle, 0, 0, 30, 20, 30, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(105, place(sticker).width);
        // A 150-pixel drag leaves the width at 105.
        touch(handle, 0, 0, 150, 10, 150, 10);
        assertEquals(105, place(sticker).width);
        // Two small moves toward the lower left turn the sticker 2 degrees, and one move toward
        // the upper right takes 1 degree back.
        touch(handle, 10, 10, 5, 15, 4, 16, 4, 16);
        assertEquals(2f, sticker.getRotation(), 0f);
        touch(handle, 10, 10, 15, 5, 15, 5);
        assertEquals(1f, sticker.getRotation(), 0f);
        sticker.setRotation(359.5f);
        // From 359.5, the same kind of two moves ends at exactly 360.
        touch(handle, 10, 10, 5, 15, 5, 16, 5, 16);
        assertEquals(360f, sticker.getRotation(), 0f);

        shadowOf(Looper.getMainLooper()).idle();
        View area = a.findViewById(R.id.layoutTry);
        // A plain tap doubles the try area's scale and pivots it on the sticker: 60 * 2 - 105 / 2
        // = 67.5.
        touch(sticker, 10, 10, 10, 10);
        assertEquals(2f, area.getScaleX(), 0f);
        assertEquals(60 * 2 - 105 / 2f, area.getPivotX(), 0f);

        // Putting the sticker ends the zoom, hides the handle and shows the put status; tapping a
        // put sticker then takes it back out.
        sticker.findViewById(R.id.btnPut).performClick();
        assertTrue(sticker.isPut());
        assertEquals(1f, area.getScaleX(), 0f);
        assertEquals(View.INVISIBLE, handle.getVisibility());
        assertEquals(StickerView.BUTTON_STATUS_PUT, sticker.getButtonStatus());
        touch(sticker, 10, 10, 10, 10);
        assertFalse(sticker.isPut());
        assertEquals(View.VISIBLE, handle.getVisibility());
    }

    private static int status(String path) throws Exception {
        // Returns the HTTP status of a file on the AppTestSupport server, so 200 shows the file
        // was uploaded.
        return ((HttpURLConnection) new URL(AppTestSupport.server().url() + path).openConnection()).getResponseCode();
    }

    @Test
    public void saveNeedsLoginThenUploadsTheTryAndKeepsACopy() throws Exception {
        ProductTryActivity a = open(0, 320, 400);
        // With no stored user id, save first opens the login dialog activity.
        a.findViewById(R.id.btnSave).performClick();
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        UserData.setUserId(a, "jiwoo@example.com");
        dial(a, 1, R.id.btnTry);
        // Saving puts every sticker down before the upload, and the test then waits for the
        // completion toast.
        a.findViewById(R.id.btnSave).performClick();
        for (StickerView sticker : stickers(a)) {
            assertTrue(sticker.isPut());
        }
        AppTestSupport.await(() -> a.getString(R.string.ALERT_TRY_COMPLETE).equals(ShadowToast.getTextOfLatestToast()));

        // Asks the server for this user's gallery list with sort option 4 and reads the first
        // entry.
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server().url() + "iface/getGalleryList").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("user_id=jiwoo%40example.com&sort_option=4".getBytes(UTF_8));
        JSONObject saved = new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getJSONArray("result").getJSONObject(0);
        // The saved try lists the product and the tried entry, 101 and 102, in that order.
        assertEquals("101,102", saved.getString("products"));
        String image = saved.getString("image");
        // The image name begins with the user id, with its '@' and '.' turned into underscores.
        assertTrue(image.startsWith("jiwoo_example_com_"));
        // The upload is stored three times, under the bare name and with the b_ and thum_
        // prefixes, and a copy stays in the beautipop folder on external storage.
        for (String name : new String[] {image, "b_" + image, "thum_" + image}) {
            assertEquals(200, status("upload/gallery/" + name));
        }
        assertTrue(new File(Environment.getExternalStorageDirectory(), "beautipop/" + image).exists());
    }
}

/*
 * Tests the product list and detail screens reached from MainActivity's best menu: the grid's
 * prices and badges, filtering through the category menu and the search box, paging on the detail
 * screen, and opening a product directly by intent. ProductDataManager is a shared instance whose
 * product array is narrowed by filtering, so setUp empties it and several checks compare its count
 * with the grid's. shownProduct taps Buy and maps the product_index Buy was given back to a
 * product_id, which is how the tests learn which product a detail screen shows.
 */
package com.veldador.beautipop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.veldador.beautipop.AppTestSupport;
import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;
import com.veldador.beautipop.data.ProductDataManager;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        // noticeSave is static and must be set before any activity is built; this class sets it to
        // true.
        MainActivity.noticeSave = true;
        // The shared array is emptied so that no test sees products stored by another.
        ProductDataManager.getInstance(null).setArrayProduct(new JSONArray());
    }

    private static MainActivity openList() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.menu_best).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.gridView);
        // Waits for both an adapter and at least one child, because the tests click and read grid
        // children.
        AppTestSupport.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return a;
    }

    private static String ids(GridView grid) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is the product's JSONObject, so the result lists the grid's order as
            // comma-joined product_ids.
            b.append(i == 0 ? "" : ",").append(((JSONObject) grid.getAdapter().getItem(i)).getString("product_id"));
        }
        return b.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the detail screen, taps Buy and returns the product_id of the index Buy was given. */
    public static String shownProduct(MainActivity a) throws Exception {
        AppTestSupport.await(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ProductFragment);
        a.findViewById(R.id.btnBuy).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductBuyActivity.class.getName(), buy.getComponent().getClassName());
        // The index is looked up in the shared manager, so the id returned depends on the array
        // the screen placed there.
        return ProductDataManager.getInstance(a).getProductData(buy.getIntExtra("product_index", -9)).getString("product_id");
    }

    @Test
    public void listShowsPostedProductsWithPricesAndBadges() throws Exception {
        GridView grid = openList().findViewById(R.id.gridView);
        assertEquals("101,102,103,104,105,106,107,108,109,110", ids(grid));

        View plain = grid.getAdapter().getView(0, null, grid);
        assertEquals("Dolly Wink", text(plain, R.id.txtBrand));
        assertEquals("12,000원", text(plain, R.id.txtPrice));
        // Product 101 has no sale: one price, the sale-price layout gone, and only the first badge
        // shown.
        assertEquals(View.GONE, plain.findViewById(R.id.layoutSalePrice).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.badge1).getVisibility());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.badge2).getVisibility());

        View sale = grid.getAdapter().getView(1, null, grid);
        // Product 102 is on sale: txtPrice shows the sale price and txtOldPrice the earlier one.
        assertEquals("9,000원", text(sale, R.id.txtPrice));
        assertEquals("11,000원", text(sale, R.id.txtOldPrice));
        assertEquals(View.VISIBLE, sale.findViewById(R.id.layoutSalePrice).getVisibility());
        assertEquals(View.VISIBLE, sale.findViewById(R.id.badge1).getVisibility());

        View none = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.INVISIBLE, none.findViewById(R.id.badge1).getVisibility());
    }

    @Test
    public void menuAndTextSearchFilterTheGrid() throws Exception {
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        early.findViewById(R.id.menu_best).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a search sent before the products have come finds nothing to search
        ((SearchView) early.findViewById(R.id.layoutSearch).findViewById(R.id.searchView)).setQuery("lip", true);

        // No assertion follows the early search; the test only needs it to pass without throwing
        // before a fresh list is opened.
        MainActivity a = openList();
        GridView grid = a.findViewById(R.id.gridView);
        View panel = a.findViewById(R.id.layoutSearch);
        ListView menu = a.findViewById(R.id.listMenuView);
        a.findViewById(R.id.btnList).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The menu has two top rows; the first opens six sub-rows and the second twelve.
        AppTestSupport.await(() -> menu.getChildCount() == 2);

        menu.getChildAt(0).findViewById(R.id.layoutRow).performClick();
        AppTestSupport.await(() -> ((ViewGroup) menu.getChildAt(0).findViewById(R.id.layoutSubMenu)).getChildCount() == 6);
        ((ViewGroup) menu.getChildAt(0).findViewById(R.id.layoutSubMenu)).getChildAt(1).findViewById(R.id.layoutRow).performClick();
        // The first menu's second entry leaves products 101 and 106, the shared manager now holds
        // only those two, and the panel closes.
        assertEquals("101,106", ids(grid));
        assertEquals(2, ProductDataManager.getInstance(a).getArrayCount());
        assertEquals(View.GONE, panel.getVisibility());

        a.findViewById(R.id.btnList).performClick();
        menu.getChildAt(1).findViewById(R.id.layoutRow).performClick();
        AppTestSupport.await(() -> ((ViewGroup) menu.getChildAt(1).findViewById(R.id.layoutSubMenu)).getChildCount() == 12);
        ViewGroup brands = menu.getChildAt(1).findViewById(R.id.layoutSubMenu);
        brands.getChildAt(1).findViewById(R.id.layoutRow).performClick();
        // The second brand row narrows the grid to 101 and 102, and the first brand row brings all
        // ten back.
        assertEquals("101,102", ids(grid));
        brands.getChildAt(0).findViewById(R.id.layoutRow).performClick();
        assertEquals(10, grid.getAdapter().getCount());

        SearchView search = panel.findViewById(R.id.searchView);
        search.setQuery("lip", true);
        // A submitted search for "lip" keeps 104, 109 and 110 and narrows the manager's array to
        // the same three.
        assertEquals("104,109,110", ids(grid));
        assertEquals(3, ProductDataManager.getInstance(a).getArrayCount());

        search.setQuery("nothing like it", true);
        // A query with no match shows an alert; its positive button brings all ten products back,
        // both in the grid and in the manager.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("검색 결과가 없습니다.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(10, ProductDataManager.getInstance(a).getArrayCount());

        // back closes it the same way
        search.setQuery("nothing like it", true);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(10, ProductDataManager.getInstance(a).getArrayCount());
    }

    @Test
    public void detailPagesAndOpensTryBuyAndVideo() throws Exception {
        MainActivity a = openList();
        GridView grid = a.findViewById(R.id.gridView);
        // Opening the first product puts the detail on index 0, where the left arrow is hidden.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View left = a.findViewById(R.id.btnLeft);
        View right = a.findViewById(R.id.btnRight);
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        // Both try-on choices start ProductTryActivity for index 0: the positive button with
        // image_type 1 and the negative with 2.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.btnTry).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent tryOn = shadowOf(a).getNextStartedActivity();
            assertEquals(ProductTryActivity.class.getName(), tryOn.getComponent().getClassName());
            assertEquals(i + 1, tryOn.getIntExtra("image_type", 0));
            assertEquals(0, tryOn.getIntExtra("product_index", -1));
        }
        a.findViewById(R.id.btnVideo).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals("video/mp4", video.getType());
        // The video intent points at a file named after product 101.
        assertTrue(video.getDataString().endsWith("/video_101.mp4"));
        assertEquals("101", shownProduct(a));

        // Nine presses take index 0 to the last product, 110; the tenth press, made while the
        // right arrow is hidden, does not move past it.
        for (int i = 0; i < 10; i++) {
            right.performClick();
        }
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals("110", shownProduct(a));
        a.findViewById(R.id.btnTry).performClick();
        // Product 110 cannot be tried on, so the try button shows the product_try_disable toast.
        assertEquals(a.getString(R.string.product_try_disable), ShadowToast.getTextOfLatestToast());

        // a tall picture makes the page scroll
        ImageView picture = a.findViewById(R.id.imgProduct);
        picture.setImageBitmap(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888));
        // The test waits until the tall bitmap has been laid out, so the scroll view has room to
        // scroll.
        AppTestSupport.await(() -> picture.getHeight() > 1000);
        View bar = a.findViewById(R.id.layoutMenu);
        a.findViewById(R.id.scrollView).scrollTo(0, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a scroll to 60 and a second's wait the menu bar is fully faded; scrolling back to
        // 30 brings it back to full alpha.
        assertEquals(0f, bar.getAlpha(), 0f);
        a.findViewById(R.id.scrollView).scrollTo(0, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, bar.getAlpha(), 0f);
    }

    @Test
    public void directOpenShowsTheCallersProductOrTheBannersProduct() throws Exception {
        // Two products are stored, and position 1 picks the second, 109.
        ProductDataManager.getInstance(null).setArrayProduct(new JSONArray("[{product_id:'103'},{product_id:'109'}]"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menu", 3);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(open).putExtra("position", 1)).setup().get();
        assertEquals("109", shownProduct(a));

        // shownProduct resolves Buy's index through the manager, so getting 105 back shows the
        // banner path does not use the two products stored above.
        Intent banner = new Intent(open).putExtra("from_banner", true).putExtra("product_index", 105);
        assertEquals("105", shownProduct(Robolectric.buildActivity(MainActivity.class, banner).setup().get()));
    }
}

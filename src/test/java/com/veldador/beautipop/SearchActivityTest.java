/*
 * Opens search from the main menu, types queries into its SearchView, and checks that the product
 * list filters by brand or by name without regard to case. It then checks that picking a result
 * opens MainActivity on menu 3 at that product.
 */
package com.veldador.beautipop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.product.ProductListTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() {
        AppTestSupport.server().reset();
        MainActivity.noticeSave = true;
        // Empties the cached product array, so SearchActivity has to load products from the server
        // while the test is already typing.
        ProductDataManager.getInstance(null).setArrayProduct(new JSONArray());
    }

    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Calls getView for every adapter position, so rows that are not laid out are named
            // too.
            b.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtName)).getText());
        }
        return b.toString();
    }

    @Test
    public void searchFiltersByBrandOrNameAndOpensThatProduct() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        ListView list = search.findViewById(R.id.listView);
        SearchView query = search.findViewById(R.id.searchView);
        // typing while the products are still on their way
        query.setQuery("lip", false);
        // Clearing the query before the products arrive must leave the full list once they do.
        query.setQuery("", false);
        AppTestSupport.await(() -> list.getAdapter() != null);
        // All 12 server products are listed under an empty query.
        assertEquals(12, list.getAdapter().getCount());
        // Neither result's name contains "WINK", so the match comes from the brand, and the upper
        // case shows case is ignored.
        query.setQuery("WINK", false);
        assertEquals("Natural Lash No.1,Sweet Lower Lash", names(list));
        query.setQuery("", false);
        assertEquals(12, list.getAdapter().getCount());
        query.setQuery("lip", false);
        assertEquals("Lip Tint Pink,Matte Lip Red,Silky Lip Coral", names(list));

        // Clicks the second row of the "lip" results; the intent carries menu 3 and position 1,
        // and the MainActivity built from it shows product 109.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("menu", 0));
        assertEquals(1, open.getIntExtra("position", -1));
        assertEquals("109", ProductListTest.shownProduct(Robolectric.buildActivity(MainActivity.class, open).setup().get()));
    }
}

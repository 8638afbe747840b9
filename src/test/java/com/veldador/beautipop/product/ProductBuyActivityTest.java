/*
 * Checks ProductBuyActivity: the URL its web view loads for a product index or for an event URL,
 * and how its WebViewClient treats links. Links with app schemes are taken over and start an
 * activity, and they go to a market page while no installed app answers them. install() registers
 * a stand-alone component for a scheme through the shadow package manager, so the same link can be
 * tried again once an app is there. Shop links are either taken over or left to load in the web
 * view.
 */
package com.veldador.beautipop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldador.beautipop.R;
import com.veldador.beautipop.data.ProductDataManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ProductBuyActivityTest {
    private static WebView open(Intent intent) {
        return Robolectric.buildActivity(ProductBuyActivity.class, intent).setup().get().findViewById(R.id.webView);
    }

    /** Lets an installed app answer VIEW links of this scheme. */
    private static void install(String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component is named after the scheme, so each installed scheme gets its own activity.
        ComponentName app = new ComponentName("app." + scheme, "app." + scheme + ".Main");
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
    }

    private static String link(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        // The link's outcome is read as the data of the next intent started on the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void buyPageLoadsProductOrEventAndHandsAppLinksOn() throws Exception {
        // Index 0 points at this one stored product, so the page is built from product_id 104.
        ProductDataManager.getInstance(null).setArrayProduct(new JSONArray("[{product_id:'104'}]"));
        WebView web = open(new Intent().putExtra("product_index", 0));
        assertEquals("http://shop.example/m/product.html?branduid=104", shadowOf(web).getLastLoadedUrl());
        // With an index of -1 the page loads event_url instead of a product.
        WebView event = open(new Intent().putExtra("product_index", -1).putExtra("event_url", "http://event.example/e1"));
        assertEquals("http://event.example/e1", shadowOf(event).getLastLoadedUrl());

        // With checkActivities(true) Robolectric fails starts that no installed activity can
        // handle, so the fallbacks below are really reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("market");
        assertEquals("market://details?id=app.x", link(web, "market://details?id=app.x"));
        String intentLink = "intent://scan/#Intent;scheme=zxing;package=app.zxing;end";
        assertEquals("market://details?id=app.zxing", link(web, intentLink));
        // While nothing answers ispmobile, the link goes to the fixed market id shown; once it is
        // installed the link is passed on unchanged.
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", link(web, "ispmobile://pay"));
        install("zxing");
        assertEquals("zxing://scan/", link(web, intentLink));
        install("ispmobile");
        assertEquals("ispmobile://pay", link(web, "ispmobile://pay"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/index.html?ref=smartphone"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://shop.example/m/basket.html"));
        // Neither shop link started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Shows a product list that is filtered as the user types into a SearchView. arrayProduct holds
 * the full product array, and arraySearch holds the subset that the inner ListAdapter reads for
 * both its row count and its row contents. Each resume loads the products, either from
 * ProductDataManager's cache or through a network request whose reply arrives in getResult. Every
 * query change rebuilds arraySearch and then notifies the adapter. Tapping a row stores
 * arraySearch in ProductDataManager and opens MainActivity at the product list with that row's
 * position.
 */
package com.veldador.beautipop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.veldador.beautipop.data.DataKey;
import com.veldador.beautipop.data.ProductDataManager;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends Activity implements NetworkHandler.ResultListener {
    private Context context;
    /**
     * Starts as an empty array, so a query typed before any data arrives just yields an empty
     * result.
     */
    private JSONArray arrayProduct = new JSONArray();
    /**
     * Stays null until initSearchData or setSearchData first builds it; the adapter is attached to
     * listView only after initSearchData has run, so getCount never reads it before then.
     */
    private JSONArray arraySearch;

    private ListView listView;
    private ListAdapter adapter;
    private SearchView searchView;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        context = this;

        Tracker t = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Search View");
        t.send(new HitBuilders.AppViewBuilder().build());

        this.listView = (ListView) findViewById(R.id.listView);
        this.adapter = new ListAdapter(this.context);

        searchView = (SearchView) findViewById(R.id.searchView);

        // Looks up the search field's internal text view by its resource name, so its text colour
        // can be changed to white.
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView mSearchTextView = (TextView) searchView.findViewById(searchTextViewId);
        mSearchTextView.setTextColor(Color.WHITE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit action to SearchView's default handling;
                // filtering is done entirely in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the query restores the full list; any other text filters it, e.g.
                // typing "l" then "li" rebuilds arraySearch from the full arrayProduct each time,
                // not from the previous result.
                if (s.length() == 0) {
                    initSearchData();
                } else {
                    setSearchData(s);
                }

                return false;
            }
        });
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations removes the exit transition for this screen.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override protected void onResume() {
        super.onResume();

        getProductListData();
        // Focusing the view and un-iconifying it expands the search field, so the user can type
        // straight away.
        searchView.requestFocus();
        searchView.setIconified(false);

        // While this screen is visible, nowPage is MENU_SEARCH. onPause resets it to 0.
        MainActivity.nowPage = SlideMenuDefine.MENU_SEARCH;
    }

    @Override protected void onPause() {
        super.onPause();

        MainActivity.nowPage = 0;
    }

    /**
     * Uses the cached array only when it is non-empty and the common-product flag is set.
     * Otherwise it sets that flag before requesting page 1, shows a loading dialog, and passes
     * this activity as the listener, so the reply lands in getResult.
     */
    private void getProductListData() {
        if (ProductDataManager.getInstance(context).getArrayCount() != 0 && ProductDataManager.getInstance(context).getCommonProduct()) {
            arrayProduct = ProductDataManager.getInstance(context).getArrayProduct();
            initSearchData();
            listView.setAdapter(adapter);
        } else {
            ProductDataManager.getInstance(context).setCommonProduct(true);
            ProgressDialogHelper.getInstance().showLoading(context);
            NetworkHandler.getInstance(context).requestGetProductAll(1, this);
        }
    }

    /**
     * Copies every product into a fresh arraySearch, so the adapter shows the unfiltered list.
     */
    private void initSearchData() {
        arraySearch = new JSONArray();

        for (int i = 0; i < arrayProduct.length(); i++) {
            try {
                arraySearch.put(arrayProduct.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps products whose brand display string or name contains the query, ignoring case. For
     * example, "lip" matches a name "Lip Balm" because "LIP BALM" contains "LIP". An entry missing
     * either key throws, its trace is printed, and it is left out.
     */
    private void setSearchData(String s) {
        arraySearch = new JSONArray();

        for (int i = 0; i < arrayProduct.length(); i++) {
            try {
                String strBrand = DataKey.getBrandString(arrayProduct.getJSONObject(i).getString("brand"));
                String strName = arrayProduct.getJSONObject(i).getString("name");

                if (strBrand.toUpperCase().contains(s.toUpperCase()) || strName.toUpperCase().contains(s.toUpperCase())) {
                    arraySearch.put(arrayProduct.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the loading dialog, then parses the reply's string form as a JSON array and stores it
     * in ProductDataManager. Because getProductListData set the common-product flag before the
     * request, a later resume can take the cache path. If parsing fails, the exception propagates
     * after the dialog is already hidden.
     */
    @Override public void getResult(int responseID, Object result) throws JSONException {
        ProgressDialogHelper.getInstance().hideLoading();

        arrayProduct = new JSONArray(result.toString());
        ProductDataManager.getInstance(context).setArrayProduct(arrayProduct);

        initSearchData();
        listView.setAdapter(adapter);
    }

    /**
     * On either failure callback, only the dialog is dismissed; arrayProduct keeps its previous
     * value, and the adapter is not attached.
     */
    @Override public void resultError(int responseID) {
        ProgressDialogHelper.getInstance().hideLoading();
    }

    @Override public void error(int responseID) {
        ProgressDialogHelper.getInstance().hideLoading();
    }

    /**
     * Built with no items of its own; getCount and getView read arraySearch instead of the
     * ArrayAdapter's backing list.
     */
    private class ListAdapter extends ArrayAdapter<String> {
        public ListAdapter(Context context) {
            super(context, 0);
        }

        @Override public int getCount() {
            return arraySearch.length();
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Reuses a recycled row view when one is given and inflates search_row only when
            // convertView is null.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.search_row, null);
            }

            SmartImageView imgThum = (SmartImageView) v.findViewById(R.id.imgThum);
            TextView txtBrand = (TextView) v.findViewById(R.id.txtBrand);
            TextView txtName = (TextView) v.findViewById(R.id.txtName);

            try {
                // The thumbnail URL is the fixed upload path followed by the product's image_thum
                // value.
                imgThum.setImageUrl("http://m.shop.example/www/upload/product/" + arraySearch.getJSONObject(position).getString("image_thum"));
                txtBrand.setText(DataKey.getBrandString(arraySearch.getJSONObject(position).getString("brand")));
                txtName.setText(arraySearch.getJSONObject(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RelativeLayout layoutRow = (RelativeLayout) v.findViewById(R.id.layoutRow);
            // A listener is set on every bind, so a recycled row always carries the position it
            // currently shows.
            layoutRow.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The stored array is the filtered list, so position indexes the same entries
                    // the user saw.
                    ProductDataManager.getInstance(context).setArrayProduct(arraySearch);

                    Intent intent = new Intent(SearchActivity.this, MainActivity.class);
                    intent.putExtra("menu", SlideMenuDefine.MENU_PRODUCT_LIST);
                    intent.putExtra("position", position);
                    // CLEAR_TOP means that if MainActivity is already in the task, the activities
                    // above it, including this one, are finished and the intent goes to that
                    // instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            return v;
        }
    }

    /**
     * Analytics start and stop reports are paired with the activity's visible lifetime.
     */
    @Override protected void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

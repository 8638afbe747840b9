/*
 * Shows every makeup event on one day as swipeable pages. onCreate reads the "date" extra and
 * requests that day's list. The reply's "makeup" array is kept, and only then is a page adapter
 * attached, one MakeupPageFragment per array entry, together with a circle indicator. On either
 * error callback the loading dialog is hidden and the guide check for offers runs.
 */
package com.veldador.beautipop.makeup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.veldador.beautipop.GuideActivity;
import com.veldador.beautipop.R;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeupEventActivity extends FragmentActivity implements NetworkHandler.ResultListener {

    private Context context;

    private CirclePageIndicator indicator;
    /**
     * Assigned only in getResult, and the pager adapter reads it, so the adapter must not exist
     * before this field is set.
     */
    private JSONArray arrayMakeup;
    String strDate;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_makeup_event);

        Bundle extras = getIntent().getExtras();
        // Expects the extras to carry "date" in yyyy-MM-dd form, as CalendarView sends it.
        strDate = extras.getString("date");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);

        getMakeupData();


    }

    /**
     * 해당 날짜의 메이크업 이벤트 데이터 가져오는 로직
     */
    private void getMakeupData() {
        // Progress show
        ProgressDialogHelper.getInstance().showLoading(context);

        RequestParams params = new RequestParams();
        params.put("date", strDate);
        Log.d("veldador","date : " + strDate);
        NetworkHandler.getInstance(context).requestGetMakeupList(1, params, this);
    }

    /**
     * 이벤트 처리 (Server 통신)
     */
    @Override
    public void getResult(int responseID, Object result) throws JSONException {

        // Progress hide
        ProgressDialogHelper.getInstance().hideLoading();

        JSONObject jsonObject = new JSONObject(result.toString());
        arrayMakeup = jsonObject.getJSONArray("makeup");

        // The adapter is attached only after arrayMakeup is set, since getCount reads its length,
        // and the indicator is bound after the adapter so it sees the page count.
        viewPager.setAdapter(new MakeupPageAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
    }

    @Override
    public void resultError(int responseID) {
        // Progress hide
        ProgressDialogHelper.getInstance().hideLoading();

        // Both failure callbacks do the same thing: hide the loading dialog and run the offers
        // guide check.
        GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_OFFERS);
    }

    @Override
    public void error(int responseID) {
        // Progress hide
        ProgressDialogHelper.getInstance().hideLoading();

        GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_OFFERS);
    }

    /**
     * ViewPager를 위한 adapter
     */
    public class MakeupPageAdapter extends FragmentPagerAdapter {

        public MakeupPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return arrayMakeup.length();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            try {
                // Each page gets its own JSON object. If the entry can't be read, the stack trace
                // is printed and null is returned for that page.
                fragment = new MakeupPageFragment(arrayMakeup.getJSONObject(position));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return fragment;
        }
    }
}

/*
 * Loads notices into the main screen. On the first creation in a run, it asks NetworkHandler for
 * notices newer than NoticeDB's lastIndex and inserts each JSON entry. It then sets the static
 * MainActivity.noticeSave, so later creations skip the request. A success, a result error and a
 * network error all end in showNotices. showNotices copies every stored notice of the four kinds
 * into NoticeDataManager. It also gives the ViewPager one MainBannerFragment per notice that
 * getNoti returns for the current time. The NoticeDB lives in MainActivity's field and is shared
 * through it; it is opened here only when the activity has none yet.
 */
package com.veldador.beautipop;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.beautipop.data.NoticeDB;
import com.veldador.beautipop.data.NoticeData;
import com.veldador.beautipop.data.NoticeDataManager;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.slide.SlideMenuDefine;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen. Once per run it stores the new notices of the feed in NoticeDB, then fills
 * NoticeDataManager with every stored notice and shows those whose banner window holds now as
 * banner pages.
 */
public class MainFragment extends Fragment implements NetworkHandler.ResultListener {

    /**
     * Kinds copied into NoticeDataManager, in this order. A stored notice of any other kind is
     * never put into the manager's list.
     */
    private static final String[] NOTICE_KINDS = {"N", "E", "M", "P"};

    /**
     * Set in onCreateView to the hosting activity, then passed to NetworkHandler,
     * NoticeDataManager and GuideActivity.
     */
    private Context context = null;
    private ViewPager viewPager;
    /**
     * The activity's shared database. It is never closed here, because other fragments of the same
     * activity keep using it.
     */
    private NoticeDB noticeDb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        context = getActivity();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainActivity mainActivity = (MainActivity) getActivity();
        // The first fragment created opens the database. Later ones reuse it, including this same
        // fragment when it is added again. So the one connection lasts as long as the activity
        // object.
        if (mainActivity.noticeDb == null) {
            mainActivity.noticeDb = new NoticeDB(mainActivity);
            mainActivity.noticeDb.open();
        }
        noticeDb = mainActivity.noticeDb;

        // noticeSave is static, so it holds across fragments and activities in the process. Once a
        // feed has been stored, only the database is shown, even after the database has been
        // emptied.
        if (MainActivity.noticeSave) {
            showNotices();
        } else {
            // Sends lastIndex so only notices after the stored ones come back. The answer arrives
            // later in getResult, resultError or error, possibly after the view is gone.
            NetworkHandler.getInstance(context).requestGetBeautiPopNoti(1, this, noticeDb.lastIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen resets the logo and nowPage, because other screens change
        // both. GuideActivity then decides whether the main guide appears.
        MainActivity.setImageLogo(R.drawable.beautipop_logo);
        MainActivity.nowPage = SlideMenuDefine.MENU_MAIN;
        GuideActivity.checkGuide(context, GuideActivity.GUIDE_KEY_MAIN);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 0 marks that the main screen is not in front. onResume sets it back to MENU_MAIN.
        MainActivity.nowPage = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // MainActivity adds this one instance again, but support-v4 19.1.0 keeps the child manager
        // of a removed fragment, activity-less, so the banner pager would fail: drop it.
        try {
            // Reflection on a private support-library field. If the field is missing,
            // getDeclaredField throws, and the catch turns that into a RuntimeException out of
            // onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // With the field null, the next getChildFragmentManager call, made from showNotices,
            // finds no old manager to reuse.
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void getResult(int responseID, Object result) throws JSONException {
        // result's text must parse as a JSON array, and every element needs all twelve keys. A
        // missing key makes getInt, getString or getLong throw JSONException out of this method.
        // That happens before noticeSave is set, and the elements already inserted stay stored.
        JSONArray arrayNoti = new JSONArray(result.toString());
        for (int i = 0; i < arrayNoti.length(); i++) {
            JSONObject noti = arrayNoti.getJSONObject(i);
            noticeDb.insertNoti(noti.getInt("idx"), noti.getString("kind"), noti.getString("title"),
                    noti.getString("content"), noti.getString("event_url"), noti.getInt("product_no"),
                    noti.getString("m_img_url"), noti.getString("b_img_url"), noti.getLong("s_date"),
                    noti.getLong("e_date"), noti.getLong("b_s_date"), noti.getLong("b_e_date"));
        }
        // Set only after every element is inserted. An empty array still sets it, so the next
        // creation does not ask again.
        MainActivity.noticeSave = true;
        showNotices();
    }

    @Override
    public void resultError(int responseID) {
        // On failure the screen still shows what the database holds. noticeSave stays false, so
        // the next creation of this fragment asks again.
        showNotices();
    }

    @Override
    public void error(int responseID) {
        // Same as resultError: no insert, noticeSave left false, and the stored notices are shown.
        showNotices();
    }

    private void showNotices() {
        // The view may be gone when a late answer arrives.
        if (getView() == null)
            return;

        // Filled kind by kind, N then E then M then P, so the manager's list comes grouped by kind
        // in that order.
        ArrayList<NoticeData> arrayNotice = new ArrayList<NoticeData>();
        for (String kind : NOTICE_KINDS) {
            arrayNotice.addAll(readNotices(noticeDb.getLists(kind)));
        }
        // Replaces the manager's list on every call, so it matches the database as of the last
        // showNotices. After the database is emptied, it holds nothing.
        NoticeDataManager.getInstance(context).setArrayNotice(arrayNotice);

        // The banner list is read once, when the adapter is made. It is not refreshed while the
        // screen stays up, even if a banner window closes.
        final ArrayList<NoticeData> arrayBanner = readNotices(noticeDb.getNoti(System.currentTimeMillis()));
        // A new adapter on every call, built on the child fragment manager so the banner pages
        // belong to this fragment. That is why dropping the child manager in onDetach matters when
        // this instance is added again.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return arrayBanner.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Called only for positions the manager does not hold yet. Each page gets its
                // NoticeData through the constructor.
                return new MainBannerFragment(arrayBanner.get(position));
            }
        });
    }

    private ArrayList<NoticeData> readNotices(Cursor cursor) {
        ArrayList<NoticeData> arrayNotice = new ArrayList<NoticeData>();
        // Reads from the cursor's current position to its end, so callers pass a fresh cursor that
        // sits before its first row. An empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            arrayNotice.add(new NoticeData(
                    cursor.getInt(cursor.getColumnIndex("idx")),
                    cursor.getString(cursor.getColumnIndex("kind")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("content")),
                    cursor.getString(cursor.getColumnIndex("event_url")),
                    cursor.getInt(cursor.getColumnIndex("product_no")),
                    cursor.getString(cursor.getColumnIndex("m_img_url")),
                    cursor.getString(cursor.getColumnIndex("b_img_url")),
                    cursor.getLong(cursor.getColumnIndex("s_date")),
                    cursor.getLong(cursor.getColumnIndex("e_date")),
                    cursor.getLong(cursor.getColumnIndex("b_s_date")),
                    cursor.getLong(cursor.getColumnIndex("b_e_date"))));
        }
        // The cursor is closed here, so callers must not use it after this method returns.
        cursor.close();
        return arrayNotice;
    }
}

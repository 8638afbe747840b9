/*
 * Shows a swipeable monthly makeup calendar. onCreateView sets a month Calendar to today, builds a
 * CalendarAdapter on that same object and fetches the month's entries. Each swipe moves the
 * Calendar one month, rebuilds the grid and fetches again. A server reply fills items, and a
 * Runnable posted on the main-thread Handler hands that list to the adapter. Tapping a day that
 * has entries opens MakeupEventActivity with the day as yyyy-MM-dd.
 */
package com.veldador.beautipop.makeup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.helper.SwipeGestureListener;
import com.veldador.beautipop.network.NetworkHandler;
import com.veldador.beautipop.view.ProgressDialogHelper;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hwj4477.androidlib.utilities.TimeHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메이크업 캘린더를 보여주는 Fragment
 */
public class CalendarView extends Fragment {
    private View _view = null;

    private Context context = null;

    private Handler handler;

    private CalendarAdapter adapter;

    private TextView txtYear;
    private TextView txtMonth;
    private GridView gridview;

    /**
     * A single Calendar shared with the adapter; its day is 1 once the adapter has been built.
     */
    private Calendar month;
    /**
     * After the first reply this is also the adapter's list, so adapter.refreshDays empties it.
     */
    private ArrayList<CalendarValue> items; // container to store calendar items which needs showing the event marker
    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11.
     */
    private String[] strMonth = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER",
                                "OCTOBER", "NOVEMBER", "DECEMBER"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.fragment_makeup, container, false);

        context = getActivity();
        Tracker t = ((MyApplication) ((Activity) context).getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Makeup Calendar");
        t.send(new HitBuilders.AppViewBuilder().build());

        txtYear = (TextView) _view.findViewById(R.id.txtYear);
        txtMonth = (TextView) _view.findViewById(R.id.txtMonth);

        gridview = (GridView) _view.findViewById(R.id.gridview);
        // Must run before the adapter is built, because the adapter reads month and resets its
        // day.
        setMonthInit();


        items = new ArrayList<CalendarValue>();
        adapter = new CalendarAdapter(context, month);

        gridview.setAdapter(adapter);

        // Created before the first fetch because the reply posts calendarUpdater to it; it is made
        // here on the main thread, so posted work runs there.
        handler = new Handler();
        setMakeupSchedule();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                TextView date = (TextView) v.findViewById(R.id.date);
                // Skips padding cells, whose label is empty.
                if( date instanceof TextView && !date.getText().equals("")) {

                    String p_year = String.valueOf(month.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based, so one is added and the result is padded:
                    // March gives "3" and then "03".
                    String p_month = String.valueOf(month.get(Calendar.MONTH) + 1);
                    if (p_month.length() == 1)
                        p_month = "0" + p_month;

                    String p_day = date.getText().toString();
                    // Only days with at least one entry open the event screen; the day is padded
                    // to two digits only after it has been parsed.
                    if(isExistData(Integer.parseInt(p_day))) {

                        if (p_day.length() == 1)
                            p_day = "0" + p_day;

                        String p_date = p_year + "-" + p_month + "-" + p_day;

                        Intent intent = new Intent(context, MakeupEventActivity.class);
                        intent.putExtra("date", p_date);
                        context.startActivity(intent);

                    }
                }
            }
        });

        // A right swipe shows the previous month and a left swipe the next one.
        SwipeGestureListener swipeListener = new SwipeGestureListener() {
            @Override
            public boolean onSwipeRight() {
                setPrevCalendar();
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                setNextCalendar();
                return true;
            }
        };
        gridview.setOnTouchListener(swipeListener);

        return _view;
    }

    /**
     * Month 값 설정
     */
    private void setMonthInit() {
        month = Calendar.getInstance();
        HashMap<String, Object> nowDate =  TimeHelper.getNowTime();
        // Calendar months are zero-based, hence the minus one on the helper's month.
        month.set(((Integer) nowDate.get("year")).intValue(), ((Integer) nowDate.get("month")).intValue()-1, ((Integer)nowDate.get("day")).intValue());

        txtYear.setText(DateFormat.format("yyyy", month));
        txtMonth.setText(strMonth[month.get(Calendar.MONTH)]);
    }
    /**
     * Prev Calendar로 이동
     */
    private void setPrevCalendar() {
        // In January this jumps to December of the previous year, day 1. Otherwise MONTH steps
        // back by one, which cannot roll over because the day is 1.
        if(month.get(Calendar.MONTH)== month.getActualMinimum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) - 1),
                    month.getActualMaximum(Calendar.MONTH),1);
        } else {
            month.set(Calendar.MONTH,
                    month.get(Calendar.MONTH)-1);
        }
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        gridview.startAnimation(animIn);

        refreshCalendar();
    }

    /**
     * Next Calendar로 이동
     */
    private void setNextCalendar() {
        // In December this jumps to January of the next year, day 1.
        if(month.get(Calendar.MONTH)== month.getActualMaximum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) + 1),
                    month.getActualMinimum(Calendar.MONTH),1);
        } else {
            month.set(Calendar.MONTH,
                    month.get(Calendar.MONTH)+1);
        }
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        gridview.startAnimation(animIn);

        refreshCalendar();
    }

    /**
     * 캘린더 Refresh
     */
    private void refreshCalendar()
    {
        // The labels are rebuilt from the moved Calendar before the grid redraws, and only then
        // are the new month's entries requested. Until they arrive no dots show, because
        // refreshDays cleared the adapter's list.
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        txtYear.setText(DateFormat.format("yyyy", month));
        txtMonth.setText(strMonth[month.get(Calendar.MONTH)]);

        setMakeupSchedule();
    }

    /**
     * 해당 날짜에 지점이 있는지의 유무 확인
     */
    private boolean isExistData(int day_num){
        // Scans the whole list without stopping early and returns true when any entry falls on the
        // day.
        boolean result = false;

        for (int i = 0; i < items.size(); i++ ) {

            CalendarValue value = items.get(i);

            if (value.getDay_num() == day_num)
                result = true;
        }

        return result;
    }

    /**
     * 메이크업 캘린더의 데이터를 서버에서 가져오는 로직
     */
    private void setMakeupSchedule() {

        String p_year = String.valueOf(month.get(Calendar.YEAR));
        String p_month = String.valueOf(month.get(Calendar.MONTH) + 1);

        if(p_month.length() == 1)
            p_month = "0" + p_month;

        RequestParams params = new RequestParams();
        params.put("year", p_year);
        params.put("month", p_month);

        // The loading dialog is hidden again in every callback, whether the request succeeds or
        // fails.
        ProgressDialogHelper.getInstance().showLoading(context);
        NetworkHandler.getInstance(context).requestGetMakeupData(1, params, new NetworkHandler.ResultListener() {
            public void resultError(int responseID) {
                // Hide Loading
                ProgressDialogHelper.getInstance().hideLoading();
            }

            public void getResult(int responseID, Object result) throws JSONException {
                // Hide Loading
                ProgressDialogHelper.getInstance().hideLoading();

                JSONObject jsonObject = new JSONObject(result.toString());
                JSONArray arrayResult = jsonObject.getJSONArray("makeup");


                // The list is rebuilt from scratch on each reply, so one month's entries never mix
                // with another's.
                items.clear();

                for (int i = 0; i < arrayResult.length(); i++) {
                    JSONObject data = arrayResult.getJSONObject(i);

                    String date = data.getString("date").substring(8, 10);//0000-00-00 에서 day_num만 자름.
                    CalendarValue value = new CalendarValue(Integer.parseInt(date), data.getString("shop"));

                    items.add(value);
                }

                handler.post(calendarUpdater);

            }

            public void error(int responseID) {
                // Hide Loading
                ProgressDialogHelper.getInstance().hideLoading();
            }
        });

    }

    /**
     * Run through the handler so that handing over the list and redrawing happen on the main
     * thread.
     */
    private Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        MainActivity.setImageLogo(R.drawable.event_title);

        // menu 상태 값 변수 설정
        MainActivity.nowPage = SlideMenuDefine.MENU_MAKEUP;
    }

    @Override
    public void onPause() {
        super.onPause();

        // menu 상태 값 변수 설정
        MainActivity.nowPage = 0;
    }

    /**
     * GA에서 추적하기 위한 함수
     */
    @Override
    public void onStart() {
        super.onStart();

        // Requires the Context to be an Activity, as does the matching stop call.
        GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
    }

    /**
     * GA에서 추적하기 위한 함수
     */
    @Override
    public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(context).reportActivityStop((Activity)context);
    }

}

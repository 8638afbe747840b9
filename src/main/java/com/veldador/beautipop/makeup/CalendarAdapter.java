/*
 * Feeds a grid of square day cells to a GridView, turning a shared month Calendar into an array of
 * day labels and marking days with shop dots. The constructor pins the passed Calendar to day 1
 * and builds the labels through refreshDays. The owner later moves that same Calendar, calls
 * refreshDays and notifyDataSetChanged, and hands over per-day shop entries through setItems.
 * getView reads the labels and, through getCalendarEvent, the entries for each numbered day.
 */
package com.veldador.beautipop.makeup;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.beautipop.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter{
    private Context mContext;
    private Calendar month;
    public String[] days;
    /**
     * Cloned before the day is reset to 1, so it keeps the starting day and decides which cell
     * gets the circle in getView.
     */
    private Calendar selectedDate;
    private RelativeLayout layoutBack;
    private ArrayList<CalendarValue> items;
    static final int FIRST_DAY_OF_WEEK = 0;

    public CalendarAdapter(Context c, Calendar monthCalendar) {
        month = monthCalendar;
        selectedDate = (Calendar)monthCalendar.clone();
        mContext = c;
        // This changes the caller's Calendar too, so the owner's month also sits on day 1, and
        // stepping its month later cannot roll over from a day such as 31.
        month.set(Calendar.DAY_OF_MONTH, 1);
        items = new ArrayList<CalendarValue>();
        refreshDays();
    }

    /**
     * The list is kept by reference, so refreshDays later clears the caller's own list as well.
     */
    public void setItems(ArrayList<CalendarValue> items) {
        this.items = items;
    }

    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new View for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);
        }

        // Each cell is square, one seventh of the display width on each side.
        v.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(), getItemWidth()));
        TextView dayView = (TextView)v.findViewById(R.id.date);

        ImageView imgCircleLohbs = (ImageView) v.findViewById(R.id.imgCircleLohbs);
        ImageView imgCircleBoons = (ImageView) v.findViewById(R.id.imgCircleBoons);

        // Both dots are hidden first because a reused view may still show dots from the cell it
        // drew before.
        imgCircleLohbs.setVisibility(View.GONE);
        imgCircleBoons.setVisibility(View.GONE);

        String date = days[position];
        dayView.setText(date);

        // Leading padding cells hold an empty label, so only numbered cells reach the parseInt
        // below.
        if (date.equals("")) {
            v.setBackgroundResource(R.color.white);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else {
            if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) &&
                    month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH) &&
                    days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                v.setBackgroundResource(R.drawable.calendar_circle_today);
            } else {
                v.setBackgroundResource(R.color.white);
            }

            // Shop names other than the two checked here are ignored, and a repeated name only
            // sets the same dot visible again.
            ArrayList<String> calendarEvent = getCalendarEvent(Integer.parseInt(date));

            for ( int i = 0; i < calendarEvent.size(); i++) {

                if(calendarEvent.get(i).equals("LOHBS"))
                    imgCircleLohbs.setVisibility(View.VISIBLE);
                else if(calendarEvent.get(i).equals("BOONS"))
                    imgCircleBoons.setVisibility(View.VISIBLE);

            }
        }

        return v;
    }

    public void refreshDays() {
        // Empties whatever entry list the adapter holds, so no dots show until setItems supplies
        // new entries.
        items.clear();

        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        // With FIRST_DAY_OF_WEEK at 0, a 31-day month whose first day is Wednesday (DAY_OF_WEEK 4)
        // gets 31+4-1 = 34 cells. Cells 0 to 3 are blanked, then filling starts at j-1 = 3, so "1"
        // lands in cell 3 and "31" in cell 33. A month that starts on Sunday gets exactly lastDay
        // cells, and filling starts at cell 0.
        if(firstDay == Calendar.SUNDAY) {
            days = new String[lastDay+(FIRST_DAY_OF_WEEK*6)];
        } else {
            days = new String[lastDay+firstDay-(FIRST_DAY_OF_WEEK+1)];
        }
        int j=FIRST_DAY_OF_WEEK;

        if(firstDay > Calendar.SUNDAY)
            for(j=0; j < firstDay+FIRST_DAY_OF_WEEK; j++) {
                days[j] = "";
            }
        else {
            for(j=0; j < (FIRST_DAY_OF_WEEK*6); j++) {
                days[j] = "";
            }
            j=FIRST_DAY_OF_WEEK+1;
        }

        int dayNumber = 1;
        for(int i = j-1; i < days.length; i++) {
            days[i]=""+dayNumber;
            dayNumber++;
        }
    }

    private int getItemWidth() {
        int width;

        // Requires the Context to be an Activity; a display 1080 pixels wide gives cells 154
        // pixels wide.
        Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth()/7;
        return  width;
    }

    /**
     * Collects the shop name of every entry on the given day, in list order, and returns an empty
     * list when there are none.
     */
    private ArrayList<String> getCalendarEvent(int day_num) {

        ArrayList<String> arrayShop = new ArrayList<String>();

        for (int i = 0; i < items.size(); i++) {

            CalendarValue value = items.get(i);

            if (value.getDay_num() == day_num) {
                arrayShop.add(value.getShop());
            }

        }

        return arrayShop;

    }
}

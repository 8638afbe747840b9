/*
 * Renders one makeup event: two images chosen by shop name, plus text lines for shop, city,
 * artists, date and time. Data comes in through the JSON constructor and is also stored in the
 * arguments Bundle as a string. A fragment the framework re-creates with the empty constructor
 * parses that string back in onActivityCreated. Views are bound in onCreateView and filled in
 * onActivityCreated, which runs after it.
 */
package com.veldador.beautipop.makeup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.R;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메이크업 이벤트 한 건을 보여주는 Fragment
 */
@SuppressLint({"ValidFragment"})
public class MakeupPageFragment extends Fragment{

    private View _view = null;

    private Context context = null;

    private JSONObject makeupData;

    private SmartImageView imgMakeup;
    private SmartImageView imgBar;
    private TextView txtShop;
    private TextView txtArtist;
    private TextView txtTime;

    private ScrollView scrollView;

    // A page that the framework re-creates comes through this constructor and reads its data back
    // from the arguments.
    public MakeupPageFragment() {
    }

    // Data arrives through this constructor, which keeps it in the arguments too; the lint
    // suppression on the class is for this non-default constructor.
    public MakeupPageFragment(JSONObject makeupData) {
        this.makeupData = makeupData;
        Bundle args = new Bundle();
        args.putString("makeupData", makeupData.toString());
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _view = inflater.inflate(R.layout.makeup_page, container, false);

        context = getActivity();

        imgMakeup = (SmartImageView) _view.findViewById(R.id.imgMakeup);
        imgMakeup.setScaled(false);
        imgBar = (SmartImageView) _view.findViewById(R.id.imgBar);
        txtShop = (TextView) _view.findViewById(R.id.txtShop);
        txtArtist = (TextView) _view.findViewById(R.id.txtArtist);
        txtTime = (TextView) _view.findViewById(R.id.txtTime);

        scrollView = (ScrollView) _view.findViewById(R.id.scrollView);
        // 스크롤 터치 이벤트를 모두 소비하여 스크롤을 막음
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return true;

            }
        });

        return _view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Null only when the fragment was re-created; the JSON is then rebuilt from the string
            // kept in the arguments.
            if (makeupData == null)
                makeupData = new JSONObject(getArguments().getString("makeupData"));

            // Both images are blanked before their URL loads start.
            imgMakeup.setImageBitmap(null);
            imgBar.setImageBitmap(null);
            String strShop = makeupData.getString("shop");
            // Image names come from the lowercased shop name: shop "LOHBS" gives event_lohbs.png
            // for the main image and event_lohbs_b.png for the bar.
            imgMakeup.setImageUrl("http://cdn.example/www/upload/makeup/" + String.format("event_%s.png", strShop.toLowerCase()));
            imgBar.setImageUrl("http://cdn.example/www/upload/makeup/" + String.format("event_%s_b.png", strShop.toLowerCase()));


            txtShop.setText(" / " + makeupData.getString("shop") + " " + makeupData.getString("city"));
            // When artist2 is empty, only artist1 is shown; otherwise both are shown, separated by
            // a comma.
            if(makeupData.getString("artist2").equals(""))
                txtArtist.setText(" / " + makeupData.getString("artist1"));
            else
                txtArtist.setText(" / " + makeupData.getString("artist1") + ", " + makeupData.getString("artist2"));
            // Dashes become dots, so yyyy-mm-dd shows as yyyy.mm.dd, followed by three spaces and
            // the time.
            txtTime.setText(" / " + makeupData.getString("date").replace("-", ".") + "   " + makeupData.getString("time"));


        } catch (JSONException e) {
            // A missing key throws and stops the filling at that point; text lines already set
            // stay as they are, and the rest keep their layout text.
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the shared title logo again each time a page resumes.
        MainActivity.setImageLogo(R.drawable.event_title);

    }
}

/*
 * Shows a single banner image whose address is built from a NoticeData, and on a tap sends the
 * user to the matching screen in MainActivity. The image address is set in onActivityCreated,
 * after onCreateView has made the view. A tap reads the kind code: N and E open the notice or
 * event screen through the index overload of clickSlideMenu, M opens mobile offers, and P restarts
 * MainActivity with product list extras. Any other kind does nothing.
 */
package com.veldador.beautipop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.beautipop.data.NoticeData;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.loopj.android.image.SmartImageView;

import org.json.JSONObject;

/**
 * Shows one banner image built from a NoticeData. The lint check is suppressed because the data is
 * passed through constructors; the NoticeData one keeps it in the arguments too, so that a banner
 * the framework re-creates through the empty constructor reads it back.
 */
@SuppressLint("ValidFragment")
public class MainBannerFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getActivity in onCreateView; onClick casts it to MainActivity, so the tap handling
     * expects this fragment to be hosted there.
     */
    private Context context = null;
    private View _view = null;
    private SmartImageView imgEvent;

    NoticeData noticeData;
    private JSONObject eventData;

    public MainBannerFragment() {
    }

    public MainBannerFragment(NoticeData noticeData) {
        this.noticeData = noticeData;
        Bundle args = new Bundle();
        args.putSerializable("noticeData", noticeData);
        setArguments(args);
    }

    public MainBannerFragment(JSONObject eventData) {
        this.eventData = eventData;
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.banner_layout, container, false);

        context = getActivity();
        imgEvent = (SmartImageView) _view.findViewById(R.id.iv_banner);
        imgEvent.setOnClickListener(this);
        imgEvent.setScaled(false);

        return _view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // noticeData is null when the framework re-created the fragment through the empty
        // constructor, so it is read back from the arguments the NoticeData constructor saved.
        if (noticeData == null)
            noticeData = (NoticeData) getArguments().getSerializable("noticeData");

        // Joins the base path, the notice index and the banner image name; for example, index 12
        // with name a.jpg gives .../uploads/12/a.jpg.
        String img_url = "http://images.example/uploads/" + noticeData.getIndex() + "/"
                + noticeData.getB_img_url();

        imgEvent.setImageUrl(img_url);
        Log.d("beautipop", "banner : " + img_url);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                MainActivity mainActivity = (MainActivity) context;
                if (noticeData.getKind().equals("N")) {
                    mainActivity.clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_NOTICE, false, noticeData.getIndex());
                } else if (noticeData.getKind().equals("E")) {
                    mainActivity.clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_BEAUTIPOP_EVENT, false, noticeData.getIndex());
                } else if (noticeData.getKind().equals("M")) {
                    // Uses the three-argument method, so no index is passed for mobile offers.
                    mainActivity.clickSlideMenu(SlideMenuDefine.SLIDE_MENU, SlideMenuDefine.MENU_MOBILE_OFFERS, false);
                } else if (noticeData.getKind().equals("P")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("menu", SlideMenuDefine.MENU_PRODUCT_LIST);
                    intent.putExtra("from_banner", true);
                    // The product number travels as product_index, which onCreate hands to
                    // goProductView.
                    intent.putExtra("product_index", noticeData.getProduct_no());
                    // With the default launch mode, CLEAR_TOP finishes and recreates MainActivity,
                    // so onCreate reads the product list menu and opens the product list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }
}

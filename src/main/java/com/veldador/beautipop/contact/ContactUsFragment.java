/*
 * Contact screen. It inflates its layout and registers itself as the click listener for six rows.
 * onClick then dispatches by view id to a phone dialer, a web page, the company map activity, an
 * email chooser, the app's store page, or the terms activity. While resumed, it sets
 * MainActivity's logo image and nowPage, and it reports start and stop to analytics through its
 * host activity.
 */
package com.veldador.beautipop.contact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veldador.beautipop.MainActivity;
import com.veldador.beautipop.MyApplication;
import com.veldador.beautipop.R;
import com.veldador.beautipop.slide.SlideMenuDefine;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.image.SmartImageView;

public class ContactUsFragment extends Fragment implements View.OnClickListener {
    private View _view = null;
    private Context context = null;
    private SmartImageView imgProduct;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this._view = inflater.inflate(R.layout.fragment_contactus, container, false);
        this.context = this.getActivity();

        // The host activity is cast to reach MyApplication's tracker; a screen view is sent each
        // time the view is created.
        Tracker t = ((MyApplication) ((Activity) context).getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Contact Us");
        t.send(new HitBuilders.AppViewBuilder().build());

        ((RelativeLayout) _view.findViewById(R.id.layoutCompany)).setOnClickListener(this);
        ((RelativeLayout) _view.findViewById(R.id.layoutHomepage)).setOnClickListener(this);
        ((RelativeLayout) _view.findViewById(R.id.layoutTel)).setOnClickListener(this);
        ((RelativeLayout) _view.findViewById(R.id.layoutEmail)).setOnClickListener(this);
        ((RelativeLayout) _view.findViewById(R.id.layoutReview)).setOnClickListener(this);
        ((RelativeLayout) _view.findViewById(R.id.layoutTerms)).setOnClickListener(this);

        return this._view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();

        MainActivity.setImageLogo(R.drawable.contact_us_logo);

        // While this fragment is visible, nowPage is MENU_CONTACT_US. onPause resets it to 0.
        MainActivity.nowPage = SlideMenuDefine.MENU_CONTACT_US;
    }

    @Override public void onPause() {
        super.onPause();

        MainActivity.nowPage = 0;
    }

    /**
     * Each case starts a different activity; an id not listed here is ignored.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutTel:
                // ACTION_VIEW with a tel: URI opens a dialer with the number filled in, without
                // placing the call.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:0200000000")));
                break;

            case R.id.layoutHomepage:
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/m")));
                break;

            case R.id.layoutCompany:
                context.startActivity(new Intent(context, CompanyLocationActivity.class));
                break;

            case R.id.layoutEmail:
                // ACTION_SENDTO with a mailto: URI is answered only by email apps; the chooser is
                // shown with no title.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","info@shop.example", null));
                startActivity(Intent.createChooser(emailIntent, null));
                break;

            case R.id.layoutReview:
                String appPackageName = context.getPackageName();
                // First tries the store app's market: scheme. If no app handles it,
                // ActivityNotFoundException is caught and the same package id is opened as a web
                // URL instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;

            case R.id.layoutTerms:
                context.startActivity(new Intent(context, TermsActivity.class));
                break;
        }
    }

    @Override public void onStart() {
        super.onStart();

        // Analytics is reported against the host activity, since the fragment itself is not an
        // Activity.
        GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
    }

    @Override public void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
    }
}

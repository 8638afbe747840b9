/*
 * An activity that shows one promotion image chosen by the EVENT_KIND int extra and closes with
 * result code 100 when the image is tapped. An unknown or missing kind finishes it at once.
 */
package com.veldador.beautipop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MainEventFragment extends Activity implements View.OnClickListener {

    public static final String EVENT_KIND = "event_kind";

    public static final int EVENT_BF = 0;
    public static final int EVENT_CM = 1;

    Context context;

    View _view = null;
    ImageView iv;
    int eventKind;

    Intent intent;

    public MainEventFragment() {
    }

    public MainEventFragment(int eventKind) {
        this.eventKind = eventKind;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_event);

        iv = (ImageView) findViewById(R.id.iv_main_event);
        iv.setOnClickListener(this);

        // Overwrites any value from the constructor; a missing extra gives -1, which reaches
        // default and finishes.
        eventKind = getIntent().getIntExtra(EVENT_KIND, -1);

        switch (eventKind) {
            case EVENT_BF:
                iv.setImageResource(R.drawable.main_event_black_friday);
                iv.setBackgroundColor(Color.parseColor("#000000"));
                break;
            case EVENT_CM:
                iv.setImageResource(R.drawable.main_event_cyber_monday);
                iv.setBackgroundColor(Color.parseColor("#82FFF6"));
                break;

            default:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 100 is the only result set here, so a caller that started this for a result can tell a
        // tap apart from back, which leaves RESULT_CANCELED.
        setResult(100);
        finish();
    }
}

/*
 * An activity that only inflates the terms layout. The text and its scrolling come from that
 * layout; there is no code of its own.
 */
package com.veldador.beautipop.contact;

import android.app.Activity;
import android.os.Bundle;

import com.veldador.beautipop.R;

/**
 * Shows the app's terms of use in a scrolling text view.
 */
public class TermsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }
}
